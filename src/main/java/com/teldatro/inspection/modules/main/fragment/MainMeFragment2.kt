/*
 * Builds the signed-in user's "me" tab: profile header, balance counters, promo bubbles and a row
 * of feature buttons. initView draws a first state from stored preferences, registers a broadcast
 * receiver, and wires the click handlers. onResume runs three token-gated requests: centerBase for
 * balances and push tags, getServiceModel for the button tips, and getAccountData for the account
 * detail. The userChangeReceiver redraws the header when the user changes. Two pieces of state are
 * shared across methods. The userInfo field gates the QR-code button. The button view tags carry
 * optional web paths from getServiceModel to the click handlers, and resetMemberTips clears them
 * so clicks fall back to the native screens.
 */
package com.teldatro.inspection.modules.main.fragment

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.base.BaseFragment
import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.getStatusBarHeight
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.makeGone
import zenmerix.integrate.utils.makeVisible
import zenmerix.integrate.utils.runIfDebuggable
import zenmerix.integrate.utils.setSpannedText
import zenmerix.integrate.utils.setStatusBarLightMode
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.showToast
import zenmerix.integrate.utils.startActivity
import zenmerix.integrate.utils.styled
import zenmerix.integrate.utils.formatAmount
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.google.gson.Gson
import com.teldatro.inspection.R
import com.teldatro.inspection.api.MainApi
import com.teldatro.inspection.entity.AgentTypePref
import com.teldatro.inspection.entity.CenterBaseEntity
import com.teldatro.inspection.entity.YouDouPref
import com.teldatro.inspection.entity.FingerprintLoginPref
import com.teldatro.inspection.entity.FingerprintTimesPref
import com.teldatro.inspection.entity.PhonePref
import com.teldatro.inspection.entity.NickNamePref
import com.teldatro.inspection.entity.PatternLoginPref
import com.teldatro.inspection.entity.UserPhotoPref
import com.teldatro.inspection.entity.PushTagsPref
import com.teldatro.inspection.entity.ServiceTelPref
import com.teldatro.inspection.entity.PatternChancesPref
import com.teldatro.inspection.entity.TokenPref
import com.teldatro.inspection.entity.UserInfoEntity
import com.teldatro.inspection.entity.UserNamePref
import com.teldatro.inspection.entity.UserPhotoShortPref
import com.teldatro.inspection.entity.WalletBalancePref
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.modules.account.FingerprintLoginActivity
import com.teldatro.inspection.modules.account.PatternLoginActivity
import com.teldatro.inspection.modules.account.LoginManager
import com.teldatro.inspection.modules.common.CustomerServiceActivity
import com.teldatro.inspection.modules.me.AddCarActivity627
import com.teldatro.inspection.modules.me.ChangeCarActivity627
import com.teldatro.inspection.modules.me.MyQRCodeActivity
import com.teldatro.inspection.modules.me.MyWalletActivity
import com.teldatro.inspection.modules.me.UserInfoActivity
import com.teldatro.inspection.modules.me.YouDouListActivity
import com.teldatro.inspection.modules.me.agent.AgentActivity
import com.teldatro.inspection.modules.pay.WalletRechargeActivity
import com.teldatro.inspection.modules.setting.SettingActivity
import com.teldatro.inspection.modules.startWebActivity
import com.teldatro.inspection.utils.ShakeAnimator
import com.teldatro.inspection.utils.loadImageWithPlaceholder
import com.teldatro.inspection.utils.MaskUtils
import zenmerix.integrate.utils.ClickThrottle
import kotlinx.android.synthetic.main.fragment_main_me2.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Fragment whose layout comes from the ContentLayout annotation rather than an inflate call, with
 * views reached through synthetic view properties named after layout ids.
 */
@ContentLayout(R.layout.fragment_main_me2)
class MainMeFragment2 : BaseFragment() {

    companion object

    /**
     * Holds the last account detail from getAccountData, or null until that request succeeds.
     * btn_my_code refuses to open while it is null, and btn_invitation reads its name and region
     * from it.
     */
    private var userInfo: UserInfoEntity? = null

