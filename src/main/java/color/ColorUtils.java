/*
 * Color arithmetic on packed ARGB ints.
 */
package color;

import android.graphics.Color;

public final class ColorUtils {
    /** Blends each ARGB channel linearly: fraction 0 gives from, 1 gives to. */
    public static int getColorFrom0to1Interpolation(float fraction, int from, int to) {
        return Color.argb(
                blend(fraction, Color.alpha(from), Color.alpha(to)),
                blend(fraction, Color.red(from), Color.red(to)),
                blend(fraction, Color.green(from), Color.green(to)),
                blend(fraction, Color.blue(from), Color.blue(to)));
    }

    /**
     * Rounds to the nearest int: fraction 0.5 between 0 and 255 gives round(127.5) = 128.
     * Fractions outside 0 to 1 extrapolate and are not clamped here.
     */
    private static int blend(float fraction, int from, int to) {
        return Math.round(from + (to - from) * fraction);
    }
}
