/*
 * Colour helpers on packed ARGB ints: one weighs the channels by perceived brightness, the other
 * blends two colours channel by channel.
 */
package zenmerix.integrate.utils;

import android.graphics.Color;

import java.util.HashMap;

public final class ColorUtils {
    static {
        new HashMap<>();
        new HashMap<>();
    }

    public static final boolean isLightColor(int color) {
        // The weights sum to 1, so darkness runs from 0 for white to 1 for black; the result is
        // true for darker colours, e.g. black gives 1 and true.
        final double darkness = 1 - ((0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255);
        return darkness >= 0.5f;
    }

    public static final int blendColors(int fromColor, int toColor, float ratio) {
        // Ratio is clamped to 0..1, so 0 returns fromColor and 1 returns toColor; e.g. red 0 to
        // 200 at 0.25 gives 50, cast toward zero.
        final float inverseRatio = Math.max(Math.min(ratio, 1f), 0f);
        final int fromA = Color.alpha(fromColor);
        final int a = (int) ((Color.alpha(toColor) - fromA) * inverseRatio) + fromA;
        final int fromR = Color.red(fromColor);
        final int aR = (int) ((Color.red(toColor) - fromR) * inverseRatio) + fromR;
        final int fromG = Color.green(fromColor);
        final int aG = (int) ((Color.green(toColor) - fromG) * inverseRatio) + fromG;
        final int fromB = Color.blue(fromColor);
        final int aB = (int) ((Color.blue(toColor) - fromB) * inverseRatio) + fromB;
        return Color.argb(a, aR, aG, aB);
    }

}
