/*
 * Handles a tap on the login button by choosing a login screen from stored preferences.
 * Fingerprint login wins when its flag is "1", then pattern login, and otherwise the phone
 * verification login is shown. One shared INSTANCE serves every click.
 */
package com.teldatro.inspection.utils.state;

import android.view.View;

import zenmerix.integrate.manager.AppManager;
import zenmerix.integrate.utils.ActivityLauncher;

import com.teldatro.inspection.entity.FingerprintLoginPref;
import com.teldatro.inspection.entity.PatternLoginPref;
import com.teldatro.inspection.modules.account.FingerprintLoginActivity;
import com.teldatro.inspection.modules.account.LoginManager;
import com.teldatro.inspection.modules.account.PatternLoginActivity;

import kotlin.jvm.internal.Intrinsics;

final class LoginClickListener implements View.OnClickListener {

    public static final LoginClickListener INSTANCE = new LoginClickListener();

    LoginClickListener() {
    }

    @Override
    public final void onClick(View it) {

        String isOpenFinger = FingerprintLoginPref.INSTANCE.getValue();
        // areEqual is null-safe, so an unset preference counts as off and falls through to the
        // next choice.
        if (Intrinsics.areEqual((Object) isOpenFinger, (Object) "1")) {
            ActivityLauncher.startActivity(AppManager.instance.getActivityTop(), FingerprintLoginActivity.class, 1, null);
        } else if (Intrinsics.areEqual((Object) PatternLoginPref.INSTANCE.getValue(), (Object) "1")) {
            ActivityLauncher.startActivity(AppManager.instance.getActivityTop(), PatternLoginActivity.class, 1, null);
        } else {
            LoginManager.INSTANCE.showPhoneVerificationLogin();
        }

    }
}
