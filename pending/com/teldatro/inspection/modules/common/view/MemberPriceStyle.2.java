package com.teldatro.inspection.modules.common.view;

import android.graphics.Color;

import zenmerix.integrate.utils.SpannableBuilder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Member price is the largest part, 1.57143 times base size, so 14sp text becomes about 22sp. It
 * uses the same color as the sign.
 */
final class MemberPriceStyle extends Lambda implements Function1<SpannableBuilder, Unit> {
    public static final MemberPriceStyle
    INSTANCE = new MemberPriceStyle();

    MemberPriceStyle() {
        super(1);
    }

    public final void applyMemberPriceStyle(SpannableBuilder $receiver) {
        Intrinsics.checkParameterIsNotNull($receiver, "$receiver");
        $receiver.color(Color.parseColor("#FF461B"));
        $receiver.relativeSize(1.57143f);
    }

    @Override
    public Unit invoke(SpannableBuilder spannableBuilder) {
        applyMemberPriceStyle(spannableBuilder);
        return Unit.INSTANCE;
    }
}
