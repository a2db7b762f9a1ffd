/*
 * Singleton load-state binder that only hides the refresh button in the bound state view and
 * leaves the rest of that layout unchanged.
 */
package com.teldatro.inspection.modules.common.view;

import android.content.Context;
import android.view.View;

import zenmerix.integrate.loadUtil.LoadViewBinder;
import zenmerix.integrate.utils.ViewUtilsKt;

import com.teldatro.inspection.R;

final class RefreshButtonBinder implements zenmerix.integrate.loadUtil.LoadViewBinder {
    public static final com.teldatro.inspection.modules.common.view.RefreshButtonBinder INSTANCE = new RefreshButtonBinder();
    
    @java.lang.Override()
    public final void bind(android.content.Context context, android.view.View view) {
        // Expects the state layout to contain a view with id btn_refresh.
        View refreshButton = view.findViewById(R.id.btn_refresh);
        ViewUtilsKt.gone(refreshButton);
    }
    
    RefreshButtonBinder() {
        super();
    }
}
