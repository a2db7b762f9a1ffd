/*
 * Holds one LoadState lookup array, indexed by ordinal and filled once in the static block. EMPTY
 * maps to 1 and ERROR_NETWORK to 2, and any other state reads 0.
 */
package com.teldatro.inspection.modules.pay;

import zenmerix.integrate.net.LoadResult;

/**
 * Ordinal lookup table for switches over {@link LoadResult.LoadState}.
 */
public final class PaySwitchMapB {
    public static final int[] $SwitchMap$zenmerix$integrate$status$page$PageStatus = new int[LoadResult.LoadState.values().length];

    static {
        $SwitchMap$zenmerix$integrate$status$page$PageStatus[LoadResult.LoadState.EMPTY.ordinal()] = 1;
        // Case numbers run from 1 upward, leaving 0 free for unlisted states.
        $SwitchMap$zenmerix$integrate$status$page$PageStatus[LoadResult.LoadState.ERROR_NETWORK.ordinal()] = 2;
    }
}
