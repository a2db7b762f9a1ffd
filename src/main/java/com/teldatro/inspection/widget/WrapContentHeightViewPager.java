/*
 * ViewPager that takes the height of its tallest child instead of the height its parent offers.
 */
package com.teldatro.inspection.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

import java.util.ArrayList;
import java.util.Iterator;

public final class WrapContentHeightViewPager extends ViewPager {

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Collects every child view the pager holds at this moment, by index, before any is
        // measured.
        Iterable<Integer> indices = RangesKt.until(0, getChildCount());
        ArrayList<View> children = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(indices, 10));
        Iterator<Integer> iterator = indices.iterator();
        while (iterator.hasNext()) {
            children.add(getChildAt(((IntIterator) iterator).nextInt()));
        }

        int maxHeight = 0;

        // Measure every child without a height limit and keep the tallest one.
        for (View it : children) {
            // Each child gets the pager's own width spec and an unbounded height, so its measured
            // height is the height its content asks for.
            it.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            Intrinsics.checkExpressionValueIsNotNull((Object) it, "it");
            int h = it.getMeasuredHeight();

            if (h > maxHeight) {
                maxHeight = h;
            }
        }

        // The pager's height becomes exactly that of the tallest child, 350 for children of 200
        // and 350, and 0 when it has no children; ViewPager's own measuring then works with that
        // height.
        int newHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
    }

    public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkParameterIsNotNull(context, "context");
    }

    // Applies default arguments: bit 2 drops the attributes.
    public WrapContentHeightViewPager(Context context, AttributeSet attrs, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs);
    }

    public WrapContentHeightViewPager(Context context) {
        // Mask 2 replaces the attributes with null.
        this(context, (AttributeSet) null, 2, (DefaultConstructorMarker) null);
    }
}
