package com.teldatro.inspection.modules.common;

import zenmerix.integrate.core.state.PageState;

public final class StateSwitchMapB {
    // Case index per page state ordinal
    public static final int[] $SwitchMap$zenmerix$integrate$core$state$PageState = new int[PageState.values().length];

    static {
        // Cases start at 1; states not listed here stay at 0.
        $SwitchMap$zenmerix$integrate$core$state$PageState[PageState.EMPTY.ordinal()] = 1;
        $SwitchMap$zenmerix$integrate$core$state$PageState[PageState.ERROR_NETWORK.ordinal()] = 2;
    }
}
