package zenmerix.integrate.utils;

import android.content.res.Resources;

import zenmerix.integrate.manager.AppManager;

public final class DimensionUtils {
    /**
     * Adding 0.5 before truncating rounds positive values to the nearest pixel. Example: 10 dp at
     * density 2.625 gives 26.25 + 0.5, truncated to 26.
     */
    public static final int dpToPx(float dp) {
        Resources resources = AppManager.instance.getApplication().getResources();
        d.b0.d.j.a(resources, "app.resources");
        return (int) ((dp * resources.getDisplayMetrics().density) + 0.5f);
    }

    public static final int spToPx(float sp) {
        Resources resources = AppManager.instance.getApplication().getResources();
        d.b0.d.j.a(resources, "app.resources");
        // Same rounding, using the font-scaled density.
        return (int) ((sp * resources.getDisplayMetrics().scaledDensity) + 0.5f);
    }
}
