/*
 * Activity with an empty initData and no ContentLayout annotation, so it sets up nothing of its
 * own.
 */
package com.teldatro.inspection.modules.order;

import android.os.Bundle;

import zenmerix.integrate.base.BaseActivity;

public final  class OrderRestaurantDetailActivity extends BaseActivity {


    @Override
    public void initData(Bundle initBundle) {

    }
}
