/*
 * Span style that strikes text through; the header view applies it to "¥" plus the sales price, so
 * that price appears crossed out after the member price.
 */
package com.teldatro.inspection.modules.common.view;

import zenmerix.integrate.utils.SpannableBuilder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class ResetStyle extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function1<zenmerix.integrate.utils.SpannableBuilder, kotlin.Unit> {
    public static final com.teldatro.inspection.modules.common.view.ResetStyle INSTANCE = new ResetStyle();
    
    @java.lang.Override()
    public final kotlin.Unit invoke(@org.jetbrains.annotations.NotNull()
    zenmerix.integrate.utils.SpannableBuilder builder) {
        builder.strikethrough();
        return Unit.INSTANCE;
    }
    
    ResetStyle() {
        super(1);
    }
}
