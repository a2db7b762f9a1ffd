/*
 * Formatting step that strikes through the shop price, so it reads as the crossed-out price next
 * to the member price.
 */
package com.teldatro.inspection.modules.common.view;

import zenmerix.integrate.utils.SpannableBuilder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ShopPriceStyle extends Lambda<Unit> implements Function1<SpannableBuilder, Unit> {
    public static final ShopPriceStyle
    INSTANCE = new ShopPriceStyle();

    ShopPriceStyle() {
        super(1);
    }

    public final void applyShopPriceStyle(SpannableBuilder $receiver) {
        Intrinsics.checkParameterIsNotNull($receiver, "$receiver");
        $receiver.strikethrough();
    }

    @Override
    public Unit invoke(SpannableBuilder spannableBuilder) {
        applyShopPriceStyle(spannableBuilder);
        return Unit.INSTANCE;
    }
}
