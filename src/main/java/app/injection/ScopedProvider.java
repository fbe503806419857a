package app.injection;

import javax.inject.Provider;

public final class ScopedProvider implements Provider {

  /**
   * Sentinel for "not yet computed", compared by identity, so a delegate that returns null still
   * counts as computed.
   */
  public static final Object UNINITIALIZED = new Object();

  /** Given a delegate provider, return a new provider that only calls the delegate once. */
  public static Provider of(DelegateProvider delegateProvider) {
    // Wrapping an already scoped provider would only add a second lock, so it is returned as is.
    if ((Object) delegateProvider instanceof ScopedProvider) {
      return delegateProvider;
    }
    ScopedProvider scopedProvider = new ScopedProvider();
    scopedProvider.value = UNINITIALIZED;
    scopedProvider.delegate = delegateProvider;
    return scopedProvider;
  }

  public volatile DelegateProvider delegate;
  public volatile Object value;

  @Override
  public final Object get() {
    // Double-checked locking: the unlocked read is enough once a value is set, because both fields
    // are volatile.
    Object local = value;
    if (local == UNINITIALIZED) {
      synchronized (ScopedProvider.this) {
        local = value;
        if (local == UNINITIALIZED) {
          // The monitor is reentrant, so the delegate may call back into get() on this thread and
          // store a value first.
          local = delegate.get();

          // A recursive call may already have stored a value; it must be the same instance.
          Object current = value;
          if (current != UNINITIALIZED && current != local) {
            throw new IllegalStateException(
                    "Scoped provider was invoked recursively returning different "
                            + "results: "
                            + current
                            + " & "
                            + local
                            + ". This is likely due to "
                            + "a circular dependency.");
          }

          // After this, value is never the sentinel again, so the delegate is never read again.
          value = local;
          // null out the delegate for garbage collection
          delegate = null;
        }
      }
    }

    return local;
  }
}
