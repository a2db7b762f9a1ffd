/*
 * Shows the user's withdrawable profit and lets them withdraw it to a wallet or a bank card.
 * getData fetches the cash index from AgentApi when the screen is set up and again on every
 * resume. It stores the result in cashIndex, fills in the labels, shows or hides the two channel
 * rows, and installs the "withdraw all" handler for the current agent_type. The two channel check
 * boxes are kept mutually exclusive and record their choice in cashType. applyOrientation checks
 * the entered amount and the account flags before opening PayFragmentDialog.
 */
package com.teldatro.inspection.modules.me

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.startActivity
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.makeGone
import zenmerix.integrate.utils.makeVisible
import zenmerix.integrate.utils.KeyboardUtils
import zenmerix.integrate.utils.setSpannedText
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.showToastAt
import zenmerix.integrate.utils.styled
import zenmerix.integrate.widget.SmoothCheckBox
import zenmerix.integrate.widget.TitleBar

import com.teldatro.inspection.R
import com.teldatro.inspection.api.AgentApi
import com.teldatro.inspection.entity.CashIndexEnity
import com.teldatro.inspection.entity.RealNameStatus
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.modules.pay.PayFragmentDialog
import com.teldatro.inspection.modules.setting.AddBrakCarActivity
import com.teldatro.inspection.modules.setting.RealNameCertificationActivity
import com.teldatro.inspection.modules.setting.SettingPayPasswrodActivity
import com.teldatro.inspection.utils.MaskUtils
import com.teldatro.inspection.utils.checkLoginStatus

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.teldatro.inspection.entity.IsPaypwsPref

/**
 * ** 新提现页面
 */
@ContentLayout(value = R.layout.activity_new_withdraw)
class NewWithdrawCashActivity : BaseActivity() {

    /**
     * Withdrawal channel sent to the pay dialog as cash_type: "0" for the wallet row and "2" for
     * the bank card row. It defaults to "0" even though both boxes start unchecked, so
     * applyOrientation separately requires one box to be checked.
     */
    private var cashType = "0"
    /**
     * Stays null until the first successful fetch. The bank row click handler and the withdraw-all
     * handlers read it when they run, not when they are installed.
     */
    private var cashIndex: CashIndexEnity? = null

    /**
     * Same title bar as the base class, with its divider hidden.
     */
    override fun createTitleBar(): TitleBar? {
        return super.createTitleBar()
            ?.apply { setDividerVisible(false) }
    }

    /**
     * Refetching here means the card row and balance are up to date after returning from the
     * add-card, certification or pay-password screens this activity starts.
     */
    override fun onResume() {
        super.onResume()
        getData()
    }

