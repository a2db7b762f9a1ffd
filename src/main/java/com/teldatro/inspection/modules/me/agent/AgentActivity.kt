/*
 * Shows the agent earnings screen and routes the user to the agent sub-screens. getData loads the
 * agent record through AgentApi and stores it in agentInfo. It then fills the profit views and
 * shows or hides buttons based on agnet_type and improAble. If signing is required, it blocks the
 * screen with a dialog. The loadService registered in initData shows the result state once each
 * load ends. onResume reloads on every return, so signing or certification done elsewhere shows up
 * here. The click handlers read the last loaded agentInfo, so most of them act on null values
 * until a load has succeeded.
 */
package com.teldatro.inspection.modules.me.agent

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.loadUtil.LoadService
import zenmerix.integrate.loadUtil.LoadUtils
import zenmerix.integrate.loadUtil.callback.EmptyLoadState
import zenmerix.integrate.loadUtil.callback.ErrorLoadState
import zenmerix.integrate.loadUtil.callback.NetworkErrorLoadState
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.makeGone
import zenmerix.integrate.utils.makeVisible
import zenmerix.integrate.utils.setSpannedText
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.showToast
import zenmerix.integrate.utils.startActivity
import zenmerix.integrate.utils.styled
import zenmerix.integrate.widget.TitleBar
import com.teldatro.inspection.R
import com.teldatro.inspection.api.AgentApi
import com.teldatro.inspection.api.MainApi
import com.teldatro.inspection.entity.myAgentsEntity
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.modules.fuel.MyEarnActivity
import com.teldatro.inspection.modules.setting.RealNameCertificationActivity
import com.teldatro.inspection.modules.startWebActivity
import com.teldatro.inspection.utils.checkLoginStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.flyco.animation.SlideExit.SlideBottomExit
import com.flyco.animation.BounceEnter.BounceTopEnter
import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.dialog.widget.NormalDialog
import com.teldatro.inspection.entity.RealNameStatus

/**
 * The page layout comes from the annotation, and initData looks up its views directly by id.
 */
@ContentLayout(R.layout.activity_agent)
class AgentActivity : BaseActivity() {
    /**
     * Registered over content_layout in initData; getData's onFinally calls it, so the
     * registration must happen before any load completes.
     */
    private lateinit var loadService: LoadService<*>
    /**
     * The last successful myAgents response, read later by the click handlers; it stays null until
     * the first load succeeds.
     */
    var agentInfo: myAgentsEntity? = null
    /**
     * A one-shot flag so the face-to-face share dialog opens at most once per activity instance,
     * even though onResume reloads many times.
     */
    private var shouldShowCode: Boolean = true

    /**
     * Asks memberShare with "0" and null for a QR code and shows it in AgentCodeDialog under the
     * "code" argument; the dialog is shown on the main thread because it touches the fragment
     * manager, and a failure shows nothing.
     */
    private fun getAgentShare() {//合作代理面对面邀请
        launchWithLifecycle {
            val body = MainApi.instance.memberShare("0", null)
            body.request({ result, _ ->//二维码id
                withContext(Dispatchers.Main) {
                    AgentCodeDialog().apply {
                        arguments = Bundle().apply {
                            putString("code", result?.qrcode)
                        }
                    }.show(supportFragmentManager, "分享代理面对面")
                }
            }, onFailure = {

            })
        }
    }

    /**
     * Keeps the base title bar but hides its divider; it stays null if the base returns null.
     */
    override fun createTitleBar(): TitleBar?  = super.createTitleBar()?.apply {
        setDividerVisible(false)
    }

