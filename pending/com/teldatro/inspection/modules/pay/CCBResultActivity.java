package com.teldatro.inspection.modules.pay;

import zenmerix.integrate.base.BaseActivity;

import kotlin.Metadata;

/**
 * Declares no behaviour of its own. Everything comes from BaseActivity.
 */
@Metadata
public final class CCBResultActivity extends BaseActivity {
}
