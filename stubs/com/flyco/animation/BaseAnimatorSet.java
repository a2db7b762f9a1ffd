// Stand-in for FlycoAnimation (com.flyco.animation), which no registry serves: an animation a
// dialog plays on its content view when it shows or before it goes away.
package com.flyco.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.View;

public abstract class BaseAnimatorSet {

    protected long duration = 500;

    /** The animators of this effect for the given view. */
    protected abstract Animator createAnimator(View view);

    /** Plays the effect on the view and runs onEnd (if any) once it is over. */
    public void playOn(View view, final Runnable onEnd) {
        AnimatorSet set = new AnimatorSet();
        set.play(createAnimator(view));
        set.setDuration(duration);
        if (onEnd != null) {
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    onEnd.run();
                }
            });
        }
        set.start();
    }
}
