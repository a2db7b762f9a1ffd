/*
 * Loads the user's refund data, shows the amounts, refund reasons and refund notes, and then
 * guides a refund through dialogs that end in a payment dialog. initData fills the views and the
 * reason list from a single getRefound request. The refund button runs addTitleBar, which may show
 * the server's tip text in a dialog, and then startRefund. startRefund checks that a reason is
 * chosen, that a balance is left and that a pay password is set, and only then opens
 * PayFragmentDialog. refundBean and adapter.selectedPosition are the state these steps share.
 */
package com.teldatro.inspection.modules.me

import android.content.Intent
import android.os.Bundle
import android.annotation.SuppressLint
import android.graphics.Color
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.showToastAt
import zenmerix.integrate.utils.startActivity
import zenmerix.integrate.widget.SmoothCheckBox
import zenmerix.integrate.widget.TitleBar
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.teldatro.inspection.R
import com.teldatro.inspection.api.MainApi
import com.teldatro.inspection.entity.GetRefundBean
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.modules.order.OrderActivity
import com.teldatro.inspection.modules.pay.PayFragmentDialog
import com.teldatro.inspection.modules.setting.SettingPayPasswrodActivity
import com.teldatro.inspection.utils.checkLoginStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.flyco.animation.SlideExit.SlideBottomExit
import com.flyco.animation.BounceEnter.BounceTopEnter
import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.dialog.widget.NormalDialog
import com.teldatro.inspection.entity.IsPaypwsPref

@ContentLayout(R.layout.activity_wallet_refund)
class WalletRefundActivity : BaseActivity() {

    /**
     * Stays null until the request succeeds; the refund checks read its yue string as a number.
     */
    var refundBean: GetRefundBean? = null
    /**
     * Holds the refund reason strings, and its selectedPosition is the chosen reason that
     * startRefund reads.
     */
    val adapter = Adapter()
    /**
     * Keeps the last payment dialog created, which is rebuilt on each refund attempt.
     */
    private var payDialog: PayFragmentDialog? = null

    /**
     * No title bar is supplied here; the layout's own TitleBar is configured in initData instead.
     */
    override fun createTitleBar(): Nothing? {
        return null
    }

    @SuppressLint("SetTextI18n")
    override fun initData(savedInstanceState: Bundle?) {
        findViewById<TitleBar>(R.id.title_bar).apply {
            setTitle("养车券退款")
            setForegroundColor(Color.WHITE)
            setDefaultBackAction()
        }

        findViewById<RecyclerView>(R.id.rv_wallet_refund).apply {
            layoutManager = LinearLayoutManager(this@WalletRefundActivity)
            adapter = this@WalletRefundActivity.adapter
        }

        // Opens the order list with order_status 10, with the launch passed through
        // checkLoginStatus.
        findViewById<TextView>(R.id.tv_wallet_refund_chakan).setOnClickListener {
            checkLoginStatus(this) {
                startActivity(OrderActivity::class.java) {
                    it.putExtra("order_status", 10)
                }
            }
        }

        // Setting selectedPosition redraws the list, so only the tapped reason shows as checked.
        adapter.setOnItemClickListener { _, _, position ->
            adapter.selectedPosition = position
        }
        // Despite its name, addTitleBar decides whether the tip dialog comes before the refund
        // steps.
        findViewById<TextView>(R.id.tv_wallet_refund).setOnClickListener {
            addTitleBar()
        }


        // The loading indicator shown here is hidden in onFinally, so it closes on both success
        // and failure.
        showTipLoading()
        launchWithLifecycle {
            val api = MainApi.instance.getRefound()
            api.request(
                onSuccess = { bean, _ ->
                    withContext(Dispatchers.Main) {
                        refundBean = bean
                        findViewById<TextView>(R.id.tv_price_tui).text = "${bean?.balance}元"
                        findViewById<TextView>(R.id.tv_price_butie).text = "${bean?.kou}元"
                        findViewById<TextView>(R.id.tv_price_xian).text = "${bean?.yue}元"
                        findViewById<TextView>(R.id.tv_tip).text = bean?.msg
                        adapter.setNewData(bean?.because)
                        // The notes are joined one per line under the heading; for example, notes
                        // ["a", "b"] give "退款须知\na\nb\n".
                        var xuzhi = "退款须知\n"
                        bean?.xuzhi?.let { lines ->
                            for (s in lines) {
                                xuzhi = xuzhi + s + "\n"
                            }
                        }
                        findViewById<TextView>(R.id.tv_wallet_refund_xuzhi).text = xuzhi
                    }
                },
                onFailure = { e ->
                    showErrorToast(e.message)
                },
                onFinally = {
                    hideTipLoading()
                })
        }
    }

