/*
 * Span style for the member price digits. It applies the same parsed color as MemberPriceStyle and
 * scales the text by 1.8334, so the digits render larger than the "¥" sign before them.
 */
package com.teldatro.inspection.modules.common.view;

import android.graphics.Color;

import zenmerix.integrate.utils.SpannableBuilder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class MemberPriceSizeStyle extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function1<zenmerix.integrate.utils.SpannableBuilder, kotlin.Unit> {
    public static final com.teldatro.inspection.modules.common.view.MemberPriceSizeStyle INSTANCE = new MemberPriceSizeStyle();
    
    @java.lang.Override()
    public final kotlin.Unit invoke(@org.jetbrains.annotations.NotNull()
    zenmerix.integrate.utils.SpannableBuilder builder) {
        builder.color(Color.parseColor("#FF461B"));
        // The scale is relative to the span's base size; a 12sp base gives digits of about 22sp.
        builder.relativeSize(1.8334F);
        return Unit.INSTANCE;
    }
    
    MemberPriceSizeStyle() {
        super(1);
    }
}