    /**
     * Registered on the host activity in initView and unregistered in onDestroy, so it only
     * redraws while the fragment's views exist. The broadcast carries the user fields as extras,
     * keyed by the same preference keys the rest of the tab reads.
     */
    private val userChangeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            intent ?: return
            // A missing type reads as -1 and matches neither branch, so such a broadcast changes
            // nothing. Type 0 restores the signed-out look that initView draws when no token is
            // stored. Type 1 fills the header from the extras.
            when (intent.getIntExtra("user_change_type", -1)) {
                0 -> {
                    iv_portrait.setImageResource(R.drawable.ic_portrait)
                    tv_login.makeVisible()
                    tv_name.makeGone()
                    btn_my_code.makeGone()
                    tv_member_id.makeGone()
                    tv_wallet_balance.text = "--"
                    tv_dou_balance.text = "--"
                    tv_coupon_num.text = "--"
                    resetMemberTips()
                }

                1 -> {
                    iv_portrait.loadImageWithPlaceholder(
                        intent.getStringExtra(UserPhotoPref.key) ?: "",
                        R.drawable.ic_portrait
                    )
                    // The nickname extra wins, and the user name is used only when the nickname
                    // extra is absent. An empty nickname is not replaced, so it ends up at the
                    // placeholder text below.
                    val name = intent.getStringExtra(NickNamePref.key)
                        ?: intent.getStringExtra(UserNamePref.key)

                    tv_name.text = name
                    // Both branches make the name visible. An empty or null name is overwritten
                    // with the fixed prompt text, so the view never shows a blank.
                    if (name.isNullOrEmpty()) {
                        tv_name.makeVisible()
                        tv_name.text = "完善信息"
                    } else {
                        tv_name.makeVisible()
                    }

                    btn_my_code.makeVisible()
                    tv_member_id.makeVisible()
                    // The masked phone comes from the broadcast extra here. onResume and initView
                    // take it from PhonePref instead.
                    tv_member_id.text =
                        MaskUtils.maskText(intent.getStringExtra(PhonePref.key), 3, 7)

                    tv_login.makeGone()
                    // Reloads balances and the account detail for the new user. Both calls return
                    // at once if TokenPref is still empty.
                    centerBase()

                    getAccountData()
                }
            }
        }
    }

    /**
     * Refreshes balances, bubbles and push tags for the stored token, and does nothing when the
     * token is null or empty. The portrait is set from UserPhotoPref before the request, so the
     * header has an image even if the call fails. A failed call leaves the counters as they were,
     * because onFailure is empty.
     */
    private fun centerBase() {

        val uid = TokenPref.getValue()
        if (uid.isNullOrEmpty()) return

        iv_portrait.loadImageWithPlaceholder(
            UserPhotoPref.getValue("")!!,
            R.drawable.ic_portrait
        )

        launchWithLifecycle {
            // onCenterBaseLoaded receives the entity before the null check, so it also sees a null
            // result. UI and preference writes then switch to the main dispatcher.
            MainApi.instance
                .centerBase()
                .request(
                    onSuccess = { entity, _ ->
                        onCenterBaseLoaded(entity)

                        if (entity == null) return@request

                        withContext(Dispatchers.Main) {

                            // Stored for btn_agent's click handler, which compares it against 0 to
                            // choose between the native agent screen and the share page.
                            AgentTypePref.setValue(entity.agent_type?.toInt())

                            // A missing or non-numeric balance becomes null before formatAmount,
                            // not an exception.
                            tv_wallet_balance.setSpannedText(
                                entity.balance?.toDoubleOrNull().formatAmount().styled { }
                            )

                            // A bubble shows only when the server sends a reminder text. It shakes
                            // when the move flag is non-empty and not "0". For example, "1" starts
                            // the shake, while "0" or null clears any running animation and leaves
                            // the bubble still.
                            if (!entity.balance_remind.isNullOrEmpty()) {

                                tv_wallet_bubble.text = entity.balance_remind
                                tv_wallet_bubble.makeVisible()

                                if (!entity.balance_move.isNullOrEmpty()
                                    && entity.balance_move != "0"
                                ) {
                                    ShakeAnimator.INSTANCE.createShake(tv_wallet_bubble, 4f)
                                } else {
                                    tv_wallet_bubble.clearAnimation()
                                }

                            } else {
                                tv_wallet_bubble.makeGone()
                            }

                            // The raw value is stored in YouDouPref and falls back to "0" when it
                            // is null. initView reads that preference on the next start to draw
                            // the counters before any request returns.
                            tv_dou_balance.setSpannedText(
                                entity.youdou?.toDoubleOrNull().formatAmount().styled { }
                            )

                            YouDouPref.setValue(entity.youdou ?: "0")

                            // The coupon count is followed by a unit suffix that is styled
                            // separately and appended to the same spanned text.
                            tv_coupon_num.setSpannedText(
                                entity.bonus_num.toString().styled { }
                                    .apply { append("张".styled { }) }
                            )

                            // Same reminder and shake rules as the wallet bubble above, applied to
                            // the coupon bubble with the profit reminder fields.
                            if (!entity.profit_balance_remind.isNullOrEmpty()) {

                                tv_coupon_num_bubble.text =
                                    entity.profit_balance_remind

                                tv_coupon_num_bubble.makeVisible()

                                if (!entity.profit_balance_move.isNullOrEmpty()
                                    && entity.profit_balance_move != "0"
                                ) {
                                    ShakeAnimator.INSTANCE.createShake(tv_coupon_num_bubble, 4f)
                                } else {
                                    tv_coupon_num_bubble.clearAnimation()
                                }

                            } else {
                                tv_coupon_num_bubble.makeGone()
                            }

                            // Push tags are compared by their JSON form. PushTagsPref holds the
                            // serialized tag list from the previous successful call.
                            val oldTags = PushTagsPref.getValue()

                            // An empty or null tag list skips the whole block, so the old tags
                            // stay bound and stored.
                            if (!entity.tag_list.isNullOrEmpty()) {
                                val gson = Gson()

                                // Old tags are unbound only when some were stored and the JSON
                                // differs. For example, if ["a","b"] was stored and ["a"] arrives,
                                // both stored tags are unbound and then ["a"] is bound. On the
                                // first run nothing is stored, so nothing is unbound.
                                if (!oldTags.isNullOrEmpty()
                                    && oldTags != gson.toJson(entity.tag_list)
                                ) {
                                    PushServiceFactory.getCloudPushService()
                                        .unbindTag(
                                            2,
                                            gson.fromJson(oldTags, Array<String>::class.java),
                                            null,
                                            null
                                        )
                                }

                                // Binding runs on every successful response that has tags, even
                                // when they are unchanged from the stored list.
                                PushServiceFactory.getCloudPushService()
                                    .bindTag(
                                        2,
                                        entity.tag_list.toTypedArray(),
                                        null,
                                        null
                                    )

                                // Saved after binding, so the next comparison uses the list that
                                // was just bound.
                                PushTagsPref.setValue(gson.toJson(entity.tag_list))
                            }
                        }
                    },
                    onFailure = {}
                )
        }
    }
    /**
     * Loads the account detail, keeps it in userInfo, and copies several fields into preferences.
     * A failure only shows a toast through stateError, with showState passed as false.
     */
    private fun getAccountData() {
        if (TokenPref.getValue().isNullOrEmpty()) return

        launchWithLifecycle {
            MainApi.instance
                .detail()
                .request(
                    onSuccess = { userInfo, _ ->
                        if (userInfo == null) {
                            // A null body is raised as an EMPTY LoadResult instead of leaving
                            // userInfo unset without notice.
                            throw LoadResult(LoadResult.LoadState.EMPTY)
                        }

                        this@MainMeFragment2.userInfo = userInfo
                        if (!userInfo.service_tel.isNullOrEmpty()) {
                            // Written only when the server sends a number, so an empty value keeps
                            // the last stored one.
                            ServiceTelPref.setValue(userInfo.service_tel)
                        }

                        UserPhotoShortPref.setValue(userInfo.user_photo_short)
                        PatternLoginPref.setValue(userInfo.shoushi_login)

                        FingerprintTimesPref.setValue(5)
                        PatternChancesPref.setValue(5)

                    },
                    onFailure = {
                        stateError(it.message, false)
                    }
                )
        }
    }
    /**
     * Fills the five feature buttons from the member-tips response and keeps each entry's tip3 in
     * the button's tag. The click handlers treat a non-empty string tag as a web path. A failed
     * request clears the tags and tips through resetMemberTips, so clicks go back to their native
     * screens.
     */
    private fun getServiceModel() {
        if (TokenPref.getValue().isNullOrEmpty()) return

        launchWithLifecycle {
            MainApi.instance
                .memberTips()
                .request(
                    onSuccess = { tips, _ ->
                        withContext(Dispatchers.Main) {
                            // A null tips body returns before any view changes, so the buttons
                            // keep their previous state and tags.
                            tips ?: return@withContext

                            btn_wallet_recharge.tag = tips.yangchequan?.tip3
                            // A button is visible only when its entry's "on" field is exactly "1".
                            // A missing entry or any other value hides it.
                            btn_wallet_recharge.visibility =
                                if (tips.yangchequan?.on == "1") View.VISIBLE else View.GONE

                            // The label and tips change only when tip1 or tip2 is non-empty.
                            // Otherwise the previous texts stay as they are. tip1 is shown even
                            // when it is empty as long as tip2 is set, and tip2 is hidden when
                            // empty.
                            if (!tips.yangchequan?.tip1.isNullOrEmpty()
                                || !tips.yangchequan?.tip2.isNullOrEmpty()
                            ) {
                                tv_wallet_recharge_text.text = tips.yangchequan?.name
                                tv_wallet_recharge_tip_more.makeVisible()
                                tv_wallet_recharge_tip_more.text = tips.yangchequan?.tip1
                                tv_wallet_recharge_tip.text = tips.yangchequan?.tip2

                                if (tips.yangchequan?.tip2.isNullOrEmpty()) {
                                    tv_wallet_recharge_tip.makeGone()
                                } else {
                                    tv_wallet_recharge_tip.makeVisible()
                                }
                            }

                            btn_car.tag = tips.cheliang?.tip3
                            btn_car.visibility =
                                if (tips.cheliang?.on == "1") View.VISIBLE else View.GONE

                            if (!tips.cheliang?.tip1.isNullOrEmpty()
                                || !tips.cheliang?.tip2.isNullOrEmpty()
                            ) {
                                tv_car_text.text = tips.cheliang?.name
                                tv_car_tip_more.makeVisible()
                                tv_car_tip_more.text = tips.cheliang?.tip1
                                tv_car_tip.text = tips.cheliang?.tip2

                                if (tips.cheliang?.tip2.isNullOrEmpty()) {
                                    tv_car_tip.makeGone()
                                } else {
                                    tv_car_tip.makeVisible()
                                    // The tip colour is chosen by matching the exact status text
                                    // the server returns. Any text not listed gets the gray
                                    // resource color, which needs an attached context.
                                    tv_car_tip.setTextColor(
                                        when (tips.cheliang?.tip2) {
                                            "待认证" -> Color.parseColor("#FF461B")
                                            "已认证" -> Color.parseColor("#999999")
                                            "未通过" -> Color.parseColor("#FF461B")
                                            "审核中" -> Color.parseColor("#F57B23")
                                            else -> context!!.getResColor(R.color.textGray)
                                        }
                                    )
                                }
                            }

                            btn_agent.tag = tips.daili?.tip3
                            btn_agent.visibility =
                                if (tips.daili?.on == "1") View.VISIBLE else View.GONE

                            // Unlike the other sections, the agent label is always replaced, and
                            // each tip is shown or hidden on its own emptiness.
                            tv_agent_text.text = tips.daili?.name
                            if (tips.daili?.tip1.isNullOrEmpty()) {
                                tv_agent_tip_more.makeGone()
                            } else {
                                tv_agent_tip_more.makeVisible()
                                tv_agent_tip_more.text = tips.daili?.tip1
                            }

                            if (tips.daili?.tip2.isNullOrEmpty()) {
                                tv_agent_tip.makeGone()
                            } else {
                                tv_agent_tip.makeVisible()
                                tv_agent_tip.text = tips.daili?.tip2
                            }

                            btn_coupon.tag = tips.lingquan?.tip3
                            btn_coupon.visibility =
                                if (tips.lingquan?.on == "1") View.VISIBLE else View.GONE

                            if (!tips.lingquan?.tip1.isNullOrEmpty()
                                || !tips.lingquan?.tip2.isNullOrEmpty()
                            ) {
                                tv_coupon_text.text = tips.lingquan?.name
                                tv_coupon_tip_more.makeVisible()
                                tv_coupon_tip_more.text = tips.lingquan?.tip1
                                tv_coupon_tip.text = tips.lingquan?.tip2

                                if (tips.lingquan?.tip2.isNullOrEmpty()) {
                                    tv_coupon_tip.makeGone()
                                } else {
                                    tv_coupon_tip.makeVisible()
                                }
                            }

                            btn_invitation.tag = tips.yaoqing?.tip3
                            btn_invitation.visibility =
                                if (tips.yaoqing?.on == "1") View.VISIBLE else View.GONE

                            if (!tips.yaoqing?.tip1.isNullOrEmpty()
                                || !tips.yaoqing?.tip2.isNullOrEmpty()
                            ) {
                                tv_invitation_text.text = tips.yaoqing?.name
                                tv_invitation_tip_more.makeVisible()
                                tv_invitation_tip_more.text = tips.yaoqing?.tip1
                                tv_invitation_tip.text = tips.yaoqing?.tip2

                                if (tips.yaoqing?.tip2.isNullOrEmpty()) {
                                    tv_invitation_tip.makeGone()
                                } else {
                                    tv_invitation_tip.makeVisible()
                                }
                            }
                        }
                    },
                    onFailure = {
                        showErrorToast(it.message)
                        resetMemberTips()
                    }
                )
        }
    }
    /**
     * Shows why the account detail failed to load; the tab keeps what it showed before.
     */
    private fun stateError(message: String, showState: Boolean) {
        showErrorToast(message)
    }

    fun onCenterBaseLoaded(entity: CenterBaseEntity?) {

    }
    /**
     * Drops every web path stored in the button tags and hides both tip rows of all five buttons.
     * The button labels and visibility are left untouched.
     */
    private fun resetMemberTips() {

        btn_wallet_recharge.tag = null
        btn_car.tag = null
        btn_agent.tag = null
        btn_coupon.tag = null
        btn_invitation.tag = null

        tv_wallet_recharge_tip.makeGone()
        tv_car_tip.makeGone()
        tv_agent_tip.makeGone()
        tv_coupon_tip.makeGone()
        tv_invitation_tip.makeGone()

        tv_wallet_recharge_tip_more.makeGone()
        tv_car_tip_more.makeGone()
        tv_agent_tip_more.makeGone()
        tv_coupon_tip_more.makeGone()
        tv_invitation_tip_more.makeGone()
    }

    override fun initData(bundle: Bundle?) {
    }

    /**
     * Unregisters from the same host activity initView registered on. If the host is not a
     * BaseActivity, neither the register nor the unregister call runs.
     */
    override fun onDestroy() {
        (activity as? BaseActivity)?.apply {
            unregisterReceiver(userChangeReceiver)
        }
        super.onDestroy()
    }

    /**
     * Runs on every return to the tab. It refetches everything, because getServiceModel is called
     * only here and nowhere in the receiver.
     */
    override fun onResume() {
        super.onResume()

        (activity as? BaseActivity)?.apply {
            setStatusBarLightMode(false)
        }

        runIfDebuggable {

        }

        centerBase()
        getServiceModel()
        getAccountData()

        // Redraws the name and masked phone from preferences right away, without waiting for the
        // requests. The name rule matches initView's: nickname first, then user name, then the
        // prompt text.
        if (!TokenPref.getValue().isNullOrEmpty()) {
            val name = NickNamePref.getValue(UserNamePref.getValue())
            if (name.isNullOrEmpty()) {
                tv_name.makeVisible()
                tv_name.text = "完善信息"
            } else {
                tv_name.makeVisible()
                tv_name.text = name
            }

            tv_member_id.text =
                MaskUtils.maskText(PhonePref.getValue().toString(), 3, 7)
        }
    }

    /**
     * Sets the spacer height, draws the first state from stored preferences, registers the
     * user-change receiver, and then wires the click handlers.
     */
    @SuppressLint("SetTextI18n")
    override fun initView(bundle: Bundle?) {

        runIfDebuggable {
            tv_debug.makeVisible()
            tv_debug.text = "DEBUG https://api.service.example/"
        }

        // 状态栏占位
        view_status_bar.updateLayoutParams<ConstraintLayout.LayoutParams> {
            // Sizes the spacer to the status bar height so the content starts below the system
            // bar.
            height = getStatusBarHeight()
        }

        // 初始 UI
        if (TokenPref.getValue().isNullOrEmpty()) {

            // With no token, the header shows the login prompt and dashes in every counter,
            // matching the receiver's type 0 state.
            iv_portrait.setImageResource(R.drawable.ic_portrait)

            tv_login.makeVisible()
            btn_my_code.makeGone()
            tv_name.makeGone()
            tv_member_id.makeGone()

            tv_wallet_balance.text = "--"
            tv_dou_balance.text = "--"
            tv_coupon_num.text = "--"

        } else {

            tv_login.makeGone()

            // The empty-string default for the photo makes the non-null assertion hold when the
            // preference is unset.
            iv_portrait.loadImageWithPlaceholder(
                UserPhotoPref.getValue("")!!,
                R.drawable.ic_portrait
            )

            val name = NickNamePref.getValue(UserNamePref.getValue())
            if (name.isNullOrEmpty()) {
                tv_name.makeVisible()
                tv_name.text = "完善信息"
            } else {
                tv_name.makeVisible()
                tv_name.text = name
            }

            btn_my_code.makeVisible()
            tv_member_id.makeVisible()
            tv_member_id.text =
                MaskUtils.maskText(PhonePref.getValue(""), 3, 7)

            // The cached balance is shown as plain text. centerBase later replaces it with
            // formatted, styled text.
            val balance = WalletBalancePref.getValue()
            if (balance.isNullOrEmpty()) {
                tv_wallet_balance.text = "--"
            } else {
                tv_wallet_balance.text = balance
            }

            // Both counters below read YouDouPref. Each shows dashes when the value is null or
            // empty, and otherwise shows the value followed by its own styled unit suffix.
            val youdou = YouDouPref.getValue()
            if (youdou.isNullOrEmpty()) {
                tv_coupon_num.text = "--"
            } else {
                tv_coupon_num.setSpannedText(
                    youdou.styled { }
                        .apply { append("张".styled { }) }
                )
            }

            val dou = YouDouPref.getValue()
            if (dou.isNullOrEmpty()) {
                tv_dou_balance.text = "--"
            } else {
                tv_dou_balance.setSpannedText(
                    dou.styled { }
                        .apply { append("克".styled { }) }
                )
            }
        }

        (activity as? BaseActivity)?.apply {
            // The receiver only gets broadcasts whose action matches this filter string.
            registerReceiver(
                userChangeReceiver,
                IntentFilter("action_user_change")
            )
        }

        eventConfig()
    }

    /**
     * Attaches the click handlers. Most navigation is wrapped in ClickThrottle.throttle to limit
     * rapid repeated taps. The header and service buttons are not wrapped.
     */
    private fun eventConfig() {

        layout_user.setOnClickListener {

            // Signed-out taps choose a login screen by stored preference. Fingerprint is checked
            // first, then pattern, then phone verification. A value other than "1" counts as off.
            if (TokenPref.getValue().isNullOrEmpty()) {
                if (FingerprintLoginPref.getValue() == "1") {
                    startActivity(FingerprintLoginActivity::class.java)
                } else if (PatternLoginPref.getValue() == "1") {
                    startActivity(PatternLoginActivity::class.java)
                } else {
                    LoginManager.showPhoneVerificationLogin()
                }
            } else {
                startActivity(UserInfoActivity::class.java)
            }
        }

        btn_wallet_balance.setOnClickListener {
            ClickThrottle.throttle {
                startActivity(MyWalletActivity::class.java)
            }
        }

        btn_dou_balance.setOnClickListener {
            ClickThrottle.throttle {
                startActivity(YouDouListActivity::class.java)
            }
        }

        // Opens the user's voucher page in the web screen with a fixed title and the same flag
        // arguments as the coupon button's fallback.
        btn_coupon_num.setOnClickListener {
            ClickThrottle.throttle {
                startWebActivity(
                    "https://api.service.example//h5/voucherMy.html",
                    "领券中心",
                    false,
                    1,
                    1
                )
            }
        }

        // The QR screen is opened only after getAccountData has filled userInfo. Until then a
        // toast is shown instead.
        btn_my_code.setOnClickListener {
            if (userInfo == null) {
                showToast("正在获取您的个人信息")
            } else {
                ClickThrottle.throttle {
                    startActivity(MyQRCodeActivity::class.java) {
                        it.putExtra("name", userInfo?.user_name)
                        it.putExtra("region_name", userInfo?.region_name)
                    }
                }
            }
        }

        // A string tag set by getServiceModel is appended to the base address and opened in the
        // web screen. A null or empty tag opens the native recharge screen.
        btn_wallet_recharge.setOnClickListener {
            ClickThrottle.throttle {
                val url = btn_wallet_recharge.tag
                if (url is String && url.isNotEmpty()) {
                    startWebActivity("https://api.service.example/" + url)
                } else {
                    startActivity(WalletRechargeActivity::class.java)
                }
            }
        }

        // Shows a loading indicator first, and every path below hides it. If the tag is a
        // non-empty string, it is opened as given and the indicator is hidden at once. Otherwise
        // the request's onFinally hides it.
        btn_car.setOnClickListener {
            ClickThrottle.throttle {
                showTipLoading()
                val url = btn_car.tag

                if (url is String && url.isNotEmpty()) {
                    startWebActivity(url)
                    hideLoading()
                } else {
                    // The default-vehicle lookup decides the screen. No vehicle opens the add
                    // screen. A vehicle opens the change screen for a result with request code 1,
                    // passing its id and a seller type of -1. A failed lookup also falls back to
                    // the add screen.
                    launchWithLifecycle {
                        MainApi.instance.getDefaultVehicle().request(
                            onSuccess = { car, _ ->
                                withContext(Dispatchers.Main) {
                                    if (car == null) {
                                        startActivity(AddCarActivity627::class.java) { }
                                    } else {
                                        startActivity(ChangeCarActivity627::class.java, 1) { intent ->
                                            intent.putExtra("vehicel_id", car.vehicle_id)
                                            intent.putExtra("seller_type", -1)
                                        }
                                    }
                                }
                            },
                            onFailure = {
                                withContext(Dispatchers.Main) {
                                    startActivity(AddCarActivity627::class.java) { }
                                }
                            },
                            onFinally = {
                                hideLoading()
                            }
                        )
                    }
                }
            }
        }

        // Without a tag path, the choice depends on the agent type stored by centerBase. Any value
        // other than 0 opens the native agent screen, and 0 opens the share web page.
        btn_agent.setOnClickListener {
            ClickThrottle.throttle {

                val url = btn_agent.tag

                if (url is String && url.isNotEmpty()) {
                    startWebActivity("https://api.service.example/" + url)
                } else {
                    if (AgentTypePref.getValue() != 0) {
                        startActivity(AgentActivity::class.java)
                    } else {
                        startWebActivity("https://api.service.example/h5/active/agentShare.html")
                    }
                }
            }
        }

        // Same tag-or-fallback rule as the recharge button. The fallback opens the voucher list
        // page with the same flags as btn_coupon_num.
        btn_coupon.setOnClickListener {
            ClickThrottle.throttle {
                val url = btn_coupon.tag
                if (url is String && url.isNotEmpty()) {
                    startWebActivity("https://api.service.example/" + url)
                } else {
                    startWebActivity(
                        "https://api.service.example//h5/voucherList.html",
                        "领券中心",
                        false,
                        1,
                        1
                    )
                }
            }
        }

        // Without a tag path this opens the QR screen directly. Its extras come from userInfo and
        // are null until getAccountData has succeeded.
        btn_invitation.setOnClickListener {
            ClickThrottle.throttle {

                val url = btn_invitation.tag
                if (url is String && url.isNotEmpty()) {
                    startWebActivity("https://api.service.example/" + url)
                } else {
                    startActivity(MyQRCodeActivity::class.java) { intent ->
                        intent.putExtra("name", userInfo?.user_name)
                        intent.putExtra("region_name", userInfo?.region_name)
                    }
                }
            }
        }

        // The service button opens the customer-service screen without throttling.
        btn_service.setOnClickListener {
            startActivity(CustomerServiceActivity::class.java)
        }

        // The settings button opens the settings screen, wrapped in the same throttle as the other
        // navigation buttons.
        btn_setting.setOnClickListener {
            ClickThrottle.throttle {
                startActivity(SettingActivity::class.java)
            }
        }
    }
}
