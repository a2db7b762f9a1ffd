/*
 * Builds a 6000 ms ObjectAnimator that scales a view and rotates it back and forth, returning it
 * to scale 1 and rotation 0 at the end. The single shared INSTANCE holds no state, and
 * createShake$default routes to createShake with a substituted default factor. The amount of
 * rotation comes only from shakeFactor.
 */
package com.teldatro.inspection.utils;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

public final class ShakeAnimator {

    public static final ShakeAnimator INSTANCE = new ShakeAnimator();

    private ShakeAnimator() {
    }

    public static ObjectAnimator createShake$default(ShakeAnimator animator, View view, float shakeFactor, int mask, Object marker) {
        // When bit value 2 is set in mask, the passed shakeFactor is replaced by 4; marker is
        // never read.
        return animator.createShake(view, (mask & 2) != 0 ? 4.0F : shakeFactor);
    }

    /**
     * Scales and rotates the view back and forth during the second half of a 6 second animation.
     */
    public final ObjectAnimator createShake(View view, float shakeFactor) {
        // Keyframe fractions are shares of 6000 ms, so the view holds at scale 1 until 3000 ms,
        // sits at 0.7 from 3300 to 3600 ms, then at 1.3 from 3900 to 5700 ms, and returns to 1 at
        // 6000 ms.
        PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                Keyframe.ofFloat(0f, 1f),
                Keyframe.ofFloat(.5f, 1f),
                Keyframe.ofFloat(.55f, .7f),
                Keyframe.ofFloat(.6f, .7f),
                Keyframe.ofFloat(.65f, 1.3f),
                Keyframe.ofFloat(.7f, 1.3f),
                Keyframe.ofFloat(.75f, 1.3f),
                Keyframe.ofFloat(.8f, 1.3f),
                Keyframe.ofFloat(.85f, 1.3f),
                Keyframe.ofFloat(.9f, 1.3f),
                Keyframe.ofFloat(.95f, 1.3f),
                Keyframe.ofFloat(1f, 1f));
        // Uses the same keyframes as the X scale, so the view scales uniformly.
        PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                Keyframe.ofFloat(0f, 1f),
                Keyframe.ofFloat(.5f, 1f),
                Keyframe.ofFloat(.55f, .7f),
                Keyframe.ofFloat(.6f, .7f),
                Keyframe.ofFloat(.65f, 1.3f),
                Keyframe.ofFloat(.7f, 1.3f),
                Keyframe.ofFloat(.75f, 1.3f),
                Keyframe.ofFloat(.8f, 1.3f),
                Keyframe.ofFloat(.85f, 1.3f),
                Keyframe.ofFloat(.9f, 1.3f),
                Keyframe.ofFloat(.95f, 1.3f),
                Keyframe.ofFloat(1f, 1f));
        // Rotation starts at -3 × shakeFactor degrees (held from 0.55 to 0.6), then flips sign
        // every 0.05, i.e. every 300 ms, until 0.95; with the default factor of 4 that is ±12
        // degrees.
        PropertyValuesHolder pvhRotate = PropertyValuesHolder.ofKeyframe(View.ROTATION,
                Keyframe.ofFloat(0f, 0f),
                Keyframe.ofFloat(.5f, 0f),
                Keyframe.ofFloat(.55f, -3f * shakeFactor),
                Keyframe.ofFloat(.6f, -3f * shakeFactor),
                Keyframe.ofFloat(.65f, 3f * shakeFactor),
                Keyframe.ofFloat(.7f, -3f * shakeFactor),
                Keyframe.ofFloat(.75f, 3f * shakeFactor),
                Keyframe.ofFloat(.8f, -3f * shakeFactor),
                Keyframe.ofFloat(.85f, 3f * shakeFactor),
                Keyframe.ofFloat(.9f, -3f * shakeFactor),
                Keyframe.ofFloat(.95f, 3f * shakeFactor),
                Keyframe.ofFloat(1f, 0f));
        // The animator is returned unstarted, so the caller must call start().
        return ObjectAnimator.ofPropertyValuesHolder(view, pvhScaleX, pvhScaleY, pvhRotate).setDuration(6000);
    }


}
