/*
 * RecyclerView smooth scroller that moves at a fixed fast speed and brings the target view's start
 * edge to the container's start edge, ignoring the snap preference it is given.
 */
package com.teldatro.inspection.widget;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearSmoothScroller;

import kotlin.jvm.internal.Intrinsics;

public final class SnapScroller extends LinearSmoothScroller {

    @Override
    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        Intrinsics.checkParameterIsNotNull(displayMetrics, "displayMetrics");
        // LinearSmoothScroller reads this as milliseconds per pixel, so 1000 px take about 10 ms
        // whatever the screen density.
        return 0.01F;
    }

    // Aligns the start of the target view with the start of its container.
    @Override
    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
        return boxStart - viewStart;
    }

    public SnapScroller(Context context) {
        super(context);
        Intrinsics.checkParameterIsNotNull(context, "context");
    }
}
