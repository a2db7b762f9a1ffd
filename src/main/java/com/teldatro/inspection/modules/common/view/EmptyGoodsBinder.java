/*
 * Singleton load-state binder that fills a state view with the empty-goods drawable in its image
 * and hides its refresh button.
 */
package com.teldatro.inspection.modules.common.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import zenmerix.integrate.loadUtil.LoadViewBinder;
import zenmerix.integrate.utils.ViewUtilsKt;

import com.teldatro.inspection.R;

final class EmptyGoodsBinder implements zenmerix.integrate.loadUtil.LoadViewBinder {
    public static final com.teldatro.inspection.modules.common.view.EmptyGoodsBinder INSTANCE = new EmptyGoodsBinder();
    
    /**
     * Expects the bound view to contain an ImageView with id iv_image and a view with id
     * btn_refresh; the cast fails if iv_image is another view type.
     */
    @java.lang.Override()
    public final void bind(android.content.Context context, android.view.View view) {
        ((ImageView) view.findViewById(R.id.iv_image))
                .setImageResource(R.drawable.ic_state_empty_goods);
        View refreshButton = view.findViewById(R.id.btn_refresh);
        ViewUtilsKt.gone(refreshButton);
    }
    
    EmptyGoodsBinder() {
        super();
    }
}
