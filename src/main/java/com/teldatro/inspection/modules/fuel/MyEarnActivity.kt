/*
 * Shows the user's earnings screen: a tab pager with an earnings-detail page and a
 * withdrawal-detail page, a header amount that changes with the selected page, and a withdrawal
 * entry point. Both the bottom button and the title-bar menu on the second page call checkSign.
 * checkSign asks AgentApi for the binding state and then shows a phone-binding dialog, runs the
 * cash-index and sign requests, opens a web page, or opens NewWithdrawCashActivity. Amounts come
 * from the launching intent's "total_profit" and "profit_balance" extras, which initData reads
 * once.
 */
package com.teldatro.inspection.modules.fuel

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.base.BaseFragment
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.makeGone
import zenmerix.integrate.utils.makeVisible
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.showToastAt
import zenmerix.integrate.utils.startActivity
import zenmerix.integrate.widget.TitleBar
import com.teldatro.inspection.R
import com.teldatro.inspection.api.AgentApi
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.modules.startWebActivity
import com.teldatro.inspection.modules.fuel.fragment.EarnDetailFragment
import com.teldatro.inspection.modules.fuel.fragment.WithdrawalDetailFragment
import com.teldatro.inspection.modules.me.NewWithdrawCashActivity
import com.teldatro.inspection.modules.me.agent.AgentSendCodeDialog
import com.teldatro.inspection.modules.me.agent.AgentSetRealNameDialog
import kotlinx.android.synthetic.main.activity_my_earn.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.math.RoundingMode

@ContentLayout(R.layout.activity_my_earn)
class MyEarnActivity : BaseActivity() {

    /**
     * Each holds the dialog most recently created by checkSign; a new instance replaces the old
     * one each time the matching branch runs.
     */
    var sendCodeDialog: AgentSendCodeDialog? = null
    var realNameDialog: AgentSetRealNameDialog? = null

    private val pages = arrayListOf<BaseFragment>()
    /**
     * Built when the activity is constructed, so it binds to this activity's
     * supportFragmentManager; it reads the shared pages list on each call, so pages must be filled
     * before the adapter is attached to the pager.
     */
    private val pagerAdapter = PagerAdapter(supportFragmentManager)

    /**
     * Returns the stored fragment instances instead of creating new ones, and takes each tab title
     * from that fragment's getTitle2.
     */
    inner class PagerAdapter(fm: FragmentManager) : androidx.fragment.app.FragmentStatePagerAdapter(fm) {
        override fun getCount(): Int = pages.size
        override fun getPageTitle(position: Int): CharSequence? = pages[position].getTitle2()
        override fun getItem(position: Int): BaseFragment = pages[position]
    }

    /**
     * Hides the title bar's divider; if the base class creates no title bar, this returns null.
     */
    override fun createTitleBar(): TitleBar? {
        return super.createTitleBar()?.apply {
            setDividerVisible(false)
        }
    }

