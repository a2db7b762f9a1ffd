/*
 * Builds the "me" page: a header with avatar, name and masked phone number, three account figures
 * with optional tip bubbles, order-count badges, a sign-in button and a four-column grid of
 * service entries. initData first fills the header from cached preferences, then sets up the grid
 * and wraps it in a LoadService. It also registers a receiver for "action_user_change" and binds
 * every click handler, and both the grid refresh and onDestroy depend on that setup. onResume then
 * reloads the center data, the service grid and the account detail; the center and account
 * requests return early when TokenPref is empty. The fields centerBase, userInfo and isSigned
 * carry the latest server results into the adapter and the click handlers.
 */
package com.teldatro.inspection.modules.main.fragment

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.base.BaseFragment
import zenmerix.integrate.loadUtil.LoadService
import zenmerix.integrate.loadUtil.LoadUtils
import zenmerix.integrate.loadUtil.callback.EmptyLoadState
import zenmerix.integrate.loadUtil.callback.ErrorLoadState
import zenmerix.integrate.loadUtil.callback.LoadingLoadState
import zenmerix.integrate.loadUtil.callback.NetworkErrorLoadState
import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.formatAmount
import zenmerix.integrate.utils.startActivity
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.makeGone
import zenmerix.integrate.utils.makeInvisible
import zenmerix.integrate.utils.makeVisible
import zenmerix.integrate.utils.runIfDebuggable
import zenmerix.integrate.utils.setSpannedText
import zenmerix.integrate.utils.setStatusBarLightMode
import zenmerix.integrate.utils.showInfoToast
import zenmerix.integrate.utils.styled
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.teldatro.inspection.R
import com.teldatro.inspection.api.MainApi
import com.teldatro.inspection.api.ConfigApi
import com.teldatro.inspection.entity.AgentTypePref
import com.teldatro.inspection.entity.UserPhotoPref
import com.teldatro.inspection.entity.CenterBaseEntity
import com.teldatro.inspection.entity.CheckcarGoldPref
import com.teldatro.inspection.entity.EarnBalancePref
import com.teldatro.inspection.entity.FingerprintLoginPref
import com.teldatro.inspection.entity.FingerprintTimesPref
import com.teldatro.inspection.entity.MeServiceEntity
import com.teldatro.inspection.entity.PhonePref
import com.teldatro.inspection.entity.NickNamePref
import com.teldatro.inspection.entity.PatternLoginPref
import com.teldatro.inspection.entity.PushTagsPref
import com.teldatro.inspection.entity.ServiceTelPref
import com.teldatro.inspection.entity.TokenPref
import com.teldatro.inspection.entity.PatternChancesPref
import com.teldatro.inspection.entity.UserInfoEntity
import com.teldatro.inspection.entity.UserNamePref
import com.teldatro.inspection.entity.UserPhotoShortPref
import com.teldatro.inspection.entity.WalletBalancePref
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.modules.account.FeedbackActivity
import com.teldatro.inspection.modules.account.FingerprintLoginActivity
import com.teldatro.inspection.modules.account.LoginManager
import com.teldatro.inspection.modules.account.PatternLoginActivity
import com.teldatro.inspection.modules.common.CustomerServiceActivity
import com.teldatro.inspection.modules.me.AddCarActivity627
import com.teldatro.inspection.modules.me.ChangeCarActivity627
import com.teldatro.inspection.modules.me.MyWalletActivity
import com.teldatro.inspection.modules.me.UserInfoActivity
import com.teldatro.inspection.modules.me.agent.AgentActivity
import com.teldatro.inspection.modules.me.agent.BuyAgentActivity
import com.teldatro.inspection.modules.order.OrderActivity
import com.teldatro.inspection.modules.pay.WalletRechargeActivity
import com.teldatro.inspection.modules.setting.SettingActivity
import com.teldatro.inspection.modules.startWebActivity
import com.teldatro.inspection.utils.ShakeAnimator
import com.teldatro.inspection.utils.checkLoginStatus
import com.teldatro.inspection.utils.loadImageWithPlaceholder
import com.teldatro.inspection.utils.MaskUtils
import kotlinx.android.synthetic.main.fragment_main_me.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 首页 - 我的
 */
@ContentLayout(R.layout.fragment_main_me)
@SuppressLint("InflateParams")
class MainMeFragment : BaseFragment(){

