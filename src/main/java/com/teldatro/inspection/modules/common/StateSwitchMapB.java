/*
 * Array sized to the number of LoadState values; the static block maps EMPTY to 1 and
 * ERROR_NETWORK to 2, leaving all other ordinals at the default 0.
 */
package com.teldatro.inspection.modules.common;

import zenmerix.integrate.net.LoadResult;

public final class StateSwitchMapB {
    // Case index per page state ordinal
    public static final int[] $SwitchMap$zenmerix$integrate$core$state$PageState = new int[LoadResult.LoadState.values().length];

    static {
        $SwitchMap$zenmerix$integrate$core$state$PageState[LoadResult.LoadState.EMPTY.ordinal()] = 1;
        $SwitchMap$zenmerix$integrate$core$state$PageState[LoadResult.LoadState.ERROR_NETWORK.ordinal()] = 2;
    }
}