    /**
     * The loading indicator shown here is hidden only by the third callback passed to request. The
     * bind state picks the branch: 0 offers phone binding, 1 runs cash index and then sign, 2
     * signs directly, and 3 opens withdrawal at once. A null entity has a null state, so it falls
     * to the toast branch.
     */
    fun checkSign() {
        showTipLoading()
        launchWithLifecycle {
            AgentApi.instance.isBind().request({ bindEntity, _ ->
                withContext(Dispatchers.Main) {
                    when (bindEntity?.state){
                        0 -> {
                            // A two-button confirm dialog; the click listeners are attached after
                            // show(), through setOnBtnClickL at the end of this branch.
                            val dialog = com.flyco.dialog.widget.NormalDialog(this@MyEarnActivity)
                            dialog.content("提现需要验证手机以保证您的资金安全，是否绑定？")
                            dialog.style(1)
                            dialog.btnNum(2)
                            dialog.btnTextColor(
                                getResColor(this@MyEarnActivity, R.color.colorAccent),
                                getResColor(this@MyEarnActivity, R.color.colorAccent)
                            )
                            dialog.btnText("否", "是")
                            dialog.titleTextSize(23f)
                            dialog.showAnim(com.flyco.animation.BounceEnter.BounceTopEnter())
                            dialog.dismissAnim(com.flyco.animation.SlideExit.SlideBottomExit())
                            dialog.show()
                            val cancelListener = com.flyco.dialog.listener.OnBtnClickL {
                                dialog.dismiss()
                            }
                            // The right-hand button toasts the server message and opens
                            // AgentSendCodeDialog with a "type" argument of "9".
                            val confirmListener = com.flyco.dialog.listener.OnBtnClickL {
                                dialog.dismiss()
                                showErrorToast(bindEntity?.msg ?: "")
                                sendCodeDialog = AgentSendCodeDialog()
                                sendCodeDialog!!.arguments = Bundle().apply {
                                    putString("type", "9")
                                }
                                sendCodeDialog!!.show(supportFragmentManager, "show")
                            }
                            dialog.setOnBtnClickL(cancelListener, confirmListener)
                        }
                        1 -> {
                            launchWithLifecycle {
                                // The phone is bound already: the cash index checks the real name
                                // before signing.
                                AgentApi.instance.cashIndex().request({ _, _ ->
                                    AgentApi.instance.signAgent().request({ signEntity, _ ->
                                        withContext(Dispatchers.Main) {
                                            startWebActivity(signEntity?.url?: "")
                                        }
                                    }, {
                                        // Error code 20326 opens the withdrawal screen instead of
                                        // a toast; any other code only toasts.
                                        if (it.code == 20326) {
                                            withContext(Dispatchers.Main) {
                                                startActivity(NewWithdrawCashActivity::class.java)
                                            }
                                        } else {
                                            showErrorToast(it.message)
                                        }
                                    })
                                }, {
                                    // The error toast shows for every failure. Code 20013 also opens
                                    // the real-name dialog.
                                    showErrorToast(it.message)
                                    withContext(Dispatchers.Main) {
                                        when (it.code) {
                                            20013 -> {
                                                showErrorToast(bindEntity?.msg ?: "")
                                                realNameDialog = AgentSetRealNameDialog()
                                                realNameDialog!!.show(supportFragmentManager, "show")
                                            }
                                        }
                                    }
                                })
                            }
                        }
                        // Same sign request as in state 1, but with no cash-index check first.
                        2 -> {
                            launchWithLifecycle {
                                AgentApi.instance.signAgent().request({ signEntity, _ ->
                                    withContext(Dispatchers.Main) {
                                        startWebActivity(signEntity?.url?: "")
                                    }
                                }, {
                                    if (it.code == 20326) {
                                        withContext(Dispatchers.Main) {
                                            startActivity(NewWithdrawCashActivity::class.java)
                                        }
                                    } else {
                                        showErrorToast(it.message)
                                    }
                                })
                            }
                        }
                        3 -> {
                            startActivity(NewWithdrawCashActivity::class.java)
                        }
                        else -> showToastAt("未知状态")
                    }
                }
            }, {
                showErrorToast(it.message)
            }, {
                hideTipLoading()
            })
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initData(bundle: Bundle?) {

        // The guard stops a second initData call from adding duplicate fragments to the shared
        // list.
        if(pages.isEmpty()) {
            pages.add(EarnDetailFragment())
            pages.add(WithdrawalDetailFragment())
        }
        view_pager.adapter = pagerAdapter
        tab_layout.setupWithViewPager(view_pager)
        // Selects the first tab so the pager and the header text set below start in the same
        // state.
        tab_layout.getTabAt(0)?.select()

        btn_withdrawal.setOnClickListener {
            checkSign()
        }
        val totalProfit = intent.getStringExtra("total_profit")!!
                .toBigDecimal().setScale(2, RoundingMode.HALF_UP).toDouble()
        val profitBalance = intent.getStringExtra("profit_balance")!!
                .toBigDecimal().setScale(2, RoundingMode.HALF_UP).toDouble()

        // onPageSelected is not called for the page shown at start, so the page-0 header is set
        // here directly.
        tv_notes.text = "累计总收益"
        tv_money.text = "￥$totalProfit"

        // Page 0 shows the total profit and the bottom layout and clears the title menu; page 1
        // shows the withdrawn amount, hides the bottom layout and adds a title-bar menu that calls
        // checkSign.
        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                when(position) {
                    0 -> {
                        tv_notes.text = "累计总收益"
                        tv_money.text = "￥$totalProfit"
                        makeVisible(expandable_bottom_layout)
                        titleBar?.setMenuText("", null)
                    }
                    1 -> {
                        tv_notes.text = "累计提现"
                        // The withdrawn amount is total minus balance, rounded again through
                        // BigDecimal so it always has two decimals; for example, 10.0 minus 2.5
                        // gives 7.5, which is shown as ￥7.50.
                        tv_money.text =  "￥" + (totalProfit - profitBalance)
                            .toString().toBigDecimal().setScale(2, RoundingMode.HALF_UP).toString()
                        makeGone(expandable_bottom_layout)
                        titleBar?.setMenuText("提现") {
                            checkSign()
                        }
                    }
                }
            }
            // Scroll events are not used; only page selection changes the header.
            override fun onPageScrollStateChanged(state: Int) {
            }
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }
        })
    }
}
