package com.teldatro.inspection.utils.state;

import android.view.View;

import zenmerix.integrate.manager.AppManager;
import zenmerix.integrate.utils.ActivityLauncher;
import zenmerix.integrate.utils.SharedPrefDelegate;

import com.teldatro.inspection.entity.FingerprintLoginPref;
import com.teldatro.inspection.entity.PatternLoginPref;
import com.teldatro.inspection.modules.account.FingerprintLoginActivity;
import com.teldatro.inspection.modules.account.LoginManager;
import com.teldatro.inspection.modules.account.PatternLoginActivity;

import d.b0.d.j;

final class LoginClickListener implements View.OnClickListener {

    public static final LoginClickListener INSTANCE = new LoginClickListener();

    LoginClickListener() {
    }

    @Override
    public final void onClick(View it) {

        String isOpenFinger = (String) SharedPrefDelegate.getValue(FingerprintLoginPref.INSTANCE, null, 1, null);
        if (j.a((Object) isOpenFinger, (Object) "1")) {
            ActivityLauncher.startActivity(AppManager.ActivityStackManager.getApp().getActivityTop(), FingerprintLoginActivity.class, 0, null, 6, null);
        } else if (j.a((Object) (String) SharedPrefDelegate.getValue(PatternLoginPref.INSTANCE, null, 1, null), (Object) "1")) {
            ActivityLauncher.startActivity(AppManager.ActivityStackManager.getApp().getActivityTop(), PatternLoginActivity.class, 0, null, 6, null);
        } else {
            LoginManager.INSTANCE.showPhoneVerificationLogin();
        }

    }
}
