/*
 * Holds one lookup array indexed by LoadState ordinal and set once at class initialization. Only
 * EMPTY is nonzero, with case 1.
 */
package com.teldatro.inspection.modules.pay;

import zenmerix.integrate.net.LoadResult;

/**
 * Ordinal lookup table for switches over {@link LoadResult.LoadState}.
 */
public final class PaySwitchMap {
    public static final int[] $SwitchMap$zenmerix$integrate$status$page$PageStatus = new int[LoadResult.LoadState.values().length];

    static {
        // Every other state reads 0 and takes the default branch.
        $SwitchMap$zenmerix$integrate$status$page$PageStatus[LoadResult.LoadState.EMPTY.ordinal()] = 1;
    }
}
