/*
 * Lookup table from each LoadResult.LoadState ordinal to a case number used to switch on load
 * state.
 */
package com.teldatro.inspection.modules.common.view;

import zenmerix.integrate.net.LoadResult;

public final class LoadStateSwitchMap {
    public static final int[] $SwitchMap$zenmerix$integrate$common$state$PageState = new int[LoadResult.LoadState.values().length];

    static {
        // EMPTY maps to 1 and ERROR_NETWORK to 2; every other state keeps the array default 0.
        $SwitchMap$zenmerix$integrate$common$state$PageState[LoadResult.LoadState.EMPTY.ordinal()] = 1;
        $SwitchMap$zenmerix$integrate$common$state$PageState[LoadResult.LoadState.ERROR_NETWORK.ordinal()] = 2;
    }
}
