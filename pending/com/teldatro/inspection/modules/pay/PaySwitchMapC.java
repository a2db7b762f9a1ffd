package com.teldatro.inspection.modules.pay;

import zenmerix.integrate.status.page.PageStatus;

/**
 * Ordinal lookup table for switches over {@link PageStatus}.
 */
public final class PaySwitchMapC {
    /**
     * Two cases, EMPTY→1 and ERROR_NETWORK→2. Any other constant reads 0 and takes the default
     * branch.
     */
    public static final int[] $SwitchMap$zenmerix$integrate$status$page$PageStatus = new int[PageStatus.values().length];

    static {
        $SwitchMap$zenmerix$integrate$status$page$PageStatus[PageStatus.EMPTY.ordinal()] = 1;
        $SwitchMap$zenmerix$integrate$status$page$PageStatus[PageStatus.ERROR_NETWORK.ordinal()] = 2;
    }
}
