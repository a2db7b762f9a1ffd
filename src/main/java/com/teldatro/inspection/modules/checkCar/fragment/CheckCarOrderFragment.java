/*
 * Fragment that inflates the layout named in its ContentLayout annotation and returns a fixed
 * Chinese title from getTitle2. When the view is destroyed it clears its view cache after the base
 * teardown.
 */
package com.teldatro.inspection.modules.checkCar.fragment;

import zenmerix.integrate.base.BaseFragment;
import zenmerix.integrate.utils.ContentLayout;

import com.teldatro.inspection.R;

import java.util.HashMap;

@ContentLayout(R.layout.fragment_check_car_order)
public final class CheckCarOrderFragment extends BaseFragment {
    private HashMap cachedViews;

    @Override
    public String getTitle2() {
        return "订单";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearCache();
    }

    public void clearCache() {
        // A null map means nothing was cached, so there is nothing to clear.
        HashMap hashMap = this.cachedViews;
        if (hashMap != null) {
            hashMap.clear();
        }
    }
}