    // Shows the refund tip first when there is one, otherwise goes on with the refund
    private fun addTitleBar() {
        val tv = findViewById<TextView>(R.id.tv_tip)
        val str = tv.text
        // The tip text comes from bean.msg, so an empty message skips every dialog and asks for
        // confirmation instead.
        if (str.isNullOrEmpty()) {
            startRefund(false)
        } else {
            val dialog = NormalDialog(this)
            // A yue of "0" or "0.00" parses to 0.0, so the dialog gets only an acknowledge button
            // and no refund path; a yue that is not a number parses to null and takes the
            // two-button branch.
            if (refundBean?.yue?.toDoubleOrNull() == 0.0) {
                dialog.content(findViewById<TextView>(R.id.tv_tip).text.toString())
                dialog.style(1)
                dialog.btnNum(1)
                dialog.btnTextColor(*intArrayOf(getResColor(this, R.color.colorAccent)))
                dialog.btnText(*arrayOf("知道了"))
                dialog.titleTextSize(23f)
                dialog.showAnim(BounceTopEnter())
                dialog.dismissAnim(SlideBottomExit())
                dialog.show()
                dialog.setOnBtnClickL(*arrayOf(OnBtnClickL {
                    dialog.dismiss()
                }))
            } else {
                dialog.content(findViewById<TextView>(R.id.tv_tip).text.toString())
                dialog.style(1)
                dialog.btnNum(2)
                dialog.btnTextColor(*intArrayOf(getResColor(this, R.color.colorAccent)))
                dialog.btnText(*arrayOf("暂不退款", "继续退款"))
                dialog.titleTextSize(23f)
                dialog.showAnim(BounceTopEnter())
                dialog.dismissAnim(SlideBottomExit())
                dialog.show()
                // The first button only closes the dialog, while the second goes on with isTip =
                // true, which skips the extra confirmation.
                dialog.setOnBtnClickL(*arrayOf(OnBtnClickL {
                    dialog.dismiss()
                }, OnBtnClickL {
                    dialog.dismiss()
                    startRefund(true)
                }))
            }
        }
    }

    /**
     * isTip true means the user already agreed in the tip dialog, so the payment dialog opens
     * directly; false shows a confirmation dialog first.
     */
    private fun startRefund(isTip: Boolean) {
        // The checks run in a fixed order of reason, then balance, then password, and the first
        // one that fails shows its toast and stops the refund.
        if (adapter.selectedPosition == -1) {
            showToastAt("请选择退款原因")
            return
        }
        if (refundBean?.yue?.toDoubleOrNull() == 0.0) {
            showToastAt("暂无养车券可退")
            return
        }
        // Only a stored value of exactly 1 counts as having a pay password; any other value opens
        // the settings screen in "set" mode.
        if (IsPaypwsPref.getValue() != 1) {
            showToastAt("请设置支付密码")
            val intent = Intent(this, SettingPayPasswrodActivity::class.java)
            intent.putExtra("type", "set")
            startActivity(intent)
            return
        }
        if (isTip) {
            payDialog = PayFragmentDialog().apply {
                arguments = Bundle().apply {
                    // The arguments carry the selected reason text and the balance string into the
                    // payment dialog.
                    putString("reson", adapter.data[adapter.selectedPosition])
                    putString("yue", refundBean?.yue!!)
                }
            }
            payDialog?.show(supportFragmentManager, "walletRefund")
        } else {
            val dialog = NormalDialog(this)
            dialog.content("确认要退款吗？")
            dialog.style(1)
            dialog.btnNum(2)
            dialog.btnTextColor(*intArrayOf(getResColor(this, R.color.colorAccent)))
            dialog.btnText(*arrayOf("暂不退款", "继续退款"))
            dialog.titleTextSize(23f)
            dialog.showAnim(BounceTopEnter())
            dialog.dismissAnim(SlideBottomExit())
            dialog.show()
            dialog.setOnBtnClickL(*arrayOf(OnBtnClickL {
                dialog.dismiss()
            }, OnBtnClickL {
                dialog.dismiss()
                payDialog = PayFragmentDialog().apply {
                    arguments = Bundle().apply {
                        putString("reson", adapter.data[adapter.selectedPosition])
                        putString("yue", refundBean?.yue!!)
                    }
                }
                payDialog?.show(supportFragmentManager, "walletRefund")
            }))
        }
    }

    /**
     * A single-choice list of reason strings in which each row shows a check box.
     */
    class Adapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_wallet_refund) {
        /**
         * -1 means no reason is chosen; each assignment refreshes the whole list so the old check
         * clears.
         */
        var selectedPosition = -1
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        /**
         * A row is checked when its layout position minus the header count equals
         * selectedPosition; for example, with one header, layout position 3 matches index 2.
         */
        override fun convert(helper: BaseViewHolder, item: String?) {
            helper.setText(R.id.tv_item_wallet_refund, item ?: "")
            helper.getView<SmoothCheckBox>(R.id.scb_item_wallet_refund)
                .setChecked(selectedPosition == helper.layoutPosition - headerLayoutCount, true)
        }
    }
}
