package zenmerix.integrate.utils;

import androidx.annotation.StringRes;

import zenmerix.integrate.manager.AppManager;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/**
 * Maps each call to a TipUtils style. showToast uses showFail, the Info variants use showSuccess,
 * and the Error variants use showWarn.
 */
public final class ToastUtilsKt {
    /**
     * 显示错误信息Toast(带有警告底色)
     */
    public static void showToast$default(CharSequence message, int duration, int mask, Object handler) {
        // Bit 2 of mask means duration was omitted, and 1 is used instead. The handler argument is
        // ignored. The other default wrappers below follow the same rule.
        if ((mask & 2) != 0) {
            duration = 1;
        }
        showToast(message, duration);
    }

    public static final void showToast(@NotNull CharSequence message, int duration) {
        Intrinsics.checkParameterIsNotNull(message, "message");
        TipUtils.INSTANCE.showFail(message, duration);
    }

    /**
     * Same mask rule as showToast$default: bit 2 replaces duration with 1.
     */
    public static void showInfoToast$default(CharSequence message, int duration, int mask, Object handler) {
        if ((mask & 2) != 0) {
            duration = 1;
        }
        showInfoToast(message, duration);
    }

    public static final void showInfoToast(@NotNull CharSequence message, int duration) {
        Intrinsics.checkParameterIsNotNull(message, "message");
        TipUtils.INSTANCE.showSuccess(message, duration);
    }

    /**
     * 显示错误信息Toast(带有警告底色)
     */
    public static void showErrorToast$default(CharSequence message, int duration, int mask, Object handler) {
        if ((mask & 2) != 0) {
            duration = 1;
        }
        showErrorToast(message, duration);
    }

    public static final void showErrorToast(@NotNull CharSequence message, int duration) {
        Intrinsics.checkParameterIsNotNull(message, "message");
        TipUtils.INSTANCE.showWarn(message, duration);
    }

    public static void showResInfoToast$default(int resId, int duration, int mask, Object handler) {
        if ((mask & 2) != 0) {
            duration = 1;
        }
        showResInfoToast(resId, duration);
    }

    public static final void showResInfoToast(@StringRes int resId, int duration) {
        // The string is resolved through the application context, so no activity is needed.
        TipUtils.INSTANCE.showSuccess(ResourcesKt.getResString(AppManager.Companion.getApplication(), resId), duration);
    }

    public static void showResErrorToast$default(int resId, int duration, int mask, Object handler) {
        if ((mask & 2) != 0) {
            duration = 1;
        }
        showResErrorToast(resId, duration);
    }

    public static final void showResErrorToast(@StringRes int resId, int duration) {
        // Like showResInfoToast, but shown with the warn style.
        TipUtils.INSTANCE.showWarn(ResourcesKt.getResString(AppManager.Companion.getApplication(), resId), duration);
    }

    /**
     * 关闭当前的Toast
     */
    public static final void cancelToast() {
        TipUtils.INSTANCE.cancelCurrent();
    }
}
