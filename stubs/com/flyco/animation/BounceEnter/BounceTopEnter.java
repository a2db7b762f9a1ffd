// Stand-in for FlycoAnimation's BounceTopEnter (com.flyco.animation), which no registry serves:
// the view drops in from above, overshoots a little and settles.
package com.flyco.animation.BounceEnter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.flyco.animation.BaseAnimatorSet;

public class BounceTopEnter extends BaseAnimatorSet {

    public BounceTopEnter() {
        duration = 700;
    }

    @Override
    protected Animator createAnimator(View view) {
        float density = view.getResources().getDisplayMetrics().density;
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(view, "alpha", 0f, 1f, 1f, 1f),
                ObjectAnimator.ofFloat(view, "translationY", -250 * density, 30 * density, -10 * density, 0f));
        return set;
    }
}
