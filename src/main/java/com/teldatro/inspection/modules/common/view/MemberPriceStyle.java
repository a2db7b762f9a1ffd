/*
 * Span style for the "¥" sign before the member price: it sets the color and scales the text by
 * 1.1667, and the header view passes its invoke to styled. applyMemberPriceStyle sets the same
 * color on a given builder with a 1.57143 scale instead.
 */
package com.teldatro.inspection.modules.common.view;

import android.graphics.Color;

import zenmerix.integrate.utils.SpannableBuilder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class MemberPriceStyle extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function1<zenmerix.integrate.utils.SpannableBuilder, kotlin.Unit> {
    public static final com.teldatro.inspection.modules.common.view.MemberPriceStyle INSTANCE = new MemberPriceStyle();
    
    @java.lang.Override()
    public final kotlin.Unit invoke(@org.jetbrains.annotations.NotNull()
    zenmerix.integrate.utils.SpannableBuilder builder) {
        builder.color(Color.parseColor("#FF461B"));
        // At a 12sp base this gives about 14sp, below the roughly 22sp that MemberPriceSizeStyle's
        // 1.8334 gives the digits.
        builder.relativeSize(1.1667F);
        return Unit.INSTANCE;
    }
    
    MemberPriceStyle() {
        super(1);
    }

    public final void applyMemberPriceStyle(SpannableBuilder $receiver) {
        $receiver.color(Color.parseColor("#FF461B"));
        $receiver.relativeSize(1.57143f);
    }
}
