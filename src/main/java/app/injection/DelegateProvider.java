/*
 * Lets one Provider stand in for another, passing each get() through unchanged.
 */
package app.injection;

import javax.inject.Provider;

/** Forwards each get() to another provider. */
public class DelegateProvider implements Provider {
    public final Provider delegate;

    public DelegateProvider(Provider delegate) {
        this.delegate = delegate;
    }

    @Override
    public Object get() {
        // Nothing is cached here, so every call reaches the delegate.
        return delegate.get();
    }
}
