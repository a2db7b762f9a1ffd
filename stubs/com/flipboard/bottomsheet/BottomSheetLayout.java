// Stand-in for Flipboard's bottomsheet (com.flipboard.bottomsheet), which no registry serves: a
// layout whose content can be covered by a sheet sliding up from the bottom over a dim; tapping
// the dim or dismissSheet() slides it away again.
package com.flipboard.bottomsheet;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BottomSheetLayout extends FrameLayout {

    private View dimView;
    private View sheetView;
    private ViewTransformer transformer;
    private boolean showing;
    private ValueAnimator animator;

    public BottomSheetLayout(Context context) {
        super(context);
    }

    public BottomSheetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Unlike Flipboard's layout, which first shows a tall sheet at its peek height and lets the
     * user drag it, this stub always slides the whole sheet fully up and handles no dragging.
     */
    public void showWithSheetView(final View sheet, ViewTransformer viewTransformer) {
        if (sheetView != null) {
            removeSheet();
        }
        sheetView = sheet;
        transformer = viewTransformer;
        showing = true;
        dimView = new View(getContext());
        dimView.setBackgroundColor(Color.BLACK);
        dimView.setAlpha(0f);
        dimView.setOnClickListener(v -> dismissSheet());
        addView(dimView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(sheet, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        sheet.setVisibility(INVISIBLE);
        sheet.post(() -> {
            if (sheetView == sheet) {
                sheet.setVisibility(VISIBLE);
                slide(0f, sheet.getHeight(), null);
            }
        });
    }

    public void dismissSheet() {
        if (sheetView == null || !showing) {
            return;
        }
        showing = false;
        slide(sheetView.getHeight() - sheetView.getTranslationY(), 0f, this::removeSheet);
    }

    public boolean isSheetShowing() {
        return showing;
    }

    private void removeSheet() {
        ValueAnimator running = animator;
        animator = null;
        if (running != null && running.isRunning()) {
            running.removeAllListeners();
            running.cancel();
        }
        if (sheetView == null) {
            return;
        }
        removeView(dimView);
        removeView(sheetView);
        dimView = null;
        sheetView = null;
        transformer = null;
        showing = false;
    }

    /** Moves the visible part of the sheet from one height to another. */
    private void slide(float from, float to, final Runnable end) {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
        final View sheet = sheetView;
        animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(250);
        animator.addUpdateListener(a -> place(sheet, (Float) a.getAnimatedValue()));
        if (end != null) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    end.run();
                }
            });
        }
        animator.start();
    }

    private void place(View sheet, float translation) {
        if (sheet == null || sheet != sheetView) {
            return;
        }
        float max = sheet.getHeight();
        sheet.setTranslationY(max - translation);
        float dim = max > 0 ? 0.7f * translation / max : 0f;
        if (transformer != null) {
            // The library passes the peek height as the third argument, but this stub has no peek
            // state and passes the full sheet height as both the maximum and the peek.
            transformer.transformView(translation, max, max, this, sheet);
            dim = transformer.getDimAlpha(translation, max, max, this, sheet);
        }
        if (dimView != null) {
            dimView.setAlpha(dim);
        }
    }
}
