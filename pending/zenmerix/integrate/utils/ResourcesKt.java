package zenmerix.integrate.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ResourcesKt {

    @Nullable
    public static final String getActivityLabel(@NotNull Context adjustActivityLabel) {
        try {
            Intrinsics.checkParameterIsNotNull(adjustActivityLabel, "$this$getActivityLabel");
            String activiTitle = null;
            if (adjustActivityLabel instanceof Activity) {
                PackageManager packageManager = ((Activity) adjustActivityLabel).getPackageManager();

                ComponentName componentName = new ComponentName(adjustActivityLabel, adjustActivityLabel.getClass());
                activiTitle = packageManager.getActivityInfo(componentName, 0).loadLabel(((Activity) adjustActivityLabel).getPackageManager()).toString();
            }

            return activiTitle;
        } catch (PackageManager.NameNotFoundException e) {
            // The checked exception reaches the caller unchanged and undeclared. Writing throw
            // here marks the path as ending.
            throw sneakyThrow(e);
        }
    }

    public static final float getResDimen(@NotNull Context resDimen, @DimenRes int resId) {
        Intrinsics.checkParameterIsNotNull(resDimen, "$this$resDimen");
        // Raw float pixels with no rounding: 10.6 px stays 10.6.
        return resDimen.getResources().getDimension(resId);
    }

    public static final int getResDimenOffset(@NotNull Context resDimenOffset, @DimenRes int resId) {
        Intrinsics.checkParameterIsNotNull(resDimenOffset, "$this$resDimenOffset");
        // Truncates to whole pixels: 10.6 px gives 10.
        return resDimenOffset.getResources().getDimensionPixelOffset(resId);
    }

    public static final int getResDimenSize(@NotNull Context resDimenSize, @DimenRes int resId) {
        Intrinsics.checkParameterIsNotNull(resDimenSize, "$this$resDimenSize");
        // Rounds, and any non-zero size becomes at least 1 px: 10.6 px gives 11.
        return resDimenSize.getResources().getDimensionPixelSize(resId);
    }

    @Nullable
    public static final Drawable getResDrawable(@NotNull Context resDrawable, @DrawableRes int resId) {
        Intrinsics.checkParameterIsNotNull(resDrawable, "$this$resDrawable");
        // ContextCompat.getDrawable can return null, hence @Nullable.
        Drawable resDrawable1 = ContextCompat.getDrawable(resDrawable, resId);
        return resDrawable1;
    }

    @NotNull
    public static final String getResString(@NotNull Context resString, @StringRes int resId) {
        Intrinsics.checkParameterIsNotNull(resString, "$this$resString");
        String s = resString.getResources().getString(resId);
        Intrinsics.checkExpressionValueIsNotNull(s, "resources.getString(resId)");
        return s;
    }

    /**
     * Uses the view's context, so the dimension follows that context's resources.
     */
    public static final float getViewResDimen(@NotNull View view, @DimenRes int resId) {
        Intrinsics.checkParameterIsNotNull(view, "$this$resDimen");
        Context context = view.getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "context");
        return getResDimen(context, resId);
    }

    public static final int getViewResDimenSize(@NotNull View resDimenSize, @DimenRes int resId) {
        Intrinsics.checkParameterIsNotNull(resDimenSize, "$this$resDimenSize");
        Context context = resDimenSize.getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "context");
        return getResDimenSize(context, resId);
    }

    public static final int getResColor(@NotNull Context resColor, @ColorRes int resId) {
        Intrinsics.checkParameterIsNotNull(resColor, "$this$resColor");
        return ContextCompat.getColor(resColor, resId);
    }

    @NotNull
    public static final String getFormattedResString(@NotNull Context resString, @StringRes int resId, @NotNull Object... format) {
        Intrinsics.checkParameterIsNotNull(resString, "$this$resString");
        Intrinsics.checkParameterIsNotNull(format, "format");
        // The varargs array is passed on as format arguments for the string's placeholders.
        String s = resString.getResources().getString(resId, Arrays.copyOf(format, format.length));
        Intrinsics.checkExpressionValueIsNotNull(s, "resources.getString(resId, *format)");
        return s;
    }

    /**
     * Resolves through the view's context, so its theme applies.
     */
    public static final int getViewResColor(@NotNull View resColor, @ColorRes int resId) {
        Intrinsics.checkParameterIsNotNull(resColor, "$this$resColor");
        Context context = resColor.getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "context");
        return getResColor(context, resId);
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original exception propagates as is. The
        // RuntimeException return type only lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
