/*
 * Checks TitleCacheKey equality and hashing: keys are equal only when both fields match, and equal
 * keys hash alike.
 */
package screens.header;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TitleCacheKeyTest {
    @Test
    public void equalExactlyWhenBothFieldsMatch() {
        TitleCacheKey key = new TitleCacheKey(16, true);
        assertEquals(key, new TitleCacheKey(16, true));
        // Pins the exact hash of (16, true), so a changed hash formula fails here even if equality
        // still holds.
        assertEquals(1727, key.hashCode());
        assertEquals(new TitleCacheKey(16, true).hashCode(), key.hashCode());
        assertNotEquals(key, new TitleCacheKey(16, false));
        assertNotEquals(key, new TitleCacheKey(17, true));
    }
}
