/*
 * Applies a fetched user profile to the account and safety screen on the main thread. It colours
 * the login and pay password rows by whether each password is set and records that on the activity
 * as hasLoginPassword and hasPayPassword. It sets the fingerprint and pattern switches from a
 * stored preference and from the profile, and shows the fingerprint-pay row only when fingerprint
 * login is on. Finally it saves the pattern flag, phone and photo into preferences. A null profile
 * is thrown as an EMPTY LoadResult for the caller to handle, and nothing is drawn.
 */
package com.teldatro.inspection.modules.setting

import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.utils.getViewResColor
import zenmerix.integrate.utils.makeGone
import zenmerix.integrate.utils.makeVisible
import com.suke.widget.SwitchButton
import com.teldatro.inspection.R
import com.teldatro.inspection.entity.FingerprintLoginPref
import com.teldatro.inspection.entity.FingerprintPayFlag
import com.teldatro.inspection.entity.UserPhotoPref
import com.teldatro.inspection.entity.UserPhonePref
import com.teldatro.inspection.entity.PatternLoginPref
import com.teldatro.inspection.entity.PhonePref
import com.teldatro.inspection.entity.UserInfoEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun AccountOrSafetyActivity.accountDataCoroutine(userInfo: UserInfoEntity?, index: Int) {
    // The throw happens before the switch to the main thread, so no view or preference is touched
    // for a missing profile.
    if (userInfo == null) throw LoadResult(LoadResult.LoadState.EMPTY)
    withContext(Dispatchers.Main) {
        // Only 0 and 1 are handled; any other value leaves the row colour and hasLoginPassword as
        // they were.
        when (userInfo.is_pws) {
            0 -> {
                val tv = findViewById<TextView>(R.id.tv_login_password)
                tv.setTextColor(tv.getViewResColor(R.color.textVital))
                tv.setText("")
                hasLoginPassword = false
            }
            1 -> {
                val tv = findViewById<TextView>(R.id.tv_login_password)
                tv.setTextColor(tv.getViewResColor(R.color.textAccentDark))
                tv.setText("")
                hasLoginPassword = true
            }
        }
        // As with is_pws, any value other than 0 or 1 leaves the pay row and hasPayPassword
        // unchanged.
        when (userInfo.is_paypws) {
            0 -> {
                val tv = findViewById<TextView>(R.id.tv_pay_password)
                tv.setTextColor(tv.getViewResColor(R.color.textVital))
                tv.setText("")
                hasPayPassword = false
            }
            1 -> {
                val tv = findViewById<TextView>(R.id.tv_pay_password)
                tv.setTextColor(tv.getViewResColor(R.color.textAccentDark))
                tv.setText("")
                hasPayPassword = true
            }
        }
        // Switches are enabled only while their checked state is applied, then locked again
        findViewById<SwitchButton>(R.id.check_box).setEnabled(true)
        findViewById<SwitchButton>(R.id.check_box).setEnableEffect(true)
        findViewById<SwitchButton>(R.id.check_box_pattern).setEnabled(true)
        findViewById<SwitchButton>(R.id.check_box_pattern).setEnableEffect(true)
        // The preference is turned into text and compared with "1"; any other value unchecks the
        // switch and hides the fingerprint-pay row.
        if (FingerprintLoginPref.getValue().toString() == "1") {
            findViewById<SwitchButton>(R.id.check_box).setChecked(true)
            findViewById<RelativeLayout>(R.id.rl_fingerprint_pay).makeVisible()
            // The pay icon is chosen from FingerprintPayFlag only while fingerprint login is on;
            // otherwise the whole row is gone and the icon is not updated.
            if (FingerprintPayFlag.getValue() == "1") {
                findViewById<AppCompatImageView>(R.id.iv_fingerprint_pay).setImageResource(R.drawable.ic_fingerprint_pay_lan)
            } else {
                findViewById<AppCompatImageView>(R.id.iv_fingerprint_pay).setImageResource(R.drawable.ic_fingerprint_pay_hui)
            }
        } else {
            findViewById<SwitchButton>(R.id.check_box).setChecked(false)
            findViewById<RelativeLayout>(R.id.rl_fingerprint_pay).makeGone()
        }
        // The pattern switch follows the server profile rather than a local preference; anything
        // but "1" unchecks it.
        if (userInfo.shoushi_login == "1") {
            findViewById<SwitchButton>(R.id.check_box_pattern).setChecked(true)
        } else {
            findViewById<SwitchButton>(R.id.check_box_pattern).setChecked(false)
        }
        findViewById<SwitchButton>(R.id.check_box).setEnabled(false)
        findViewById<SwitchButton>(R.id.check_box).setEnableEffect(false)
        findViewById<SwitchButton>(R.id.check_box_pattern).setEnabled(false)
        findViewById<SwitchButton>(R.id.check_box_pattern).setEnableEffect(false)
        // Written after the switch is set, so the stored pattern flag matches what the switch
        // shows.
        PatternLoginPref.setValue(userInfo.shoushi_login)
        findViewById<TextView>(R.id.tv_phone).text = userInfo.phone
        // The same phone value is stored under both PhonePref and UserPhonePref.
        PhonePref.setValue(userInfo.phone)
        UserPhotoPref.setValue(userInfo.user_photo)
        UserPhonePref.setValue(userInfo.phone)
    }
}
