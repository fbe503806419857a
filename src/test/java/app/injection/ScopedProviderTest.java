/*
 * Tests of ScopedProvider: its delegate runs once even when it returns null, and a reentrant get
 * must agree with the inner result.
 */
package app.injection;

import static org.junit.Assert.*;

import javax.inject.Provider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScopedProviderTest {
    @Test
    public void callsTheDelegateOnlyOnceEvenForNull() {
        int[] calls = {0};
        // A null result is still kept, so the second get must not reach the delegate.
        Provider p = ScopedProvider.of(new DelegateProvider(() -> { calls[0]++; return null; }));
        assertNull(p.get());
        assertNull(p.get());
        assertEquals(1, calls[0]);
    }

    @Test
    public void recursionMustGiveTheSameInstance() {
        Provider[] p = new Provider[1];
        int[] depth = {0};
        Object inner = new Object();
        // The first call reenters get, and both levels yield inner, so the result is accepted.
        p[0] = ScopedProvider.of(new DelegateProvider(() -> depth[0]++ == 0 ? p[0].get() : inner));
        assertSame(inner, p[0].get());

        depth[0] = 0;
        // Here the outer level yields outerinner against inner, so get throws and names both
        // values.
        p[0] = ScopedProvider.of(new DelegateProvider(() -> depth[0]++ == 0 ? "outer" + p[0].get() : "inner"));
        IllegalStateException e = assertThrows(IllegalStateException.class, p[0]::get);
        assertTrue(e.getMessage().contains("inner & outerinner"));
    }
}
