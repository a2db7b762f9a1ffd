package zenmerix.integrate.utils;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class ToastKt {
    public static void showToastAt$default(CharSequence message, int duration, int mask, Object handler) {
        // Bit 2 of mask means duration was omitted, and 0 is used, unlike the value 1 in
        // ToastUtilsKt.
        if ((mask & 2) != 0) {
            duration = 0;
        }
        showToastAt(message, duration);
    }

    /**
     * 显示Toast
     */
    public static final void showToastAt(@NotNull CharSequence message, int duration) {
        Intrinsics.checkParameterIsNotNull(message, "message");
        ToastUtils.INSTANCE.show(message, duration);
    }

    /**
     * 使用默认时长显示Toast
     */
    public static final void showToast(@NotNull CharSequence receiver) {
        // Mask 2 marks duration as omitted, so the default replaces the 0 passed here.
        showToastAt$default(receiver, 0, 2, null);
    }
}
