/*
 * Turns AppBarLayout offset callbacks into three states and calls onStateChanged only when the new
 * state differs from the stored one. An offset of 0 means expanded, an offset whose size reaches
 * the total scroll range means collapsed, and anything in between is the intermediate state. The
 * constructor's state is the starting point, so a first offset that matches it produces no
 * callback.
 */
package zenmerix.integrate.utils;

import com.google.android.material.appbar.AppBarLayout;

import kotlin.jvm.internal.Intrinsics;

public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {
    private AppBarState currentState;

    public enum AppBarState {
        EXPANDED,
        COLLAPSED,
        INTERNEDIATE
    }

    public abstract void onStateChanged(AppBarState appBarState);

    public AppBarStateChangeListener(AppBarState state) {
        Intrinsics.checkParameterIsNotNull(state, "state");
        this.currentState = state;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        AppBarState newState;
        Intrinsics.checkParameterIsNotNull(appBarLayout, "appbarLayout");
        if (i == 0) {
            AppBarState previousState = this.currentState;
            AppBarState expanded = AppBarState.EXPANDED;
            if (previousState != expanded) {
                this.currentState = expanded;
                onStateChanged(this.currentState);
                return;
            }
            return;
        }
        // Example: with a scroll range of 300, offset -300 gives COLLAPSED and -120 gives
        // INTERNEDIATE.
        if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
            AppBarState previousState = this.currentState;
            newState = AppBarState.COLLAPSED;
            if (previousState != newState) {
                this.currentState = newState;
            } else {
                return;
            }
        } else {
            AppBarState previousState = this.currentState;
            newState = AppBarState.INTERNEDIATE;
            if (previousState != newState) {
                this.currentState = newState;
            } else {
                return;
            }
        }
        onStateChanged(this.currentState);
    }
}
