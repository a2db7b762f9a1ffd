/*
 * Fragment that inflates the layout named in its ContentLayout annotation and supplies a fixed
 * Chinese title through getTitle2. Once the base class destroys its view, it empties the view
 * cache.
 */
package com.teldatro.inspection.modules.checkCar.fragment;

import zenmerix.integrate.base.BaseFragment;
import zenmerix.integrate.utils.ContentLayout;

import com.teldatro.inspection.R;

import java.util.HashMap;

@ContentLayout(R.layout.fragment_check_car_notice)
public final class CheckCarNoticeFragment extends BaseFragment {
    private HashMap cachedViews;

    @Override
    public String getTitle2() {
        return "须知";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearCache();
    }

    public void clearCache() {
        // Clearing is skipped when the map was never created, so calling this repeatedly or early
        // is harmless.
        HashMap hashMap = this.cachedViews;
        if (hashMap != null) {
            hashMap.clear();
        }
    }
}
