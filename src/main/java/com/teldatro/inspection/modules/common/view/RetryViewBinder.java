/*
 * Binder for the empty load state in WashServiceHeaderView: it finds the refresh button in the
 * state's view and hides it, so the empty message appears without a retry control.
 */
package com.teldatro.inspection.modules.common.view;

import android.content.Context;
import android.view.View;

import zenmerix.integrate.loadUtil.LoadViewBinder;
import zenmerix.integrate.utils.ViewUtilsKt;

import com.teldatro.inspection.R;

import kotlin.jvm.internal.Intrinsics;

final class RetryViewBinder implements LoadViewBinder {
    public static final RetryViewBinder INSTANCE = new RetryViewBinder();

    @Override
    public final void bind(Context context, View view) {
        View findViewById = view.findViewById(R.id.btn_refresh);
        // Throws if the state's layout has no btn_refresh view.
        Intrinsics.checkExpressionValueIsNotNull(findViewById, "view.findViewById<Button>(R.id.btn_refresh)");
        ViewUtilsKt.makeGone(findViewById);
    }
}
