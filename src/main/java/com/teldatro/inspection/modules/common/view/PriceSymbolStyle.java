/*
 * Formatting step for the leading "¥" of a price: it colors the text with one fixed color and
 * scales it by a fixed relative size.
 */
package com.teldatro.inspection.modules.common.view;

import android.graphics.Color;

import zenmerix.integrate.utils.SpannableBuilder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class PriceSymbolStyle extends Lambda<Unit> implements Function1<SpannableBuilder, Unit> {
    public static final PriceSymbolStyle
    INSTANCE = new PriceSymbolStyle();

    PriceSymbolStyle() {
        super(1);
    }

    public final void applyPriceSymbolStyle(SpannableBuilder $receiver) {
        Intrinsics.checkParameterIsNotNull($receiver, "$receiver");
        $receiver.color(Color.parseColor("#FF461B"));
        // Scales the span to 1.42857 times the surrounding text size.
        $receiver.relativeSize(1.42857f);
    }

    @Override
    public Unit invoke(SpannableBuilder spannableBuilder) {
        applyPriceSymbolStyle(spannableBuilder);
        return Unit.INSTANCE;
    }
}