    @SuppressLint("SetTextI18n")
    fun getData() {
        launchWithLifecycle {
            val body = AgentApi.instance.myAgents()
            body.request({ result, _ ->
                withContext(Dispatchers.Main) {
                    // Skips all view work once the activity is destroyed, because the response can
                    // arrive after the user has left.
                    if (result != null && !isDestroyed) {
                        agentInfo = result
                        findViewById<TextView>(R.id.tv_agent_cumulative).text = "￥" + result.totalProfit
                        findViewById<TextView>(R.id.tv_agent_today).text = "￥"  + result.todayProfit
                        // Shows the balance with a currency sign at 0.8 relative size; when
                        // members is null the amount is empty, so only the sign appears.
                        setSpannedText(findViewById<TextView>(R.id.tv_agent_shouyi),
                            styled("￥") { relativeSize(0.8f) }
                                .apply { append(styled(result.members?.profit_balance ?: "") {}) }
                        )
                        // When agnet_type is "13", the agent, recommend, contract and
                        // authorization buttons are hidden and no signing prompt is shown.
                        if (result.agnet_type == "13")
                        {
                            findViewById<LinearLayout>(R.id.btn_my_agent).makeGone()
                            findViewById<LinearLayout>(R.id.btn_recommend_agent).makeGone()
                            findViewById<LinearLayout>(R.id.btn_agent_contract).makeGone()
                            findViewById<LinearLayout>(R.id.btn_authorization).makeGone()
                            // This needs both the caller's isShowCode extra, which defaults to
                            // false, and the flag; clearing the flag first stops later onResume
                            // reloads from requesting the share code again.
                            if (shouldShowCode && intent.getBooleanExtra("isShowCode", false)) {
                                shouldShowCode = false
                                getAgentShare()
                            }
                        }else{
                            // Only improAble equal to 1 shows the recommend and my-agent entries;
                            // any other value, including null, hides them.
                            if (result.improAble == 1)
                            {
                                findViewById<LinearLayout>(R.id.btn_recommend_agent).makeVisible()
                                findViewById<LinearLayout>(R.id.btn_my_agent).makeVisible()
                            }else{
                                findViewById<LinearLayout>(R.id.btn_recommend_agent).makeGone()
                                findViewById<LinearLayout>(R.id.btn_my_agent).makeGone()
                            }
                            // The prompt appears only when is_must_sign is 1 and either real-name
                            // status is 0 or is_sign is not 1. For example, status 0 and
                            // is_must_sign 1 asks for certification first, while status 1, is_sign
                            // 0 and is_must_sign 1 asks only for the contract. Because getData
                            // runs on each resume, the prompt returns each time these conditions
                            // still hold.
                            if ((RealNameStatus.getValue()==0||agentInfo?.is_sign!=1)&&agentInfo?.is_must_sign==1)
                            {
                                val dialog = NormalDialog(this@AgentActivity)
                                dialog.content(if (RealNameStatus.getValue()==0)  "您尚未实名认证，请先进行实名认证，并签订推广电子合同" else "您还没有签订合同，请先签订推广电子合同")
                                dialog.style(1)
                                dialog.title("提示")
                                dialog.btnNum(2)
                                dialog.btnTextColor(getResColor(this@AgentActivity,R.color.colorAccent),getResColor(this@AgentActivity,R.color.colorAccent))
                                dialog.btnText("返回", "确定")
                                dialog.titleTextSize(23f)
                                dialog.showAnim(BounceTopEnter())
                                dialog.dismissAnim(SlideBottomExit())
                                dialog.show()
                                // The dialog cannot be cancelled by touching outside or by back,
                                // so the user must pick one of its two buttons.
                                dialog.setCanceledOnTouchOutside(false)
                                dialog.setCancelable(false)
                                dialog.setOnBtnClickL(object : OnBtnClickL {
                                    override fun onBtnClick() {
                                        // The left button leaves the screen entirely rather than
                                        // letting the user stay without signing.
                                        finish()
                                    }
                                }, object : OnBtnClickL {
                                    override fun onBtnClick() {
                                        dialog.dismiss()
                                        // This repeats the dialog's condition: status 0 goes to
                                        // certification with type "agent", otherwise is_sign is
                                        // not 1 here, so the user goes to signing.
                                        if (RealNameStatus.getValue()==0)
                                        {
                                            startActivity(RealNameCertificationActivity::class.java) {
                                                it.putExtra("type", "agent")
                                            }
                                        }else{
                                            if (agentInfo?.is_sign!=1)
                                            {
                                                checkLoginStatus {
                                                    startActivity(AgentSigningActivity::class.java)
                                                }
                                            }
                                        }
                                    }
                                })
                            }
                        }

                    } else {
                        // An empty response is reported by throwing a LoadResult in EMPTY state;
                        // onFinally maps that state to EmptyLoadState.
                        throw LoadResult(LoadResult.LoadState.EMPTY)
                    }
                }
            }, onFailure = { e ->
                withContext(Dispatchers.Main) {
                    if (!isDestroyed) showErrorToast(e.message)
                }
            }, onFinally = { result ->
                withContext(Dispatchers.Main) {
                    // A null result means success; network errors, empty data and other errors
                    // each get their own callback, and the error view carries the result message.
                    if (result == null) loadService.showSuccess()
                    else when (result.state) {
                        LoadResult.LoadState.ERROR_NETWORK -> loadService.showCallback(NetworkErrorLoadState::class.java)
                        LoadResult.LoadState.EMPTY -> loadService.showCallback(EmptyLoadState::class.java)
                        else -> loadService.showCallback(ErrorLoadState::class.java, result.message)
                    }
                }
            })
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume keeps the profits and sign status current after returning from
        // signing, certification or withdrawal.
        getData()
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The block is the retry action of the load-state views, so tapping an error or empty view
        // calls getData again.
        loadService = LoadUtils.getDefault().register(findViewById<LinearLayout>(R.id.content_layout)){
            getData()
        }


        // Both the invite and recommend buttons open AgentCodeActivity; only the type extra, "0"
        // here and "1" for recommend, and the display texts differ.
        findViewById<LinearLayout>(R.id.btn_invitation).setOnClickListener {//邀请
            this.checkLoginStatus {
                startActivity(AgentCodeActivity::class.java) {
                    it.putExtra("type", "0")
                    it.putExtra("title", "扫描二维码，即可成为示例平台会员")
                    it.putExtra("scan", "扫一扫即可成为会员")
                }
            }
        }
        findViewById<LinearLayout>(R.id.ll_agent_withdrawal).setOnClickListener {//提现
            this.checkLoginStatus {
                startActivity(MyEarnActivity::class.java) {
                    // These extras come from agentInfo, so before a load has succeeded they are
                    // passed as null.
                    it.putExtra("total_profit", agentInfo?.members?.toatl_profit)
                    it.putExtra("profit_balance", agentInfo?.members?.profit_balance)
                }
            }

        }

        findViewById<LinearLayout>(R.id.btn_recommend_agent).setOnClickListener {//推广
            this.checkLoginStatus {
                startActivity(AgentCodeActivity::class.java) {
                    it.putExtra("type", "1")
                    it.putExtra("title", "扫描二维码，即可成为推广会员")
                    it.putExtra("scan", "扫一扫即可成为推广员")
                }
            }
        }

        findViewById<LinearLayout>(R.id.btn_my_agent).setOnClickListener {//我的代理
            // The click does nothing until a loaded record has agnets, and string templates turn
            // any null count into the text "null".
            if (agentInfo?.agnets != null) {
                this.checkLoginStatus {
                    startActivity(MyAgentActivity::class.java) {
                        it.putExtra("totalProfit", "${agentInfo!!.agnets!!.totalProfit}")
                        it.putExtra("directAgent", "${agentInfo!!.agnets!!.directAgent}")
                        it.putExtra("indirectAgent", "${agentInfo!!.agnets!!.indirectAgent}")
                    }
                }
            }
        }
        findViewById<LinearLayout>(R.id.btn_my_member).setOnClickListener {//我的会员
            // As with my-agent, this waits for members to be loaded and passes each count as a
            // string.
            if (agentInfo?.members != null) {
                this.checkLoginStatus {
                    startActivity(MyMemberActivity::class.java) {
                        it.putExtra("direct_num", "${agentInfo!!.members!!.direct_num}")
                        it.putExtra("indirect_num", "${agentInfo!!.members!!.indirect_num}")
                        it.putExtra("essence_num", "${agentInfo!!.members!!.essence_num}")
                        it.putExtra("totalProfit", "${agentInfo!!.members!!.totalProfit}")
                    }
                }
            }
        }
        findViewById<LinearLayout>(R.id.btn_earn_collect).setOnClickListener {//收益汇总
            this.checkLoginStatus {
                // The profit summary is an H5 page opened in the web screen after the login check.
                startWebActivity("https://api.platform.example/h5/profitCollect.html", "收益汇总")
            }
        }

        findViewById<LinearLayout>(R.id.btn_agent_contract).setOnClickListener {//代理协议
            // There are three routes: unverified users go to certification, verified but unsigned
            // users go to signing, and signed users see the contract image from
            // agentInfo.contract.
            if (RealNameStatus.getValue()==0)
            {
                this.checkLoginStatus {
                    startActivity(RealNameCertificationActivity::class.java) {
                        it.putExtra("type", "agent")
                    }
                }
            }else{
                if (agentInfo?.is_sign!=1)
                {
                    this.checkLoginStatus {
                        startActivity(AgentSigningActivity::class.java)
                    }
                }else{
                    this.checkLoginStatus {
                        startActivity(AgentImgActivity::class.java) {
                            it.putExtra("contract", agentInfo?.contract)
                        }
                    }
                }
            }

        }
        findViewById<LinearLayout>(R.id.btn_authorization).setOnClickListener {//授权书
            // This does nothing before the first load; a loaded but unsigned agent gets a toast
            // instead of the authorization letter.
            if (agentInfo != null) {
                if (agentInfo?.is_sign!=1)
                {
                    showToast("请先签署推广员合同")
                } else {
                    // The authorization screen receives the contract number, name, member type,
                    // power, phone, card id and expiry, all taken from agentInfo. Unlike the other
                    // entries, it opens without a login check.
                    startActivity(ShouQuanShuActivity::class.java)      {
                        it.putExtra("shouquan_no", agentInfo?.contract)
                        it.putExtra("shouquan_name", agentInfo?.user_name)
                        it.putExtra("shouquan_membertype", agentInfo?.memberTypeName)
                        it.putExtra("shouquan_power", agentInfo?.powerName)
                        it.putExtra("shouquan_phone", agentInfo?.phone)
                        it.putExtra("shouquan_cardid", agentInfo?.user_card)
                        it.putExtra("shouquan_validity", agentInfo?.time_up)
                    }
                }
            }
        }
    }
}
