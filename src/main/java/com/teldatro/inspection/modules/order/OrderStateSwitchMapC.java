/*
 * Holds two LoadState lookup arrays sized by values().length and filled in the static block, so
 * that every ordinal is a valid index. A state maps to its case number, or to 0 when it has no
 * case.
 */
package com.teldatro.inspection.modules.order;

import zenmerix.integrate.net.LoadResult;

/**
 * Ordinal lookup tables for switches over {@link LoadResult.LoadState}.
 */
public final class OrderStateSwitchMapC {
    public static final int[] $SwitchMap$zenmerix$integrate$status$page$PageStatus = new int[LoadResult.LoadState.values().length];
    public static final int[] $SwitchMap$zenmerix$integrate$status$page$PageStatus$;

    static {
        $SwitchMap$zenmerix$integrate$status$page$PageStatus[LoadResult.LoadState.EMPTY.ordinal()] = 1;
        $SwitchMap$zenmerix$integrate$status$page$PageStatus[LoadResult.LoadState.ERROR_NETWORK.ordinal()] = 2;
        // NOT_LOGIN maps to 3 here, after EMPTY as 1 and ERROR_NETWORK as 2.
        $SwitchMap$zenmerix$integrate$status$page$PageStatus[LoadResult.LoadState.NOT_LOGIN.ordinal()] = 3;
        $SwitchMap$zenmerix$integrate$status$page$PageStatus$ = new int[LoadResult.LoadState.values().length];
        // In this second table only EMPTY is nonzero.
        $SwitchMap$zenmerix$integrate$status$page$PageStatus$[LoadResult.LoadState.EMPTY.ordinal()] = 1;
    }
}
