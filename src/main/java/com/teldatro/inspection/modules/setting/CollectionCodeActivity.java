/*
 * Activity whose initData hook is empty, so all its behavior comes from BaseActivity.
 */
package com.teldatro.inspection.modules.setting;

import android.os.Bundle;

import zenmerix.integrate.base.BaseActivity;

public final class CollectionCodeActivity extends BaseActivity {
   @Override
   public void initData(Bundle bundle) {
   }
}
