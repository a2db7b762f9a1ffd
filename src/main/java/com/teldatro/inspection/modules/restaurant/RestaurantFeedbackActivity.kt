/*
 * Shows a fixed list of refund reasons as a single-choice list and, once the user confirms,
 * submits the chosen reason for the order id passed in the launching intent. initData attaches the
 * nested Adapter, whose selectedPosition records the tapped row. The button click reads that
 * position, opens a two-button dialog that cannot be cancelled, and the confirm button starts a
 * lifecycle-bound request that closes the activity on success. The loading tip is shown before the
 * request and hidden in the third callback given to request.
 */
package com.teldatro.inspection.modules.restaurant

import com.flyco.dialog.widget.NormalDialog
import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.animation.BounceEnter.BounceTopEnter
import com.flyco.animation.SlideExit.SlideBottomExit
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.makeGone
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.showInfoToast
import zenmerix.integrate.utils.showToastAt
import zenmerix.integrate.widget.SmoothCheckBox
import zenmerix.integrate.widget.TitleBar
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.teldatro.inspection.R
import com.teldatro.inspection.api.SellerApi
import com.teldatro.inspection.entity.request
import kotlinx.android.synthetic.main.activity_feedback_restaurant.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@ContentLayout(R.layout.activity_feedback_restaurant)
class RestaurantFeedbackActivity : BaseActivity() {
    /**
     * The text of the selected entry is itself sent as the refund reason, not its index.
     */
    private val feedbackReasons = arrayListOf("向商家少支付", "向商家多支付", "支付时输入错误")
    private val adapter = Adapter()

    override fun createTitleBar(): TitleBar? {
        return super.createTitleBar()?.apply { setDividerVisible(false) }
    }

    override fun initData(savedInstanceState: Bundle?) {
        rv_feedback.layoutManager = LinearLayoutManager(this)
        rv_feedback.adapter = adapter
        adapter.setNewData(feedbackReasons)

        btn_buy_order.setOnClickListener {
            // -1 means no row has been chosen yet; selectedPosition starts there and changes only
            // when a row is tapped.
            if (adapter.selectedPosition != -1) {
                var insuranceLevelDialog = NormalDialog(this)
                insuranceLevelDialog.content("是否确认申请退款")
                insuranceLevelDialog.style(1)
                insuranceLevelDialog.title("温馨提示")
                insuranceLevelDialog.btnNum(2)
                insuranceLevelDialog.btnTextColor(*intArrayOf(getResColor(R.color.colorAccent)))
                insuranceLevelDialog.btnText(
                    *arrayOf(
                        "取消",
                        "确认"
                    )
                )
                insuranceLevelDialog.titleTextSize(23F)
                insuranceLevelDialog.showAnim(BounceTopEnter())
                insuranceLevelDialog.dismissAnim(SlideBottomExit())
                insuranceLevelDialog.show()
                // Outside taps and the back key cannot close the dialog, so it closes only through
                // its buttons.
                insuranceLevelDialog.setCanceledOnTouchOutside(false)
                insuranceLevelDialog.setCancelable(false)
                // Listeners pair with the button texts by order: the first with the first text,
                // the second with the second.
                insuranceLevelDialog.setOnBtnClickL(*arrayOf(
                    object : OnBtnClickL {
                        override fun onBtnClick() {
                            insuranceLevelDialog.dismiss()
                        }
                    },
                    object : OnBtnClickL {
                        override fun onBtnClick() {
                            showTipLoading()
                            // Submit the selected refund reason for this order
                            launchWithLifecycle {
                                // order_id falls back to -1 when the intent lacks it, and the
                                // reason is read from adapter.data at the selected index at the
                                // moment of confirming.
                                SellerApi.instance.requestRefundWithReason(
                                    intent.getIntExtra("order_id", -1),
                                    adapter.data[adapter.selectedPosition]
                                ).request({ _, _ ->
                                    withContext(Dispatchers.Main) {
                                        showInfoToast("申请成功，请耐心等待商家处理")
                                        finish()
                                    }
                                }, { e ->
                                    showErrorToast(e.message)
                                }, {
                                    hideTipLoading()
                                })
                            }
                        }
                    }
                ))
            } else {
                showToastAt("请选择退款原因")
            }
        }
    }

    /**
     * Single-choice list of strings: at most one row is checked, the one whose data index equals
     * selectedPosition.
     */
    class Adapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_payway) {
        private var itemClickListener: ((position: Int) -> Unit)? = null
        var selectedPosition: Int = -1
            private set

        init {
            // A tap stores the position and redraws the rows, then passes the position to the
            // optional extra listener.
            setOnItemClickListener { adapter, view, position ->
                updateSelection(position)
                itemClickListener?.invoke(position)
            }
        }

        private fun updateSelection(position: Int) {
            selectedPosition = position
            // Rebinding every row lets convert uncheck the old row. For example, tapping row 2
            // after row 0 re-runs convert for both rows, so row 0 clears and row 2 checks.
            notifyDataSetChanged()
        }

        override fun convert(helper: BaseViewHolder, item: String?) {
            helper.getView<TextView>(zenmerix.integrate.R.id.tv_name).text = item
            makeGone(helper.getView<View>(R.id.iv_image))
            // Subtracting headerLayoutCount turns the layout position into a data index so it
            // matches the stored click position. With one header, layout position 3 compares
            // against index 2. The true argument animates the change.
            helper.getView<SmoothCheckBox>(R.id.checkbox_payway)
                .setChecked(selectedPosition == helper.layoutPosition - headerLayoutCount, true)
        }
    }
}