    override fun initData(savedInstanceState: Bundle?) {

        // Hides the bottom bar while the soft keyboard is open and restores it when the keyboard
        // closes.
        KeyboardUtils.setKeyboardShowListener(this) { isShow ->
            findViewById<LinearLayout>(R.id.view_bottom).let {
                if (isShow) {
                    it.makeGone()
                } else {
                    it.makeVisible()
                }
            }
        }

        getData()
        findViewById<Button>(R.id.btn_querentixian).setOnClickListener {
            applyOrientation()
        }
        findViewById<RelativeLayout>(R.id.rl_qianbao).setOnClickListener {
            findViewById<SmoothCheckBox>(R.id.check_box).setChecked(true, true)
            cashType = "0"
        }

        // Selecting the card channel is refused until data has loaded and a bank card exists. In
        // both cases a toast is shown and cashType is left unchanged.
        findViewById<RelativeLayout>(R.id.rl_yinhangka).setOnClickListener {
            if (cashIndex == null) {
                showToastAt("正在获取您的用户信息")
                return@setOnClickListener
            }

            if (cashIndex?.bank_card.isNullOrEmpty()) {
                showToastAt("请先填写您的银行卡信息")
                return@setOnClickListener
            }

            findViewById<SmoothCheckBox>(R.id.cb_yinhangka).setChecked(true, true)
            cashType = "2"
        }

        // Placeholder that only shows a toast. getData replaces this listener once data arrives.
        findViewById<TextView>(R.id.tv_profit_whole).setOnClickListener {
            showErrorToast("获取数据中，请稍后")
        }


        // Checking one box unchecks the other, but only if the other's row is visible. Only the
        // checked=true branch does anything, so unchecking the partner does not bounce back into
        // this listener.
        findViewById<SmoothCheckBox>(R.id.check_box).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                cashType = "0"
                findViewById<RelativeLayout>(R.id.rl_yinhangka).let {
                    if (it.visibility == View.VISIBLE) {
                        findViewById<SmoothCheckBox>(R.id.cb_yinhangka).setChecked(false, true)
                    }
                }
            }
        }

        findViewById<SmoothCheckBox>(R.id.cb_yinhangka).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                cashType = "2"
                findViewById<RelativeLayout>(R.id.rl_qianbao).let {
                    if (it.visibility == View.VISIBLE) {
                        findViewById<SmoothCheckBox>(R.id.check_box).setChecked(false, true)
                    }
                }
            }
        }

        // Both channels start unchecked. Because the listeners only react to checked=true, these
        // calls leave cashType unchanged.
        findViewById<SmoothCheckBox>(R.id.check_box).setChecked(false)
        findViewById<SmoothCheckBox>(R.id.cb_yinhangka).setChecked(false)


        //添加银行卡
        findViewById<TextView>(R.id.tv_add_bank).setOnClickListener {

            // Adding or changing a card requires a real-name status of 1. Otherwise the
            // certification screen opens with type "name".
            if (RealNameStatus.getValue() != 1) {
                showToastAt("请先完善个人信息")
                checkLoginStatus {
                    startActivity(RealNameCertificationActivity::class.java) {
                        it.putExtra("type", "name")
                    }
                }
                return@setOnClickListener
            }

            checkLoginStatus {
                startActivity(AddBrakCarActivity::class.java)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun getData() {
        launchWithLifecycle {
            // The success callback switches to the main dispatcher because everything after this
            // point updates views.
            AgentApi.instance.cashIndex().request({ data, _ ->
                cashIndex = data
                withContext(Dispatchers.Main) {

                    // Each tips1 entry is followed by a newline. A null list leaves only the
                    // heading.
                    findViewById<TextView>(R.id.tv_wenxintishi).text =
                        "温馨提示：\n${(data?.tips1 ?: listOf()).joinToString("") { "$it\n" }}"

                    findViewById<TextView>(R.id.tv_money_man).text = "满${data?.minimum}元可提现"

                    findViewById<TextView>(R.id.tv_profit_money).setSpannedText(
                        styled("收益可提现余额 ") { }.apply {
                            append(styled(data?.profit ?: "0.00") {
                                color(Color.parseColor("#FFFF461B"))
                            })
                            append(styled(" 元") { })
                        }
                    )

                    // With no card on file, the card row is hidden and the link offers to add one.
                    // With a card, the link offers to change it and the number is shown through
                    // MaskUtils.maskText.
                    if (data?.bank_card.isNullOrEmpty()) {
                        findViewById<RelativeLayout>(R.id.rl_yinhangka).makeGone()
                        findViewById<TextView>(R.id.tv_add_bank).text = "+添加银行卡"
                    } else {
                        findViewById<RelativeLayout>(R.id.rl_yinhangka).makeVisible()
                        findViewById<TextView>(R.id.tv_add_bank).text = "+修改银行卡"
                        val bankCard: String = data?.bank_card!!
                        findViewById<TextView>(R.id.tv_yinghangkahao).text =
                            MaskUtils.maskText(
                                bankCard,
                                3,
                                bankCard.length - 4
                            )
                    }

                    // The wallet row is visible only when way equals "1". When it is hidden,
                    // withdrawal can go only to the bank card.
                    if (data?.way == "1")
                        findViewById<RelativeLayout>(R.id.rl_qianbao).makeVisible()
                    else
                        findViewById<RelativeLayout>(R.id.rl_qianbao).makeGone()

                    // Agent type "13" matches isVip in applyOrientation, which requires multiples
                    // of 30. Other types use multiples of the minimum.
                    if (data?.agent_type == "13") {

                        findViewById<TextView>(R.id.tv_profit_whole).setOnClickListener {
                            val profit = cashIndex?.profit?.toDoubleOrNull()
                            val minimum = cashIndex?.minimum?.toDoubleOrNull()

                            val etWithdraw = findViewById<EditText>(R.id.et_new_withdraw)
                            if (profit != null && minimum != null) {
                                if (profit < minimum) {
                                    etWithdraw.setText("0")
                                } else {
                                    // Worked example: profit 95.50 gives 95 / 30 = 3, so 90 is
                                    // filled in. If profit is below the minimum, 0 is filled in
                                    // instead.
                                    val num = (profit.toInt() / 30).toInt()
                                    etWithdraw.setText("${num * 30}")
                                }
                            }

                            // Takes the digits before the decimal point and rounds them down to a
                            // multiple of the minimum. For profit "95.50" and minimum "50": 95 /
                            // 50 = 1, so the field is set to 50.
                            val integerPart = cashIndex!!.profit!!.substring(
                                0,
                                cashIndex!!.profit!!.indexOf(".")
                            ).toInt()
                            val ke = (integerPart) / cashIndex?.minimum!!.toInt()

                            etWithdraw.setText((ke * cashIndex?.minimum!!.toInt()).toString())
                        }

                    } else {
                        // Non-VIP withdraw-all rounds the balance down to a multiple of the
                        // minimum. Both values are truncated to Int first.
                        findViewById<TextView>(R.id.tv_profit_whole).setOnClickListener {

                            val profit = cashIndex?.profit?.toDoubleOrNull()
                            val minimum = cashIndex?.minimum?.toDoubleOrNull()

                            val etWithdraw = findViewById<EditText>(R.id.et_new_withdraw)
                            if (profit != null && minimum != null) {
                                // Worked example: profit 95.5 and minimum 20 give 95 / 20 = 4,
                                // then 4 * 20 = 80.
                                etWithdraw.setText(
                                    (profit.toInt() / minimum.toInt() * minimum.toInt()).toString()
                                )
                            }
                        }
                    }

                }
            }, {
                // On a failed fetch, cashIndex keeps its previous value and the error message is
                // shown as a toast.
                showErrorToast(it.message)
            })
        }
    }

    /**
     * Runs the checks in order, and each failure shows a toast and stops. The order is: amount
     * present, within balance, at least the minimum, the right multiple, a channel row available,
     * a channel checked, real-name status, then pay password. Missing fetched values count as 0.
     */
    private fun applyOrientation() {

        val profit = cashIndex?.profit?.toDoubleOrNull() ?: 0.0
        val minimum = cashIndex?.minimum?.toDoubleOrNull() ?: 0.0
        val isVip = cashIndex?.agent_type == "13"

        val text = findViewById<EditText>(R.id.et_new_withdraw).text
        if (text.isNullOrEmpty()) {
            showToastAt("请填写提现金额")
            return
        }

        // The entered integer is compared with the decimal balance. For example, an input of 96
        // with a profit of 95.5 is rejected as insufficient.
        if (text.toString().toInt() > profit) {
            showToastAt("收益余额不足")
            return
        }

        if (text.toString().toInt() < minimum) {
            showToastAt("最小提现金额${minimum}元")
            return
        }

        // Worked example: with a minimum of 20, an input of 90 leaves 90 % 20 = 10, which is
        // rejected, while 80 passes.
        if (!isVip) {
            if (text.toString().toDouble() % minimum > 0) {
                showToastAt("请输入${minimum}的整倍数")
                return
            }
        }

        if (isVip) {
            if (text.toString().toDouble() % 30 > 0) {
                showToastAt("请输入30的整倍数")
                return
            }
        }

        // If both the wallet and card rows are hidden, no channel is available at all, so the user
        // is sent to add a card.
        findViewById<RelativeLayout>(R.id.rl_qianbao).let { qianbao ->
            if (qianbao.visibility != View.VISIBLE) {
                findViewById<RelativeLayout>(R.id.rl_yinhangka).let {
                    if (it.visibility != View.VISIBLE) {
                        showToastAt("请先添加银行卡")
                        return
                    }
                }
            }
        }

        // This check is what makes cashType meaningful, because the field holds "0" even when
        // nothing is selected.
        if (!findViewById<SmoothCheckBox>(R.id.check_box).isChecked &&
            !findViewById<SmoothCheckBox>(R.id.cb_yinhangka).isChecked
        ) {
            showToastAt("请选择提现方式")
            return
        }

        // Same real-name gate as the add-card link. The certification screen opens with type
        // "name".
        if (RealNameStatus.getValue() != 1) {
            showToastAt("请先完善个人信息")
            checkLoginStatus {
                startActivity(RealNameCertificationActivity::class.java) {
                    it.putExtra("type", "name")
                }
            }
            return
        }

        // A pay password must be set (flag value 1) before the pay dialog can collect it.
        // Otherwise the setup screen opens with type "set".
        if (IsPaypwsPref.getValue() != 1) {
            showToastAt("请设置支付密码")
            checkLoginStatus {
                startActivity(SettingPayPasswrodActivity::class.java) {
                    it.putExtra("type", "set")
                }
            }
            return
        }

        // Both values are passed to the dialog as strings: the channel code and the text exactly
        // as typed.
        PayFragmentDialog().apply {
            arguments = Bundle().apply {
                putString("cash_type", cashType)
                putString("amount", text.toString())
            }
            show(supportFragmentManager, "withdraw")
        }
    }
}
