/*
 * Formatting step for price text that applies no style and only checks that the builder is
 * non-null; WashServiceHeaderView uses it for the two-space gap between the member price and the
 * shop price.
 */
package com.teldatro.inspection.modules.common.view;

import zenmerix.integrate.utils.SpannableBuilder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class EmptyPriceStyle extends Lambda<Unit> implements Function1<SpannableBuilder, Unit> {
    public static final EmptyPriceStyle
    INSTANCE = new EmptyPriceStyle();

    EmptyPriceStyle() {
        super(1);
    }

    public final void applyEmptyStyle(SpannableBuilder $receiver) {
        Intrinsics.checkParameterIsNotNull($receiver, "$receiver");
    }

    @Override
    public Unit invoke(SpannableBuilder spannableBuilder) {
        applyEmptyStyle(spannableBuilder);
        return Unit.INSTANCE;
    }
}
