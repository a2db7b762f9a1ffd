package zenmerix.integrate.utils;

import android.os.Build;

import com.google.android.material.appbar.AppBarLayout;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class AppBarEffectKt {
    /**
     * Raises the bar to translationZ when collapsed and lowers it to 0 in every other state. Each
     * call adds one more listener to the layout.
     */
    public static final void applyStateChangeEffect(@NotNull final AppBarLayout appBarLayout, @NotNull final AppBarStateChangeListener.AppBarState state, final float translationZ) {
        Intrinsics.checkParameterIsNotNull(appBarLayout, "$this$applyStateChangeEffect");
        Intrinsics.checkParameterIsNotNull(state, "state");
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener(state) {
            @Override
            public void onStateChanged(@NotNull AppBarStateChangeListener.AppBarState state) {
                Intrinsics.checkParameterIsNotNull(state, "state");
                if (state == AppBarStateChangeListener.AppBarState.COLLAPSED) {
                    // translationZ exists only from LOLLIPOP, so older versions do nothing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // This skips the animation when the bar is already at the target
                        // elevation.
                        if (appBarLayout.getTranslationZ() != translationZ) {
                            appBarLayout.animate().translationZ(translationZ);
                        }
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (appBarLayout.getTranslationZ() != 0.0f) {
                            appBarLayout.animate().translationZ(0.0f);
                        }
                    }
                }
            }
        });
    }

}
