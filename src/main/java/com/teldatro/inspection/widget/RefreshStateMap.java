/*
 * Gives four RefreshState values the case numbers 1 to 4, indexed by ordinal, so code can branch
 * on an int; every other state reads 0.
 */
package com.teldatro.inspection.widget;

import com.scwang.smartrefresh.layout.constant.RefreshState;

// Lookup table from RefreshState values to switch case numbers.
public final class RefreshStateMap {
    /**
     * Sized to the full enum, so any state's ordinal is a valid index even if it was not given a
     * number below.
     */
    public static final int[] $SwitchMap$com$scwang$smartrefresh$layout$constant$RefreshState = new int[RefreshState.values().length];

    static {
        $SwitchMap$com$scwang$smartrefresh$layout$constant$RefreshState[RefreshState.PullDownToRefresh.ordinal()] = 1;
        $SwitchMap$com$scwang$smartrefresh$layout$constant$RefreshState[RefreshState.ReleaseToRefresh.ordinal()] = 2;
        $SwitchMap$com$scwang$smartrefresh$layout$constant$RefreshState[RefreshState.RefreshReleased.ordinal()] = 3;
        $SwitchMap$com$scwang$smartrefresh$layout$constant$RefreshState[RefreshState.None.ordinal()] = 4;
    }
}