    private var isRefreshing = false
    //中心基础数据
    var centerBase:CenterBaseEntity? = null
    //是否已签到
    private var isSigned = false
    /**
     * Filled only by reloadAccountData and null until the first detail response arrives; the
     * adapter reads its rz_status when binding type 1 rows, so a row bound before that response
     * sees null and takes the bubble branch.
     */
    var userInfo:UserInfoEntity? = null
    /**
     * Assigned in initData when the grid is registered with LoadUtils; reloadServiceModel touches
     * it first thing, so any call that runs before initData would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var serviceLoadService: LoadService<*>
    /**
     * Binds each MeServiceEntity into item_main_home; the item type picks the title and bubble
     * rules: type 2 depends on the cached agent type, type 1 on the user's rz_status, and every
     * other type, including a null item, on the item's own remind and move fields.
     */
    private val serviceAdapter =
        object : BaseQuickAdapter<MeServiceEntity,BaseViewHolder>(R.layout.item_main_home){
            override fun convert(helper: BaseViewHolder, item: MeServiceEntity?) {
                // Type 2 row. Its title is blanked while AgentTypePref is 0, a value that
                // reloadCenterBase writes from centerBase.agent_type, so the title only changes
                // when a row is bound again after that write.
                if(item?.type == 2)
                {
                    //代言类型为0时不显示标题
                    if (AgentTypePref.getValue() == 0)
                    {
                        helper.setText(R.id.tv_title, "")
                    }
                    else
                    {
                        helper.setText(R.id.tv_title, item.name?:"")
                    }

                    // The bubble appears only when remind has text; setGone with false hides the
                    // view, and setGone with true shows it and chains the text update.
                    if (item.remind.isNullOrEmpty()){
                        helper.setGone(R.id.tv_bubble, false)
                    }
                    else{
                        //文本不为空，如果有提示，显示气泡
                        helper.setGone(R.id.tv_bubble, true).setText(R.id.tv_bubble, item.remind)

                        //如果不需要显示动画，停止动画
                        if (item.move == 0) {
                            // Rows are recycled, so when move is 0 the bubble's view animation is
                            // cleared and no new shake is started for this item.
                            helper.getView<TextView>(R.id.tv_bubble).clearAnimation()
                        }
                        else{
                            //显示左右晃动的动画
                            val tvBubble = helper.getView<View>(R.id.tv_bubble)// 创建左右晃动的动画
                            // Every bind with a nonzero move builds a new shake animator on the
                            // bubble with the value 4f; with INFINITE repeats and a 2000 ms start
                            // delay it begins two seconds after binding and keeps repeating.
                            val shakeAnimator = ShakeAnimator.INSTANCE.createShake(tvBubble, 4f)

                            shakeAnimator.repeatCount = ObjectAnimator.INFINITE
                            shakeAnimator.startDelay = 2000L
                            shakeAnimator.start()
                        }
                    }
                }else if(item?.type == 1){
                    helper.setText(R.id.tv_title, item.name?:"")
                    helper.getView<View>(R.id.tv_bubble)
                    // Only rz_status 1 hides the bubble; any other value, including a null
                    // userInfo, shows it with the same delayed, endlessly repeating shake used by
                    // the other branches.
                    if(userInfo?.rz_status == 1){
                        helper.setGone(R.id.tv_bubble, false)
                    }else{
                        //显示气泡
                        helper.setGone(R.id.tv_bubble, true).setText(R.id.tv_bubble, if(userInfo?.rz_status == 3){ "" }else if(userInfo?.rz_status == 2){"" } else{""})
                        //显示左右晃动的动画
                        val tvBubble = helper.getView<View>(R.id.tv_bubble)// 创建左右晃动的动画
                        val shakeAnimator = ShakeAnimator.INSTANCE.createShake(tvBubble, 4f)
                        shakeAnimator.repeatCount = ObjectAnimator.INFINITE
                        shakeAnimator.startDelay = 2000L
                        shakeAnimator.start()

                    }
                }else{
                    // Fallback for every other type and for a null item. item!! below cannot fail,
                    // because isNullOrEmpty is true for a null item's remind, so the else branch
                    // only runs with a non-null item.
                    helper.setText(R.id.tv_title, item?.name?:"")
                    if (item?.remind.isNullOrEmpty()){
                        helper.setGone(R.id.tv_bubble, false)
                    }
                    else{
                        //文本不为空，如果有提示，显示气泡
                        helper.setGone(R.id.tv_bubble, true).setText(R.id.tv_bubble, item!!.remind)

                        if (item.move == 0) {
                            helper.getView<TextView>(R.id.tv_bubble).clearAnimation()
                        }else{
                            //显示左右晃动的动画
                            val tvBubble = helper.getView<View>(R.id.tv_bubble)// 创建左右晃动的动画
                            val shakeAnimator = ShakeAnimator.INSTANCE.createShake(tvBubble, 4f)
                            shakeAnimator.repeatCount = ObjectAnimator.INFINITE
                            shakeAnimator.startDelay = 2000L
                            shakeAnimator.start()
                        }
                    }
                }
                // The icon is loaded for every row regardless of type; a missing icon is passed on
                // as an empty string.
                val imgView = helper.getView<ImageView>(R.id.iv_image)
                loadImageWithPlaceholder(imgView, item?.icon?:"")

            }
        }

