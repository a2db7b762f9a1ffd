package com.teldatro.inspection.modules.order;

import zenmerix.integrate.net.LoadResult;

/**
 * Ordinal lookup tables for switches over {@link LoadResult.LoadState}.
 */
public final class OrderStateSwitchMap {
    /**
     * Four tables, each sized to LoadResult.LoadState.values().length at class load, so any ordinal indexes
     * in range. A constant not listed reads 0, which no case label uses, so it falls to the
     * default branch.
     */
    public static final int[] $SwitchMap$zenmerix$integrate$status$page$PageStatus = new int[LoadResult.LoadState.values().length];
    public static final int[] $SwitchMap$zenmerix$integrate$status$page$PageStatus$;
    public static final int[] $SwitchMap$zenmerix$integrate$status$page$PageStatus$$;
    public static final int[] $SwitchMap$zenmerix$integrate$status$page$PageStatus$$$;

    static {
        // Case numbers start at 1 because 0 is reserved for "no case".
        $SwitchMap$zenmerix$integrate$status$page$PageStatus[LoadResult.LoadState.EMPTY.ordinal()] = 1;
        $SwitchMap$zenmerix$integrate$status$page$PageStatus[LoadResult.LoadState.ERROR_NETWORK.ordinal()] = 2;
        // The remaining three tables hold the same EMPTY→1, ERROR_NETWORK→2 mapping.
        $SwitchMap$zenmerix$integrate$status$page$PageStatus$ = new int[LoadResult.LoadState.values().length];
        $SwitchMap$zenmerix$integrate$status$page$PageStatus$[LoadResult.LoadState.EMPTY.ordinal()] = 1;
        $SwitchMap$zenmerix$integrate$status$page$PageStatus$[LoadResult.LoadState.ERROR_NETWORK.ordinal()] = 2;
        $SwitchMap$zenmerix$integrate$status$page$PageStatus$$ = new int[LoadResult.LoadState.values().length];
        $SwitchMap$zenmerix$integrate$status$page$PageStatus$$[LoadResult.LoadState.EMPTY.ordinal()] = 1;
        $SwitchMap$zenmerix$integrate$status$page$PageStatus$$[LoadResult.LoadState.ERROR_NETWORK.ordinal()] = 2;
        $SwitchMap$zenmerix$integrate$status$page$PageStatus$$$ = new int[LoadResult.LoadState.values().length];
        $SwitchMap$zenmerix$integrate$status$page$PageStatus$$$[LoadResult.LoadState.EMPTY.ordinal()] = 1;
        $SwitchMap$zenmerix$integrate$status$page$PageStatus$$$[LoadResult.LoadState.ERROR_NETWORK.ordinal()] = 2;
    }
}
