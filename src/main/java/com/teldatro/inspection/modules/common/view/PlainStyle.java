/*
 * No-op span style. invoke leaves the builder untouched, so text styled with it keeps the view's
 * default look; the header view uses it for the gap between the member and sales prices.
 */
package com.teldatro.inspection.modules.common.view;

import zenmerix.integrate.utils.SpannableBuilder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class PlainStyle extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function1<zenmerix.integrate.utils.SpannableBuilder, kotlin.Unit> {
    public static final com.teldatro.inspection.modules.common.view.PlainStyle INSTANCE = new PlainStyle();
    
    @java.lang.Override()
    public final kotlin.Unit invoke(@org.jetbrains.annotations.NotNull()
    zenmerix.integrate.utils.SpannableBuilder builder) {
        // Returns Unit without calling any builder method, so no span is added.
        return Unit.INSTANCE;
    }
    
    PlainStyle() {
        super(1);
    }
}