    /**
     * Keeps the header in step with login changes broadcast under "action_user_change": extra
     * user_change_type 0 switches to the logged-out look, 1 fills the header from the intent
     * extras, and the default -1 or any other value does nothing.
     */
    private val userChangeReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent?) {
                intent?.also {
                    when (it.getIntExtra("user_change_type", -1)) {
                        // Logged out: the same resets as the no-token branch of initData. The
                        // three figures show "--" and the sign-in button is hidden, and the
                        // portrait returns to the default drawable.
                        0 -> {//未登录状态
                            isRefreshing = false
                            btn_login.makeVisible()
                            btn_user_info.makeInvisible()
                            iv_portrait.setImageResource(R.drawable.ic_portrait)
                            tv_name.makeInvisible()
                            tv_member_id.makeInvisible()
                            tv_wallet_balance.text = "--"
                            tv_earn_balance.text = "--"
                            tv_checkcar_gold.text = "--"
                            btn_sign_in.makeInvisible()
                        }
                        1 -> {//登录状态
                            //更新头像
                            val img = it.getStringExtra(UserPhotoPref.key)
                            // The avatar comes from the intent extra stored under
                            // UserPhotoPref.key, not from the preference itself; a missing extra
                            // is passed on as an empty string, with ic_portrait as the
                            // placeholder.
                            loadImageWithPlaceholder(iv_portrait, img?:"", R.drawable.ic_portrait)

                            //更新昵称
                            val name = it.getStringExtra(NickNamePref.key)?:it.getStringExtra(UserNamePref.key)
                            tv_name.text = name
                            // 处理空文本情况
                            if(name.isNullOrEmpty()){
                                tv_name.makeVisible()
                                tv_name.text = ""
                            }else{
                                tv_name.makeVisible()
                            }
                            //更新会员号
                            tv_member_id.makeVisible()
                            // The phone extra is masked through MaskUtils.maskText with the
                            // arguments 3 and 7, the same call that onResume and initData make on
                            // the cached phone number.
                            tv_member_id.text = MaskUtils.maskText(it.getStringExtra(PhonePref.key), 3, 7)
                            // 更新界面元素
                            btn_login.makeInvisible()
                            btn_user_info.makeVisible()
                            btn_sign_in.makeVisible()
                            // Both reloads check TokenPref first, so the token must already be
                            // saved when this broadcast is sent; otherwise both return at once and
                            // the figures keep their old values.
                            reloadCenterBase()
                            reloadAccountData()
                        }
                    }
                }
            }
        }

    /**
     * 重新加载中心基础数据
     */
    private fun reloadCenterBase() {
        // 未登录时不加载
        if (TokenPref.getValue().isNullOrEmpty()){
            // With no token, nothing is requested and the figures keep whatever the view already
            // shows.
            return
        }

        //先显示头像
        loadImageWithPlaceholder(iv_portrait, UserPhotoPref.getValue("")!!, R.drawable.ic_portrait)

        // The cached avatar is drawn above before the request, so the header does not wait on the
        // network. The response is stored first, and the views are then updated on the main
        // thread.
        launchWithLifecycle {
            MainApi.instance
                .centerBase()
                .request({ centerBase, _ ->
                    this@MainMeFragment.centerBase = centerBase

                    // A null response leaves every view unchanged, and so does a failed request,
                    // because its error callback is empty.
                    if (centerBase != null) {
                        //切换到主线程更新UI
                        withContext(Dispatchers.Main) {

                            // Persisted so the adapter's type 2 title and the type 2 grid click
                            // both read the current agent type; rows already on screen keep their
                            // old title until they are bound again.
                            AgentTypePref.setValue(centerBase.agent_type?.toInt())

                            // 余额
                            tv_wallet_balance.text = centerBase.balance?.toBigDecimalOrNull().formatAmount()

                            // 余额气泡提示逻辑
                            centerBase.balance_remind?.takeIf { it.isNotEmpty() }?.let { balanceTip ->
                                tv_wallet_bubble.apply {
                                    // Each of the three bubbles follows one rule: it becomes
                                    // visible with the remind text only when that text is
                                    // non-empty, and otherwise turns invisible, which keeps its
                                    // space in the layout. A shake is created only when the
                                    // matching move field is non-null, non-empty and not "0".
                                    text = balanceTip
                                    makeVisible()

                                    // 处理动画
                                    if (centerBase.balance_move.isNullOrEmpty() || centerBase.balance_move == "0") {
                                        clearAnimation() // 清除动画
                                    } else {
                                        ShakeAnimator.INSTANCE.createShake(tv_wallet_bubble, 4f)
                                    }
                                }
                            } ?: run {
                                tv_wallet_bubble.makeInvisible()
                            }

                            // 收益余额
                            tv_earn_balance.setSpannedText(
                                (centerBase.bonus_num ?: "0").styled {
                                    // The number is drawn at size 22 and the appended suffix at
                                    // size 14, both with the second styling argument set to true;
                                    // a null bonus_num is shown as "0".
                                    absoluteSize(22, true)
                                }
                                    .apply {
                                        append("".styled {
                                            absoluteSize(14, true)
                                        })
                                    }
                            )

                            //保存收益余额
                            EarnBalancePref.setValue(centerBase.bonus_num ?: "0")

                            // 收益余额气泡提示逻辑
                            centerBase.profit_balance_remind?.takeIf { it.isNotEmpty() }?.let { earnTip ->
                                tv_earn_bubble.apply {
                                    text = earnTip
                                    makeVisible()

                                    // 处理动画
                                    if (centerBase.profit_balance_move.isNullOrEmpty() || centerBase.profit_balance_move == "0") {
                                        clearAnimation() // 清除动画
                                    } else {
                                        ShakeAnimator.INSTANCE.createShake(tv_earn_bubble, 4f) // 添加动画
                                    }
                                }
                            } ?: run {
                                // When profit_balance_remind is null or empty, the elvis branch
                                // hides the earnings bubble.
                                tv_earn_bubble.makeInvisible()
                            }

                            // 签车金
                            tv_checkcar_gold.setSpannedText(
                                centerBase.check_num.toString().styled {
                                    // The check-car gold figure uses the same two-size layout as
                                    // the earnings figure, built from check_num converted to text.
                                    absoluteSize(22, true)
                                }
                                    .apply {
                                        append("".styled {
                                            absoluteSize(14, true)
                                        })
                                    }
                            )

                            // 签车金气泡提示逻辑
                            centerBase.check_num_remind?.takeIf { it.isNotEmpty() }?.let { checkCarTip ->
                                tv_checkcar_gold_bubble.apply {
                                    text = checkCarTip
                                    makeVisible()

                                    // 处理动画
                                    if (centerBase.check_num_move.isNullOrEmpty() || centerBase.check_num_move == "0") {
                                        clearAnimation() // 清除动画
                                    } else {
                                        ShakeAnimator.INSTANCE.createShake(tv_checkcar_gold_bubble, 4f) // 添加动画
                                    }
                                }
                            } ?: run {
                                // When check_num_remind is null or empty, the elvis branch hides
                                // the check-car gold bubble.
                                tv_checkcar_gold_bubble.makeInvisible()
                            }

                            // 处理待支付提示
                            val waitValue = centerBase.wait?.toBigDecimalOrNull()?.toString() ?: "0"
                            // Each badge count is normalised through BigDecimal before it is
                            // compared with "0": for example "00" becomes "0" and the badge stays
                            // hidden, "3" stays "3" and is shown, and a null or non-numeric value
                            // falls back to "0".
                            if (waitValue == "0") {
                                tv_bubble_await_pay.makeInvisible()
                            } else {
                                tv_bubble_await_pay.text = waitValue
                                tv_bubble_await_pay.makeVisible()
                            }

                            // 处理服务中提示
                            val serviceValue =
                                centerBase.service?.toBigDecimalOrNull()?.toString() ?: "0"
                            // The in-service badge follows the same rule, based on the service
                            // field.
                            if (serviceValue == "0") {
                                tv_bubble_inservice.makeInvisible()
                            } else {
                                tv_bubble_inservice.text = serviceValue
                                tv_bubble_inservice.makeVisible()
                            }

                            // 处理待评价提示
                            val evaluatedValue =
                                centerBase.wait_discuss?.toBigDecimalOrNull()?.toString() ?: "0"
                            // The awaiting-review badge follows the same rule, based on
                            // wait_discuss.
                            if (evaluatedValue == "0") {
                                tv_bubble_await_evaluation.makeInvisible()
                            } else {
                                tv_bubble_await_evaluation.text = evaluatedValue
                                tv_bubble_await_evaluation.makeVisible()
                            }

                            // 处理签到状态
                            isSigned = centerBase.sign ?: false
                            if (isSigned) {
                                btn_sign_in.text = ""
                            } else {
                                btn_sign_in.text = ""
                            }

                            // 处理标签绑定逻辑
                            val oldTagList = PushTagsPref.getValue()
                            centerBase.tag_list?.takeIf { it.isNotEmpty() }?.let { tagList ->
                                val gson = Gson()

                                //标签有变化时先解绑
                                if (!oldTagList.isNullOrEmpty() && oldTagList != gson.toJson(tagList)) {
                                    val tags = gson.fromJson(oldTagList, Array<String>::class.java)
                                    PushServiceFactory.getCloudPushService().unbindTag(2, tags, null, null)
                                }

                                // Each element is cast to String, so an element of any other type
                                // throws ClassCastException at this point.
                                val tags = Array(tagList.size) { index ->
                                    tagList[index] as String
                                }
                                PushServiceFactory.getCloudPushService().bindTag(2, tags, null, null)

                                // 保存标签列表
                                PushTagsPref.setValue(gson.toJson(tagList))
                            }
                        }
                    }


                }, { })
        }

    }

    /**
     * 重新加载账户数据
     */
    private fun reloadAccountData() {
        // 如果未登录，不加载账户数据
        if (TokenPref.getValue().isNullOrEmpty()){
            // With no token, the detail request is skipped and userInfo keeps its last value.
            return
        }

        // A null detail is raised as an EMPTY LoadResult, and since the error callback is empty
        // nothing is shown to the user. On success, the preferences are written first and the
        // field is assigned last.
        launchWithLifecycle {
            MainApi.instance
                .detail()
                .request({ userInfo, _ ->
                    if (userInfo == null) {
                        // 处理用户信息为空的情况
                        throw LoadResult(LoadResult.LoadState.EMPTY)
                    }
                    // The service phone is saved only when it has text, so an empty value from the
                    // server keeps the number saved earlier.
                    if(!userInfo.service_tel.isNullOrEmpty()){
                        //保存客服电话
                        ServiceTelPref.setValue(userInfo.service_tel)
                    }

                    // 保存用户头像
                    UserPhotoShortPref.setValue(userInfo.user_photo_short)
                    // The pattern-login flag saved here is the one the login button reads to
                    // choose PatternLoginActivity.
                    PatternLoginPref.setValue(userInfo.shoushi_login)//是否开启手势登录
                    // Every successful detail load sets both the fingerprint and the pattern
                    // attempt counters back to 5.
                    FingerprintTimesPref.setValue(5)
                    PatternChancesPref.setValue(5)

                    //保存用户数据
                    this@MainMeFragment.userInfo = userInfo
                }, { })
        }
    }

    /**
     * 重新加载服务数据
     */
    private fun reloadServiceModel() {
        // The loading view covers the grid until the request ends. A null or empty list is thrown
        // as an EMPTY LoadResult, which the error branch turns into the empty view.
        serviceLoadService.showCallback(LoadingLoadState::class.java)

        launchWithLifecycle {
            ConfigApi.instance
                .getCenterNav()
                .request({ serviceList, _ ->
                    // 处理服务列表数据
                    if (serviceList == null || serviceList.isEmpty()) {
                        // 服务列表为空
                        throw LoadResult(LoadResult.LoadState.EMPTY)
                    } else {
                        // The new list replaces the adapter data and the success view is shown,
                        // both on the main thread, so the grid is rebound with the current
                        // userInfo and agent type.
                        withContext(Dispatchers.Main) {
                            // 设置服务列表数据
                            serviceAdapter.setNewData(serviceList)
                            //关闭加载页面
                            serviceLoadService.showSuccess()
                        }
                    }

                }, { error ->
                    // 处理错误情况
                    withContext(Dispatchers.Main) {
                        // EMPTY shows the empty view and ERROR_NETWORK the network-error view; any
                        // other state shows the generic error view with the error's message.
                        // Tapping these views calls reloadServiceModel through the retry lambda
                        // set in initData.
                        when (error.state) {
                            LoadResult.LoadState.EMPTY -> {
                                // 显示空数据提示
                                serviceLoadService.showCallback(
                                    EmptyLoadState::class.java
                                )
                            }
                            LoadResult.LoadState.ERROR_NETWORK -> {
                                // 显示网络错误提示
                                serviceLoadService.showCallback(
                                    NetworkErrorLoadState::class.java
                                )
                            }
                            else -> {
                                // 显示通用错误提示
                                serviceLoadService.showCallback(ErrorLoadState::class.java, error.message)
                            }
                        }
                    }
                })
        }
    }

    /**
     * 开始签到流程
     */
    private fun startSigning() {
        // A request goes out only while isSigned is false, which reloadCenterBase sets from the
        // server and a successful sign-in sets locally; once signed, a tap shows a toast and sends
        // nothing.
        if (!isSigned) {
            (activity as? BaseActivity)?.showTipLoading("")
            // 处理签到逻辑
            launchWithLifecycle {
                // The tip dialog opened before the request is closed by the third callback. The
                // error callback is empty, so a failed sign-in leaves the flag and the button text
                // unchanged.
                MainApi.instance
                    .signing()
                    .request({ _, _ ->
                        // 签到成功
                        isSigned = true
                        // The flag is set first and then the button text is changed on the main
                        // thread, so a second tap made while the text is still updating already
                        // sees isSigned as true.
                        withContext(Dispatchers.Main) {
                            btn_sign_in.text = ""
                        }
                        "".showInfoToast()
                    }, { }, {
                        // 关闭加载框
                        (activity as? BaseActivity)?.hideTipLoading()
                    })
            }
        } else {
            // 已经签过到了
            "".showInfoToast()
        }
    }

    override fun onVisible() {
        (activity as? BaseActivity)?.let {
            // Each time the page becomes visible, the status bar light mode is set to false for
            // the host activity, but only if that activity is a BaseActivity.
            setStatusBarLightMode(it, false)
        }

        // 调试模式
        runIfDebuggable { }
    }

    override fun onDestroy() {
        // 取消注册广播接收器
        (activity as? BaseActivity)?.unregisterReceiver(userChangeReceiver)
        super.onDestroy()
    }
    
    /**
     * Every resume reloads the center data, the grid and the account detail, then refreshes the
     * name and the masked phone number from the preferences. With no token, only the grid request
     * goes out and the header is left as it is.
     */
    override fun onResume() {
        super.onResume()
        // 重新加载数据，获取最新的用户信息
        reloadCenterBase()
        reloadServiceModel()
        reloadAccountData()
        // 如果已登录，更新昵称显示
        if (!TokenPref.getValue().isNullOrEmpty()) {
            // 处理昵称
            val nickname = NickNamePref.getValue(UserNamePref.getValue())
            if (nickname.isNullOrEmpty()) {
                tv_name.makeVisible()
                tv_name.text = ""
            } else {
                tv_name.makeVisible()
                tv_name.text = nickname
            }
            tv_member_id.text = MaskUtils.maskText(PhonePref.getValue().toString(), 3, 7)
        }
    }

    override fun onPostInit(savedInstanceState: Bundle?) {
        // Loads the service grid after setup; onResume also calls reloadServiceModel.
        reloadServiceModel()
    }

    /**
     * The order inside matters: the header comes first, then the grid's layout manager and
     * adapter, then the LoadService registration that reloadServiceModel needs, then the receiver,
     * and the click handlers last.
     */
    override fun initData(savedInstanceState: Bundle?) {
        // 状态栏占位
        view_status_bar.makeGone()

        // 调试模式
        runIfDebuggable {
            tv_debug.makeVisible()
            tv_debug.text = ""
        }

        // 处理滚动监听
        scroll_view.setOnScrollChangeListener { _, _, _, _, _ ->
        }

        // The token decides the header's starting state: with no token the page shows the
        // logged-out placeholders, and with a token it shows the cached avatar, name, phone number
        // and three figures.
        if (TokenPref.getValue().isNullOrEmpty()) {
            // 未登录状态
            iv_portrait.setImageResource(R.drawable.ic_portrait)

            // The same resets that the receiver makes for user_change_type 0.
            btn_login.makeVisible()
            btn_user_info.makeInvisible()
            tv_name.makeInvisible()
            tv_member_id.makeInvisible()
            tv_wallet_balance.text = "--"
            tv_earn_balance.text = "--"
            tv_checkcar_gold.text = "--"
            btn_sign_in.makeInvisible()
        } else {
            // 已登录状态

            btn_login.makeInvisible()
            btn_user_info.makeVisible()

            // 加载头像
            loadImageWithPlaceholder(
                iv_portrait, UserPhotoPref.getValue("")!!, R.drawable.ic_portrait
            )


            // 处理昵称
            val nickname = NickNamePref.getValue(UserNamePref.getValue())
            if (nickname.isNullOrEmpty()) {
                tv_name.makeVisible()
                tv_name.text = ""
            } else {
                tv_name.makeVisible()
                tv_name.text = nickname
            }
            // The cached phone number is read with an empty-string default before masking.
            tv_member_id.makeVisible()
            // 加载用户id
            tv_member_id.text = MaskUtils.maskText(PhonePref.getValue(""), 3, 7)

            // 处理余额
            val walletBalance = WalletBalancePref.getValue()
            // An empty cached figure shows "--" until reloadCenterBase fills in the value from the
            // server.
            if (walletBalance.isNullOrEmpty()) {
                tv_wallet_balance.text = "--"
            } else {
                tv_wallet_balance.text = walletBalance
            }

            // 处理收益余额
            val earnBalance = EarnBalancePref.getValue()
            if (earnBalance.isNullOrEmpty()) {
                tv_earn_balance.text = "--"
            } else {
                // The cached earnings use the same size-22 number and size-14 suffix layout that
                // reloadCenterBase applies.
                tv_earn_balance.setSpannedText(
                    earnBalance.styled {
                        absoluteSize(22, true)
                    }
                        .apply {
                            append("".styled {
                                absoluteSize(14, true)
                            })
                        }
                )
            }

            // 处理签车金
            val checkcarGold = CheckcarGoldPref.getValue()
            if (checkcarGold.isNullOrEmpty()) {
                tv_checkcar_gold.text = "--"
            } else {
                // The cached check-car gold is shown with the same two-size layout.
                tv_checkcar_gold.setSpannedText(
                    checkcarGold.styled {
                        absoluteSize(22, true)
                    }
                        .apply {
                            append("".styled {
                                absoluteSize(14, true)
                            })
                        }
                )
            }

            // The sign-in button is shown for a logged-in user; its text is set later by
            // reloadCenterBase once the server reports the sign-in state.
            btn_sign_in.makeVisible()
        }

        // 服务列表设置
        recycler_service_view.layoutManager =
            object : GridLayoutManager(context, 4) {
                // The grid uses four columns, and its vertical scrolling is turned off so that it
                // never scrolls on its own.
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
        recycler_service_view.adapter = serviceAdapter

        // The registration wraps recycler_service_view so the load views can replace it; the
        // lambda is the retry action for the empty and error views.
        serviceLoadService =
            LoadUtils.getDefault().register(recycler_service_view) {
                reloadServiceModel()
            }

        // 注册广播接收器
        (activity as? BaseActivity)?.registerReceiver(userChangeReceiver, IntentFilter("action_user_change"))

        bindClickListeners()
    }

    /**
     * 绑定点击监听器
     */
    private fun bindClickListeners() {
        // 登录按钮点击事件
        btn_login.setOnClickListener {//跳转到登录
            // The fingerprint login is checked first, then the pattern login, and the normal login
            // flow is used only when neither preference equals "1".
            if(FingerprintLoginPref.getValue() == "1"){
                startActivity(FingerprintLoginActivity::class.java)
            }else if(PatternLoginPref.getValue() == "1"){
                startActivity(PatternLoginActivity::class.java)
            }else{
                LoginManager.startLogin()
            }
        }
        
        // 详细信息按钮点击事件
        btn_user_info.setOnClickListener {//跳转到个人详细信息
            // Most actions below run inside checkLoginStatus; the check-car gold button and grid
            // type 6 skip that check.
            requireContext().checkLoginStatus {
                startActivity(UserInfoActivity::class.java)

            }
        }
        
        // 签到按钮点击事件
        btn_sign_in.setOnClickListener {
            requireContext().checkLoginStatus {
                startSigning()
            }
        }
        
        // 我的钱包点击
        btn_wallet.setOnClickListener {
            requireContext().checkLoginStatus {
                startActivity(MyWalletActivity::class.java){
                    // The check_num comes from the last center response, so it is null until one
                    // arrives or after a null response.
                    it.putExtra("check_num", centerBase?.check_num)//签车金数量
                }
            }
        }
        
        // 我的收益点击
        btn_earn.setOnClickListener {
            requireContext().checkLoginStatus {
                startWebActivity(
                    title = "",
                    url = "",
                    isShare = false,
                    requestCode = 1,
                    type = 1
                )
            }
        }
        
        // 签车金点击
        btn_checkcar_gold.setOnClickListener {
            startWebActivity(
                title = "",
                url = ""
            )
        }
        
        // 待支付
        btn_await_pay.setOnClickListener {
            requireContext().checkLoginStatus {
                startActivity(OrderActivity::class.java){
                    // The four order buttons open OrderActivity with the orderStatus values "1",
                    // "2", "3" and "10", matching their labels.
                    it.putExtra("orderStatus", "1")
                }
            }
        }
        
        // 服务中
        btn_inservice.setOnClickListener {
            requireContext().checkLoginStatus {
                startActivity(OrderActivity::class.java){
                    it.putExtra("orderStatus", "2")
                }
            }
        }
        
        // 待评价
        btn_await_evaluation.setOnClickListener {
            requireContext().checkLoginStatus {
                startActivity(OrderActivity::class.java){
                    it.putExtra("orderStatus", "3")
                }
            }
        }
        
        // 全部订单
        btn_all_order.setOnClickListener {
            requireContext().checkLoginStatus {
                startActivity(OrderActivity::class.java){
                    it.putExtra("orderStatus", "10")
                }
            }
        }
        
        // 服务网格项点击事件
        serviceAdapter.setOnItemClickListener { _, _, position ->
            val item = serviceAdapter.data[position] as MeServiceEntity?

            when (item?.type) {
                1 -> {//车辆管理
                    requireContext().checkLoginStatus {
                        // Vehicle entry: the default vehicle is fetched first. No vehicle opens
                        // AddCarActivity627 with seller_type 10, and a vehicle opens
                        // ChangeCarActivity627 with request code 1 and vehicel_id. A failed
                        // request also opens the add screen.
                        launchWithLifecycle {
                            MainApi.instance
                                .getDefaultVehicle()
                                .request({ carInfo, _ ->
                                    withContext(Dispatchers.Main) {
                                        if (carInfo == null) {
                                            startActivity(AddCarActivity627::class.java){
                                                it.putExtra("seller_type", 10)
                                            }
                                        } else {
                                            startActivity(ChangeCarActivity627::class.java, 1){
                                                it.putExtra("vehicel_id", carInfo.vehicle_id)
                                                it.putExtra("seller_type", -1)
                                            }
                                        }
                                    }
                                }, {
                                    withContext(Dispatchers.Main) {
                                        startActivity(AddCarActivity627::class.java){
                                            it.putExtra("seller_type", 10)
                                        }
                                    }
                                })
                        }

                    }
                }

                2 -> {//代言/买代言
                    requireContext().checkLoginStatus {
                        // A nonzero agent type, as saved by reloadCenterBase, opens AgentActivity;
                        // 0 opens the purchase screen.
                        val agentFlag = AgentTypePref.getValue()
                        if (agentFlag != 0) {
                            startActivity(AgentActivity::class.java)
                        } else {
                            startActivity(BuyAgentActivity::class.java)
                        }
                    }
                }

                3 -> {//我的充值
                    requireContext().checkLoginStatus {
                        startActivity(WalletRechargeActivity::class.java)
                    }
                }

                4 -> {
                    requireContext().checkLoginStatus {
                        startWebActivity(
                            title = "",
                            url = ""
                        )
                    }
                }

                5 -> {
                    requireContext().checkLoginStatus {
                        // Type 5 opens the web page the same way as the earnings button: not
                        // shareable, request code 1 and type 1.
                        startWebActivity(
                            title = "",
                            url = "",
                            isShare = false,
                            requestCode = 1,
                            type = 1
                        )
                    }
                }

                // Customer service opens without a login check.
                6 -> startActivity(CustomerServiceActivity::class.java)
                7 -> {
                    requireContext().checkLoginStatus {
                        startActivity(FeedbackActivity::class.java)
                    }
                }
                8 -> {
                    requireContext().checkLoginStatus {
                        startActivity(SettingActivity::class.java)
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
