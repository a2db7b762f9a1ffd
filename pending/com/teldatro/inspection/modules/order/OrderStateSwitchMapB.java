package com.teldatro.inspection.modules.order;

import zenmerix.integrate.status.page.PageStatus;

/**
 * Ordinal lookup tables for switches over {@link PageStatus}.
 */
public final class OrderStateSwitchMapB {
    /**
     * Only this table maps NOT_LOGIN (3).
     */
    public static final int[] $SwitchMap$zenmerix$integrate$status$page$PageStatus = new int[PageStatus.values().length];
    public static final int[] $SwitchMap$zenmerix$integrate$status$page$PageStatus$;

    static {
        $SwitchMap$zenmerix$integrate$status$page$PageStatus[PageStatus.EMPTY.ordinal()] = 1;
        $SwitchMap$zenmerix$integrate$status$page$PageStatus[PageStatus.ERROR_NETWORK.ordinal()] = 2;
        $SwitchMap$zenmerix$integrate$status$page$PageStatus[PageStatus.NOT_LOGIN.ordinal()] = 3;
        // The second table maps EMPTY alone. ERROR_NETWORK and NOT_LOGIN read 0 here.
        $SwitchMap$zenmerix$integrate$status$page$PageStatus$ = new int[PageStatus.values().length];
        $SwitchMap$zenmerix$integrate$status$page$PageStatus$[PageStatus.EMPTY.ordinal()] = 1;
    }
}
