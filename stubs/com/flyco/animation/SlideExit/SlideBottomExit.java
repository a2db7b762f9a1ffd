// Stand-in for FlycoAnimation's SlideBottomExit (com.flyco.animation), which no registry serves:
// the view slides down out of sight while it fades.
package com.flyco.animation.SlideExit;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.flyco.animation.BaseAnimatorSet;

public class SlideBottomExit extends BaseAnimatorSet {

    public SlideBottomExit() {
        duration = 400;
    }

    @Override
    protected Animator createAnimator(View view) {
        float distance = view.getResources().getDisplayMetrics().heightPixels / 2f;
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(view, "translationY", 0f, distance),
                ObjectAnimator.ofFloat(view, "alpha", 1f, 0f));
        return set;
    }
}
