/*
 * Fragment that inflates the layout named in its ContentLayout annotation and reports a fixed
 * Chinese tab title through getTitle2. When its view is torn down it empties its view cache.
 */
package com.teldatro.inspection.modules.checkCar.fragment;

import zenmerix.integrate.base.BaseFragment;
import zenmerix.integrate.utils.ContentLayout;

import com.teldatro.inspection.R;

import java.util.HashMap;

@ContentLayout(R.layout.fragment_check_car_flow)
public final class CheckCarFlowFragment extends BaseFragment {
    private HashMap cachedViews;

    @Override
    public String getTitle2() {
        return "流程";
    }

    @Override
    public void onDestroyView() {
        // The base class teardown runs first, and only then is the cache emptied.
        super.onDestroyView();
        clearCache();
    }

    public void clearCache() {
        HashMap hashMap = this.cachedViews;
        // The map may not have been created yet, so null is checked before clearing.
        if (hashMap != null) {
            hashMap.clear();
        }
    }
}
