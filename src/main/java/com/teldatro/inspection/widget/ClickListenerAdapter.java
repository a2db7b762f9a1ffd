/*
 * Adapts a Kotlin one-argument function to a View click listener: each click passes the clicked
 * view to the function, and a null result from it throws.
 */
package com.teldatro.inspection.widget;

import android.view.View;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ClickListenerAdapter implements View.OnClickListener {
    private final Function1 action;


    @Override
    public final void onClick(View it) {
        Function1 f = this.action;
        Intrinsics.checkExpressionValueIsNotNull(f.invoke(it), "invoke(...)");
    }

    public ClickListenerAdapter(Function1 action) {
        this.action = action;
    }
}
