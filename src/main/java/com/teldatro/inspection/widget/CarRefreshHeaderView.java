/*
 * Supplies a pull-to-refresh header for SmartRefreshLayout that holds a Lottie animation and a
 * message label. On start, the animation slides in from the right, plays while the user pulls, and
 * slides out to the left on finish, while the label text changes with each refresh state.
 * onStateChanged records the current state, and onMoving uses it to fade the label by pull
 * distance except while refreshing. Child views are looked up once and then cached by id.
 */
package com.teldatro.inspection.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.teldatro.inspection.R;

import zenmerix.integrate.manager.AppManager;

import java.util.HashMap;

/**
 * 首页车辆刷新头
 */
public final class CarRefreshHeaderView extends FrameLayout implements RefreshHeader {

    public CarRefreshHeaderView(Context context) {
        this(context, null);
    }
    public CarRefreshHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private RefreshState refreshState;
    /**
     * The layout is inflated into this frame before any callback runs, since every callback looks
     * up its children by id.
     */
    public CarRefreshHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.view_refresh_header_home, this);
        refreshState = RefreshState.None;
    }

    @Override
    public CarRefreshHeaderView getView() {
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.FixedFront;
    }

    /**
     * Only the first colour is used, as the background; an empty array leaves the background
     * unchanged.
     */
    @Override
    public void setPrimaryColors(int... colors) {
        if (colors.length == 0) {
            return;
        }

        this.setBackgroundColor(colors[0]);
    }

    /**
     * Parks the animation one full screen width to the right, using the application's display
     * metrics, so it stays hidden until onStartAnimator moves it.
     */
    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {
        LottieAnimationView lottieView = (LottieAnimationView) findCachedView(R.id.view_lottie);
        Resources resources = AppManager.instance.getApplication().getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        lottieView.setTranslationX((float) displayMetrics.widthPixels);
    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    /**
     * Slides the animation left by half the header width plus half its own width; for a 1080 px
     * header and a 200 px view, that is -640. The message shows the success or failure text, and
     * the header stays visible for the returned 300 ms.
     */
    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        findCachedView(R.id.view_lottie).animate().translationX((-getWidth() / 2.0F) - findCachedView(R.id.view_lottie).getWidth() / 2f);
        if(success){
            ((TextView) findCachedView(R.id.tv_message)).setText("刷新完成");
        }else{
            ((TextView) findCachedView(R.id.tv_message)).setText("刷新失败");
        }

        // Undoes the leftward slide and fade applied on RefreshReleased so the result text shows
        // in place.
        findCachedView(R.id.tv_message).setTranslationX(-0);
        findCachedView(R.id.tv_message).animate().alpha(1f);
        return 300;
    }

    /**
     * Starts just off the right edge (540 + 100 = 640 for the sizes above) and animates to the
     * centre.
     */
    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int offset, int height) {
        findCachedView(R.id.view_lottie).setTranslationX(getWidth() / 2.0F + findCachedView(R.id.view_lottie).getWidth() / 2.0F);
        findCachedView(R.id.view_lottie).animate().translationX(0.0F);
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // The state is stored before the switch so that onMoving can hide the label while
        // refreshing.
        this.refreshState = newState;
        switch (newState) {
            case None:
                ((LottieAnimationView) findCachedView(R.id.view_lottie)).cancelAnimation();
                return;
            case PullDownToRefresh:
                findCachedView(R.id.tv_message).clearAnimation();
                ((TextView) findCachedView(R.id.tv_message)).setText("下拉可以刷新");
                ((LottieAnimationView) findCachedView(R.id.view_lottie)).playAnimation();
                return;
            case RefreshReleased:
                // Fades the label and slides it left by its own width while the refresh runs;
                // onFinish brings it back.
                findCachedView(R.id.tv_message).animate().alpha(0.0F).translationX(-findCachedView(R.id.tv_message).getWidth());
                return;
            case ReleaseToRefresh:
                ((TextView) findCachedView(R.id.tv_message)).setText("释放立即刷新");
                return;
            default:
                return;
        }
    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int height) {
    }

    /**
     * The label fades in over 70–80% of the pull: at 0.75 the alpha is 0.05 / 0.1 = 0.5. Above 0.8
     * it is fully shown, below 0.7 it is hidden, and it is always hidden during Refreshing.
     */
    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        if (this.refreshState != RefreshState.Refreshing) {
            if (percent >= 0.7F && percent <= 0.8F) {
                findCachedView(R.id.tv_message).setAlpha((percent - 0.7F) / 0.1F);
            } else if (percent > 0.7F) {
                findCachedView(R.id.tv_message).setAlpha(1.0F);
            } else {
                findCachedView(R.id.tv_message).setAlpha(0.0F);
            }

        } else {
            findCachedView(R.id.tv_message).setAlpha(0.0F);
        }
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    /**
     * The map is created on first use and keyed by boxed id; an id that finds no view stores null,
     * so it is searched again on every call.
     */
    private HashMap viewCache;
    public View findCachedView(int viewId) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }

        View view = (View) viewCache.get(viewId);
        if (view == null) {
             view = findViewById(viewId);
             viewCache.put(viewId, view);
        }

        return view;
    }

}
