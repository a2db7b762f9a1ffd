/*
 * Activity with no data setup of its own; it takes the base class's title bar and hides its
 * divider when one is returned.
 */
package com.teldatro.inspection.modules.me;

import android.os.Bundle;

import zenmerix.integrate.base.BaseActivity;
import zenmerix.integrate.widget.TitleBar;

public final class SearchAddressActivity extends BaseActivity {
  @Override 
  public void initData(Bundle bundle) {
  }

   @Override
   public TitleBar createTitleBar() {
     TitleBar titleBar = super.createTitleBar();
     if (titleBar != null) {
       titleBar.setDividerVisible(false);
     }
     return titleBar;
   }
}
