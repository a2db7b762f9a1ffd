/*
 * Shows a count with add and subtract buttons and reports each tap's new and old value to an
 * optional Kotlin listener. Taps keep the count between 0 and 100. By default the subtract button
 * and the count text hide when the count reaches 0: the button slides onto the add button, spins
 * and fades, and comes back when the count rises again. showSubtract switches this hiding off.
 * refreshSubtract makes the hidden pair also GONE. Changes made before the first layout are
 * settled by posted runnables, because the hidden pose needs both buttons' laid-out X positions.
 */
package com.teldatro.inspection.widget;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import zenmerix.integrate.utils.ViewUtilsKt;

import com.teldatro.inspection.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import java.util.HashMap;

/**
 * 数量选择控件
 */
public final class GoodsNumSelectView extends FrameLayout {

    /**
     * Raw map from view id to child view, filled lazily by findCachedView; it has no initializer,
     * so the constructor's early lookups still work.
     */
    private HashMap viewCache;

    public GoodsNumSelectView(Context context) {
        this(context, null, 0);
    }

    public GoodsNumSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoodsNumSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout must be inflated before any findCachedView call, since every lookup searches
        // this frame's children.
        View.inflate(context, R.layout.view_goods_num_select, this);
        // Runs after the first layout, when getX of both buttons is meaningful, and brings the
        // subtract pose in line with any count set via setNum before then.
        post(new Runnable() {
            @Override
            public final void run() {
                // A positive count with the subtract pair marked hidden snaps straight to the
                // shown pose, without animation.
                if (getNum() > 0 && !subtractVisible) {
                    subtractVisible = true;
                    findCachedView(R.id.iv_subtract).setTranslationX(0.0F);
                    findCachedView(R.id.iv_subtract).setClickable(true);
                    findCachedView(R.id.iv_subtract).setRotation(0.0F);
                    findCachedView(R.id.iv_subtract).setAlpha(1.0F);
                    findCachedView(R.id.tv_num).setAlpha(1.0F);
                    ViewUtilsKt.makeVisible(findCachedView(R.id.iv_subtract));
                    ViewUtilsKt.makeVisible(findCachedView(R.id.tv_num));
                } else if (getNum() <= 0 && subtractVisible) {
                    subtractVisible = false;
                    // Hidden pose: the subtract button is shifted onto the add button's position
                    // (subtract at x 0 and add at x 120 give translationX 120), turned 360
                    // degrees, made transparent and made unclickable so it cannot be tapped while
                    // invisible.
                    findCachedView(R.id.iv_subtract).setTranslationX(findCachedView(R.id.iv_add).getX() - findCachedView(R.id.iv_subtract).getX());
                    findCachedView(R.id.iv_subtract).setClickable(false);
                    findCachedView(R.id.iv_subtract).setRotation(360.0F);
                    findCachedView(R.id.iv_subtract).setAlpha(0.0F);
                    findCachedView(R.id.tv_num).setAlpha(0.0F);
                    // Only after refreshSubtract do hidden views also become GONE; otherwise they
                    // stay laid out but transparent.
                    if (subtractForced) {
                        ViewUtilsKt.makeGone(findCachedView(R.id.iv_subtract));
                        ViewUtilsKt.makeGone(findCachedView(R.id.tv_num));
                    }
                }

            }
        });
        findCachedView(R.id.iv_add).setOnClickListener((new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // At 100 the tap is ignored entirely and no callback fires.
                if (getNum() < 100) {
                    int oldNum = getNum();
                    setNum(getNum() + 1);
                    // The reveal animation runs only in default mode (ready false) and only on the
                    // step from 0 to 1, animating from the hidden pose back to rest.
                    if (!ready && getNum() > 0 && !subtractVisible) {
                        subtractVisible = true;
                        ViewUtilsKt.makeVisible(findCachedView(R.id.iv_subtract));
                        ViewUtilsKt.makeVisible(findCachedView(R.id.tv_num));
                        findCachedView(R.id.iv_subtract).animate().translationX(0.0F).rotation(0.0F).alpha(1.0F);
                        findCachedView(R.id.tv_num).animate().alpha(1.0F);
                        findCachedView(R.id.iv_subtract).setClickable(true);
                    }

                    // The listener gets the new count then the old one, so a tap at 3 reports (4,
                    // 3).
                    Function2<? super Integer, ? super Integer, Unit> callback = listener;
                    if (callback != null) {
                        callback.invoke(getNum(), oldNum);
                    }

                }
            }
        }));
        findCachedView(R.id.iv_subtract).setOnClickListener((new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // A tap at 0 is ignored, so taps never push the count below 0.
                if (getNum() > 0) {
                    int oldNum = getNum();
                    setNum(getNum() - 1);
                    // Only the step from 1 to 0 in default mode hides the pair: the button slides
                    // onto add, spins and fades.
                    if (!ready && getNum() == 0 && subtractVisible) {
                        subtractVisible = false;
                        findCachedView(R.id.iv_subtract).animate().translationX(findCachedView(R.id.iv_add).getX() - findCachedView(R.id.iv_subtract).getX()).rotation(360.0F).alpha(0.0F).setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // GONE is applied only once the fade finishes, so the animation
                                // stays visible while it plays.
                                if (subtractForced) {
                                    ViewUtilsKt.makeGone(findCachedView(R.id.iv_subtract));
                                    ViewUtilsKt.makeGone(findCachedView(R.id.tv_num));
                                }

                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationStart(Animator animation) {
                            }
                        });
                        findCachedView(R.id.tv_num).animate().alpha(0.0F);
                        // Clickability is dropped at once, so taps during the fade-out do nothing.
                        findCachedView(R.id.iv_subtract).setClickable(false);
                    }

                    Function2<? super Integer, ? super Integer, Unit> callback = listener;
                    if (callback != null) {
                        callback.invoke(getNum(), oldNum);
                    }

                }
            }
        }));
    }

    /**
     * Receives (new, old) after each accepted tap; setNum and setNumNoAnim never call it.
     */
    private Function2<? super Integer, ? super Integer, Unit> listener;
    /**
     * Set by showSubtract; once true, taps and setNumNoAnim no longer hide or reveal the subtract
     * pair.
     */
    private boolean ready;
    private int num;
    /**
     * Logical shown or hidden state of the subtract pair, kept apart from the views' real
     * visibility; checks against it stop the show and hide steps from repeating.
     */
    private boolean subtractVisible;
    /**
     * Set by refreshSubtract and never cleared here; while true, the hidden state also makes the
     * views GONE.
     */
    private boolean subtractForced;

    public final int getNum() {
        return this.num;
    }

    /**
     * Stores and renders the value with no clamping, no listener call and no change to subtract
     * visibility; callers handle those.
     */
    public final void setNum(int value) {
        this.num = value;
        TextView numView = (TextView) findCachedView(R.id.tv_num);
        numView.setText(String.valueOf(value));
    }

    /**
     * Recolours the icon by tinting it with a colour filter rather than swapping drawables.
     */
    public final void setSubtractColor(int color) {
        ((AppCompatImageView) findCachedView(R.id.iv_subtract)).setColorFilter(color);
    }

    public final void setAddColor(int color) {
        ((AppCompatImageView) findCachedView(R.id.iv_add)).setColorFilter(color);
    }

    public final void setTextColor(int color) {
        ((TextView) findCachedView(R.id.tv_num)).setTextColor(color);
    }

    public final void setListener(Function2<? super Integer, ? super Integer, Unit> listener) {
        this.listener = listener;
    }

    /**
     * Sets the count and jumps the subtract pair straight to the matching pose, without animation
     * or listener call.
     */
    public final void setNumNoAnim(int n) {
        // Negative input is clamped, so -2 shows 0 and takes the hidden branch.
        if (n < 0) {
            n = 0;
        }

        if (n >= 0) {
            setNum(n);
            // With ready set, only the number changes and the subtract pair stays as showSubtract
            // left it.
            if (!ready) {
                View numView;
                if (n > 0) {
                    subtractVisible = true;
                    findCachedView(R.id.iv_subtract).setTranslationX(0.0F);
                    findCachedView(R.id.iv_subtract).setClickable(true);
                    findCachedView(R.id.iv_subtract).setRotation(0.0F);
                    findCachedView(R.id.iv_subtract).setAlpha(1.0F);
                    numView = findCachedView(R.id.tv_num);
                    numView.setAlpha(1.0F);
                    ViewUtilsKt.makeVisible(findCachedView(R.id.iv_subtract));
                    numView = findCachedView(R.id.tv_num);
                    ViewUtilsKt.makeVisible(numView);
                } else if (n == 0) {
                    subtractVisible = false;
                    // The same hidden pose the tap animation ends in, set directly from the
                    // buttons' latest laid-out X positions.
                    findCachedView(R.id.iv_subtract).setTranslationX(findCachedView(R.id.iv_add).getX() - findCachedView(R.id.iv_subtract).getX());
                    findCachedView(R.id.iv_subtract).setClickable(false);
                    findCachedView(R.id.iv_subtract).setRotation(360.0F);
                    findCachedView(R.id.iv_subtract).setAlpha(0.0F);
                    numView = findCachedView(R.id.tv_num);
                    numView.setAlpha(0.0F);
                    if (subtractForced) {
                        ViewUtilsKt.makeGone(findCachedView(R.id.iv_subtract));
                        numView = findCachedView(R.id.tv_num);
                        ViewUtilsKt.makeGone(numView);
                    }
                }
            }
        }

    }

    /**
     * Switches on GONE hiding for good, then after pending posts applies the current logical state
     * to the views' real visibility.
     */
    public final void refreshSubtract() {
        subtractForced = true;
        post(new Runnable() {
            @Override
            public final void run() {
                if (subtractVisible) {
                    ViewUtilsKt.makeVisible(findCachedView(R.id.iv_subtract));
                    ViewUtilsKt.makeVisible(findCachedView(R.id.tv_num));
                } else {
                    ViewUtilsKt.makeGone(findCachedView(R.id.iv_subtract));
                    ViewUtilsKt.makeGone(findCachedView(R.id.tv_num));
                }

            }
        });
    }

    /**
     * Posted runnables run in order, so this shown pose lands after the constructor's posted
     * reconciliation and overrides it.
     */
    public final void showSubtract() {
        ready = true;
        post(new Runnable() {
            @Override
            public final void run() {
                findCachedView(R.id.iv_subtract).setTranslationX(0.0F);
                findCachedView(R.id.iv_subtract).setClickable(true);
                findCachedView(R.id.iv_subtract).setRotation(0.0F);
                findCachedView(R.id.iv_subtract).setAlpha(1.0F);
                findCachedView(R.id.tv_num).setAlpha(1.0F);
                ViewUtilsKt.makeVisible(findCachedView(R.id.iv_subtract));
                ViewUtilsKt.makeVisible(findCachedView(R.id.tv_num));
            }
        });
    }

    // Child views are looked up once and then served from the cache by id.
    public View findCachedView(int viewId) {
        // The map is created on the first lookup.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(viewId);
        // On a miss the view is found and stored; a missing id stores null, which reads back as a
        // miss and is searched again next time.
        if (view == null) {
            view = this.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }

        return view;
    }
}
