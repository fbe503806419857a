/*
 * Checks that NoProxySelector's shared instance sends any URI direct, as a list holding only
 * Proxy.NO_PROXY, and rejects a null URI with IllegalArgumentException, as ProxySelector's
 * contract asks.
 */
package net.rallaro;

import static org.junit.Assert.*;

import java.net.Proxy;
import java.net.URI;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoProxySelectorTest {
    @Test
    public void everyUriGoesDirectAndNullIsRejected() {
        assertEquals(List.of(Proxy.NO_PROXY), NoProxySelector.INSTANCE.select(URI.create("https://example.com")));
        assertThrows(IllegalArgumentException.class, () -> NoProxySelector.INSTANCE.select(null));
    }
}
