package zenmerix.integrate.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import zenmerix.integrate.base.BaseActivity;
import zenmerix.integrate.manager.AppManager;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class StatusBarKt {
    /**
     * True only on LOLLIPOP or later and when the context is a BaseActivity that reports a
     * translucent status bar. Any other Context gives false.
     */
    public static final boolean isTranslucentStatus(@NotNull Context context) {
        boolean immersive;
        Intrinsics.checkParameterIsNotNull(context, "$this$isTranslucentStatus");
        final boolean hasTransparentStatusBar = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

        if (hasTransparentStatusBar && context instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) context;
            immersive = baseActivity.isTranslucentStatus();
        } else {
            immersive = false;
        }

        return hasTransparentStatusBar && immersive;
    }

    /**
     * Light status bar icons need API M. Below that this does nothing. True sets the light flag
     * and false clears it.
     */
    public static final void setStatusBarLightMode(@NotNull Activity requestingActivity, boolean mState) {
        Intrinsics.checkParameterIsNotNull(requestingActivity, "$this$setStatusBarLightMode");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = requestingActivity.getWindow();
            Intrinsics.checkExpressionValueIsNotNull(window, "window");
            View decor = window.getDecorView();
            Intrinsics.checkExpressionValueIsNotNull(decor, "window.decorView");
            // The current flags are read first so that other system UI bits are kept.
            int ui = decor.getSystemUiVisibility();
            if (mState) {
                // The light status bar flag takes effect only while the window draws the system
                // bar backgrounds.
                requestingActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                ui &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(ui);
        }
    }

    public static final int getStatusBarHeight() {
        // If the platform has no such dimen, the id is 0, and getDimensionPixelSize throws
        // Resources.NotFoundException.
        int resourceId = AppManager.Companion.getApplication().getResources()
                .getIdentifier("status_bar_height", "dimen", "android");
        return AppManager.Companion.getApplication().getResources().getDimensionPixelSize(resourceId);
    }

}
