/*
 * An activity class that adds nothing to BaseActivity.
 */
package com.teldatro.inspection.modules.pay;

import zenmerix.integrate.base.BaseActivity;


public final class CCBResultActivity extends BaseActivity {
}
