/*
 * Sells agent upgrades: it loads the purchasable agent types and the available pay methods, shows
 * each agent type as a swipeable tab page, and takes the user through payment for the one
 * selected. getData fills the shared agentList, the fragments list and the pay-way adapter; the
 * page listener and the buy button later read those same structures by tab position, so they rely
 * on the list order built there. A confirmed purchase goes one of two ways: pay codes 8 and 10
 * open a WeChat mini program, and every other code first creates an order on the server and then
 * hands its data to the matching SDK. After a successful payment the WeChat mini-program and
 * WeChat app-pay callbacks, and onSuccess for the CcbPayPlatform, all set AgentTypePref to 1, open
 * either real-name certification (when RealNameStatus is 0) or AgentSigningActivity, and finish
 * this screen.
 */
package com.teldatro.inspection.modules.me.agent

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StrikethroughSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager

import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.base.BaseFragment
import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.showInfoToast
import zenmerix.integrate.utils.showToast
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.gone
import zenmerix.integrate.utils.visible
import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.isDebuggable
import zenmerix.integrate.utils.startActivity
import zenmerix.integrate.widget.TitleBar

import com.ccb.ccbnetpay.message.CcbPayResultListener
import com.ccb.ccbnetpay.platform.CcbPayPlatform
import com.ccb.ccbnetpay.platform.Platform
import com.google.android.material.tabs.TabLayout
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.teldatro.inspection.R
import com.teldatro.inspection.api.PaymentApi
import com.teldatro.inspection.api.AgentApi
import com.teldatro.inspection.entity.AgentListEnity
import com.teldatro.inspection.entity.PayWay
import com.teldatro.inspection.entity.RealNameStatus
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.modules.startWebActivity
import com.teldatro.inspection.modules.setting.RealNameCertificationActivity
import com.teldatro.inspection.utils.pay.alipay.AliPay
import com.teldatro.inspection.wxapi.WXEntryActivity
import com.teldatro.inspection.wxapi.WXPayEntryActivity

import kotlinx.android.synthetic.main.activity_buy_agent.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.flyco.animation.SlideExit.SlideBottomExit
import com.flyco.animation.BounceEnter.BounceTopEnter
import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.dialog.widget.NormalDialog
import com.teldatro.inspection.entity.AgentTypePref
import com.teldatro.inspection.entity.PayTypePref
import com.teldatro.inspection.entity.TokenPref

@ContentLayout(R.layout.activity_buy_agent)
class BuyAgentActivity : BaseActivity(), CcbPayResultListener {

    /**
     * Null until the agent-list request succeeds; the buy button checks its list before paying,
     * while the page listener assumes it is already set.
     */
    private var agentList: AgentListEnity? = null
    /**
     * One page per agent in server order, so page index, tab index and agentList.list index all
     * refer to the same agent.
     */
    private val fragments = arrayListOf<BaseFragment>()
    /**
     * Filled by getData; its selectedPosition picks the pay method when the purchase is confirmed.
     */
    private val payWayAdapter = PayWay.Adapter()

    override fun createTitleBar(): TitleBar? = super.createTitleBar()?.apply {
        setDividerVisible(false)
    }

