/*
 * Activity bound to the share_order_fuel layout through ContentLayout; its initData is empty, so
 * it adds no data or listeners.
 */
package com.teldatro.inspection.modules.order;

import android.os.Bundle;

import zenmerix.integrate.base.BaseActivity;
import zenmerix.integrate.utils.ContentLayout;

import com.teldatro.inspection.R;

@ContentLayout(R.layout.share_order_fuel)
public final class ShareOrderActivity extends BaseActivity {


	@Override
	public void initData(Bundle initBundle) {
	}
}