    @SuppressLint("")
    fun getData() {
        // The tip is hidden in the completion callback of the agent-list request, whether the
        // request succeeded or failed.
        showTipLoading("")
        launchWithLifecycle {

            AgentApi.instance.agentList().request({ data, _ ->
                data ?: throw LoadResult(LoadResult.LoadState.EMPTY)
                agentList = data

                // View and adapter work is switched to the main thread because this callback runs
                // inside the coroutine's request handling.
                withContext(Dispatchers.Main) {
                    data.list?.forEach {
                        // Null strings become empty strings; agent_id is passed on as the
                        // fragment's agentType and may stay null.
                        val fragment = AgentFragment().setAgentInfo(it.agent_cost ?: "", it.act_price ?: "", it.agent_id, it.money_name ?: "")
                        // Every agent must have a name, since it becomes the tab title; a null
                        // name throws here.
                        fragment.setTitle(it.agent_name!!)
                        fragments.add(fragment)
                    }

                    et_buy_agent.setText(data.invitecode)
                    // The adapter reads the fragments list live, so pages appear in the order
                    // agents were added above.
                    buy_agent_list_viewpager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
                        override fun getCount(): Int = fragments.size
                        override fun getPageTitle(position: Int): CharSequence {
                            return fragments[position].getTitle2()
                        }

                        override fun getItem(position: Int): BaseFragment = fragments[position]
                    }
                    buy_agent_list_tablayout.tabMode = TabLayout.MODE_SCROLLABLE
                    buy_agent_list_tablayout.getTabAt(0)?.select()
                    // Linking after the adapter is set lets the tab layout build one tab per page
                    // from getPageTitle.
                    buy_agent_list_tablayout.setupWithViewPager(buy_agent_list_viewpager)
                    // The page listener only fires when the page changes, so the texts for the
                    // first agent are set here; the list must hold at least one agent.
                    check_webview_text.text = "《" + data.list?.get(0)?.agent_name + ""
                    tv_agent_details.text = data.list!![0].act_desc
                    // The deadline shows only when the price string has no '0' character at all:
                    // "12.5" shows it, while "10" or "0" hides it.
                    if (!data.list!![0].act_price.orEmpty().contains("0")) {
                        tv_agent_time.text = "活动截止日期：" + data.list?.get(0)?.end_date
                        tv_agent_time.visible()
                    } else {
                        tv_agent_time.gone()
                    }
                }
            }, {
                showErrorToast(it.message)
            }, {
                hideTipLoading()
            })
            // Pay methods for the "agent" purpose are fetched in the same coroutine, after the
            // agent-list request.
            PaymentApi.instance.payTypes("agent", null).request({ data, _ ->
                withContext(Dispatchers.Main) {
                    payWayAdapter.setNewData(data)
                }
            }, {
                showErrorToast(it.message)
            })


        }
    }


    override fun initConfig(savedInstanceState: Bundle?) {
        // Resets the shared mini-program result callback; a new one is set only when a
        // mini-program payment starts below.
        WXEntryActivity.setCallback(null)

        // With vertical scrolling turned off, the pay-way list never scrolls by itself and shows
        // all its rows in the page.
        recycler_pay_way_view.layoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean = false
        }
        recycler_pay_way_view.adapter = payWayAdapter
        // Each tap flips the box's own checked state; the buy button reads that state before
        // anything else.
        check_box.setOnClickListener {
            check_box.setChecked(!check_box.isChecked, true)
        }
        // The request runs asynchronously, so the page listener below is attached before any page
        // exists.
        getData()

        buy_agent_list_viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            @SuppressLint("")
            override fun onPageSelected(position: Int) {
                check_webview_text.text = "" + fragments[position].getTitle2() + ""
                btn_login.text = if (check_webview_text.text.contains("")) "" else ""
                // The details come from agentList at the same index as the page, so this needs
                // getData to have stored agentList first.
                tv_agent_details.text = agentList!!.list!![position].act_desc?.replace("", "\n")
                // Unlike the first page's check, this one shows the deadline for any price other
                // than exactly "0", including a null price.
                if (agentList?.list?.get(position)?.act_price != "0") {
                    tv_agent_time.text = "活动截止日期：" + agentList?.list?.get(position)?.end_date
                    tv_agent_time.visible()
                } else {
                    tv_agent_time.gone()
                }
            }

        })

        check_webview_text.setOnClickListener {
            when (check_webview_text.text.contains("")) {
                true -> {
                    startWebActivity(this, "", "")
                }
                else -> {
                    startWebActivity(this, "", "")
                }
            }
        }


        btn_login.setOnClickListener {
            when {
                // The purchase stops here until the agreement box is ticked and the agent list has
                // loaded.
                !check_box.isChecked -> showToast("")
                agentList?.list == null -> showToast("")
                else -> {
                    // The screen's views, named here so that inside the dialog's apply they are
                    // not looked up in the dialog.
                    val check_webview_text = check_webview_text
                    val buy_agent_list_tablayout = buy_agent_list_tablayout
                    val et_buy_agent = et_buy_agent
                    // The dialog asks the user to confirm that the fee or deposit cannot be spent
                    // or refunded.
                    NormalDialog(this).apply {
                        when (check_webview_text.text.contains("")) {
                            true -> content("普通推广员升级费不能用来消费和退款，你确认开通普通推广员吗？")
                            else -> content("高级推广员保证金不能用来消费和退款，你确认开通高级推广员吗？")
                        }
                        style(1)
                        title("")
                        btnNum(2)
                        btnTextColor(getResColor(this@BuyAgentActivity, R.color.colorAccent),
                                getResColor(this@BuyAgentActivity, R.color.colorAccent))
                        btnText("", "")
                        titleTextSize(23.0f)
                        showAnim(BounceTopEnter())
                        dismissAnim(SlideBottomExit())
                        show()
                        // The first button only closes the dialog; the second starts payment.
                        setOnBtnClickL(OnBtnClickL {
                            dismiss()
                        }, OnBtnClickL {
                            dismiss()
                            // Needs the pay types to have loaded; with no data this lookup throws.
                            val payType = payWayAdapter.data[payWayAdapter.selectedPosition]
                            showTipLoading("正在跳转第三方支付，请等待")
                            launchWithLifecycle {
                                // Only pay code 7 sends "android" as the extra order field; every
                                // other code sends an empty value.
                                val xcx = if (payType.pay_code == "7") "android" else ""

                                // Pay codes 8 and 10 are paid through the WeChat mini program
                                if (payType.pay_code == "8" || payType.pay_code == "10") {
                                    // Set before the request goes out. Result "3" counts as paid
                                    // and "999" as failed, which reopens a fresh copy of this
                                    // screen; any other result does nothing.
                                    WXEntryActivity.setCallback { s, s2, s3 ->
                                        if (s == "3"){
                                            showInfoToast("")
                                            if (RealNameStatus.getValue() == 0){
                                                startActivity(RealNameCertificationActivity::class.java){
                                                    it.putExtra("type", "agent")
                                                }
                                            }else{
                                                startActivity(AgentSigningActivity::class.java)
                                            }

                                            AgentTypePref.setValue(1)
                                            finish()
                                        } else if(s=="999") {
                                            showErrorToast(s2)
                                            startActivity(BuyAgentActivity::class.java)
                                            finish()
                                        }
                                    }
                                    val iwxapi = WXAPIFactory.createWXAPI(this@BuyAgentActivity, "")
                                    val req = WXLaunchMiniProgram.Req()
                                    req.userName = ""
                                    // The agent comes from the selected tab, so with agent_id 5,
                                    // pay code 8 and invite code ABC the path carries
                                    // agent_id=5&pay_id=8&code=ABC&type=agent and then the token;
                                    // a null agent_id throws.
                                    req.path = "pages/orderModule/payLoading/payLoading?agent_id=" + agentList?.list?.get(buy_agent_list_tablayout.selectedTabPosition)?.agent_id!! + "&pay_id=" + payType.pay_code + "&code=" + et_buy_agent.text.toString() + "&type=agent" + "&token=" + TokenPref.getValue()
                                    // The WeChat SDK reads type 0 as the release mini program and
                                    // 1 as the test one, so debuggable builds open the test
                                    // program.
                                    req.miniprogramType = if (isDebuggable()) 1 else 0
                                    iwxapi.sendReq(req)
                                    // The loading tip is hidden as soon as the request is sent,
                                    // because the result arrives later through the callback set
                                    // above.
                                    hideTipLoading()
                                } else {
                                    // A missing agent id or pay code throws before any order is
                                    // created.
                                    AgentApi.instance.createOrder(agentList?.list?.get(buy_agent_list_tablayout.selectedTabPosition)?.agent_id
                                            ?: throw NullPointerException(), payType.pay_code
                                            ?: throw NullPointerException(), et_buy_agent.text.toString(), xcx).request({ data, _ ->
                                        when (payType.pay_code) {
                                            "3" -> {
                                                AliPay(this@BuyAgentActivity).apply {
                                                    pay(data?.str
                                                            ?: throw NullPointerException(), "agent")
                                                }
                                            }
                                            "2" -> {
                                                // The order's WeChat fields go to startWxPay, which
                                                // checks all seven for null before paying.
                                                startWxPay(data!!.appid, data.noncestr, data.`package`, data.partnerid, data.prepayid, data.sign, data.timestamp)
                                            }
                                            "7" -> {
                                                PayTypePref.setValue(-1)
                                                val builder = CcbPayPlatform.Builder()
                                                // This activity is set as the listener, so the bank
                                                // SDK reports back through onSuccess and onFailed
                                                // below.
                                                builder.setActivity(this@BuyAgentActivity as Activity)
                                                builder.setListener(this@BuyAgentActivity as CcbPayResultListener)
                                                builder.setParams(data!!.str)
                                                builder.setPayStyle(Platform.PayStyle.APP_OR_H5_PAY)
                                                builder.build().pay()
                                            }
                                            else -> {
                                                showErrorToast("支付方式不可用")
                                            }
                                        }


                                    }, {
                                        showErrorToast(it.message)
                                    }, {
                                        hideTipLoading()
                                    })
                                }


                            }
                        })

                    }
                }
            }
        }
    }


    override fun onSuccess(result: MutableMap<String, String>) {
        // toBoolean accepts only "true", in any letter case; "false", "1" or a missing key all
        // close the screen without opening the next step.
        val success = result["SUCCESS"]

        if (success?.toBoolean() == true) {
            AgentTypePref.setValue(1)
            when (RealNameStatus.getValue()) {
                0 -> {
                    startActivity(RealNameCertificationActivity::class.java) {
                        it.putExtra("type", "agent")
                    }
                }

                else -> {
                    startActivity(AgentSigningActivity::class.java)
                }
            }
            finish()
        } else {
            finish()
        }
    }

    override fun onFailed(s: String?) {
        // Only a message is shown; the screen stays open so the user can try again.
        showToast(s ?: "")
    }

    private fun startWxPay(appId: String?, nonceStr: String?, `package`: String?, partnerId: String?, prepaidId: String?, sign: String?, timeStamp: Int?) {
        // If any field is missing, an error is shown and no payment request is sent.
        if (appId == null || nonceStr == null || `package` == null || partnerId == null || prepaidId == null || sign == null || timeStamp == null) showErrorToast("") else {

            // The completion handler is registered before the request is sent, so it is already in
            // place when WeChat returns the pay result.
            WXPayEntryActivity.setWxPay {
                when (RealNameStatus.getValue()) {
                    0 -> {
                        startActivity(RealNameCertificationActivity::class.java) {
                            it.putExtra("type", "agent")
                        }
                    }
                    else -> {
                        startActivity(AgentSigningActivity::class.java)
                    }
                }


                AgentTypePref.setValue(1)
                finish()
            }

            PayTypePref.setValue(-1)
            WXAPIFactory.createWXAPI(this, null).apply {
                // The app is registered with the appId the order returned before the pay request
                // is sent.
                registerApp(appId)
                val request = PayReq()
                request.appId = appId
                request.nonceStr = nonceStr
                request.packageValue = `package`
                request.partnerId = partnerId
                request.prepayId = prepaidId
                request.sign = sign
                // The SDK takes the timestamp as a string, so 1700000000 becomes "1700000000".
                request.timeStamp = timeStamp.toString()
                sendReq(request)
            }


        }

    }


    /**
     * One tab page per agent: it shows the name, the price and, when there is a discount, the old
     * price struck through.
     */
    class AgentFragment : BaseFragment() {
        private var cost = ""
        private var actPrice = ""
        /**
         * Holds the agent_id passed in by getData; it may be null.
         */
        private var agentType: Int? = 0
        private var agentName = ""

        fun setAgentInfo(cost: String, actPrice: String, agentType: Int?, agentName: String): AgentFragment {
            this.cost = cost
            this.actPrice = actPrice
            this.agentType = agentType
            this.agentName = agentName
            // Kept in the arguments as well, which the system hands back when it rebuilds the page
            // after a rotation; onCreate reads them again.
            arguments = Bundle().apply {
                putString("cost", cost)
                putString("actPrice", actPrice)
                putSerializable("agentType", agentType)
                putString("agentName", agentName)
            }
            return this
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // The arguments set in setAgentInfo must exist; requireArguments throws when the
            // fragment was made without them.
            cost = requireArguments().getString("cost", "")
            actPrice = requireArguments().getString("actPrice", "")
            // Comes back as null when agent_id was null, which selects the background in the
            // else-less branch below.
            agentType = requireArguments().getSerializable("agentType") as Int?
            agentName = requireArguments().getString("agentName", "")
        }

        @SuppressLint("")
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            val view = inflater.inflate(R.layout.item_agent_fragment, container, false)
            val ivAgentBg = view.findViewById<ImageView>(R.id.iv_agent_bg)
            val tvAgentName = view.findViewById<TextView>(R.id.tv_agent_name)
            val tvAgentCost = view.findViewById<TextView>(R.id.tv_agent_cost)
            val tvActPrice = view.findViewById<TextView>(R.id.tv_act_price)
            tvAgentName.text = agentName
            tvAgentCost.text = "" + cost
            // A price that is missing or not a number counts as 0.0, so no discount is shown; with
            // actPrice "99" and cost "199", the main price reads 99 and the struck-through line
            // reads 199.
            if ((actPrice.toDoubleOrNull() ?: 0.0) > 0) {
                val spannableString = SpannableStringBuilder()

                spannableString.apply {
                    append("" + cost)
                    // The strike runs over the whole appended text, from 0 to the builder's
                    // current length.
                    setSpan(StrikethroughSpan(), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                tvAgentCost.text = "" + actPrice
                tvActPrice.text = spannableString
            }

            // Only agentType 2 gets the woshidaili_putong background; null and every other value
            // get woshidail_gaoji.
            if (agentType == null || agentType != 2) {
                ivAgentBg.setImageResource(R.drawable.woshidail_gaoji)
            } else {
                ivAgentBg.setImageResource(R.drawable.woshidaili_putong)
            }


            return view
        }
    }

}
