/*
 * Shows one shop-mall order's details and lets the user pay for it, confirm receipt or cancel it,
 * depending on the order's status. Each time the screen resumes, getData fetches the order using
 * the bill_type and order_id intent extras plus the stored longitude and latitude. It then fills
 * the views on the main thread, saves the returned order id into orderId, and shows or hides the
 * three action buttons by status. The receipt and cancel buttons open a two-button dialog whose
 * second button calls firmOrder or cancel; both send orderId and reload the details on success.
 * The pay button opens ShopPayActivity with orderId.
 */
package com.teldatro.inspection.modules.shopping

import com.flyco.dialog.widget.NormalDialog
import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.animation.BounceEnter.BounceTopEnter
import com.flyco.animation.SlideExit.SlideBottomExit
import android.graphics.Color
import android.os.Bundle
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.makeGone
import zenmerix.integrate.utils.makeVisible
import zenmerix.integrate.utils.setSpannedText
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.showInfoToast
import zenmerix.integrate.utils.startActivity
import zenmerix.integrate.utils.styled
import com.teldatro.inspection.R
import com.teldatro.inspection.api.MainApi
import com.teldatro.inspection.api.MallApi
import com.teldatro.inspection.entity.LatitudePref
import com.teldatro.inspection.entity.LongitudePref
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.utils.loadImageWithPlaceholder
import kotlinx.android.synthetic.main.activity_shop_mall_order_details.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@ContentLayout(R.layout.activity_shop_mall_order_details)
class ShopMallOrderDetailsActivity : BaseActivity() {

    /**
     * Empty until a detail load succeeds. It is filled from the response, not from the intent, and
     * the pay, receipt and cancel actions read it; a null detail stores the text "null".
     */
    var orderId = ""

    /**
     * Reloading here refreshes the status and buttons whenever the screen returns to the
     * foreground, for example after leaving ShopPayActivity.
     */
    override fun onResume() {
        super.onResume()
        getData()
    }

    override fun initData(bundle: Bundle?) {
        // titleBar is nullable, so the styling runs only when a title bar exists.
        titleBar?.apply {
            setDividerVisible(false)
            setTitle("")
            setForegroundColor(Color.WHITE)
            setBackgroundResource(R.color.colorAccent)
        }

        // getData shows this button only while order_status is 2 (awaiting receipt).
        tv_details_receipt.setOnClickListener {
            val dialog = NormalDialog(this)
            dialog.content("是否确认收货？")
                    .style(1)
                    .title("确认收货！")
                    .btnNum(2)
                    .btnTextColor(getResColor(R.color.colorAccent), getResColor(R.color.colorAccent))
                    .btnText("未收到货", "确认收货")
                    .titleTextSize(23f)
                    .showAnim(BounceTopEnter())
                    .dismissAnim(SlideBottomExit())
                    .show()
            // 第一个按钮只关闭弹窗，第二个按钮确认收货
            dialog.setOnBtnClickL(OnBtnClickL { dialog.dismiss() }, OnBtnClickL {
                dialog.dismiss()
                // The dialog closes before the request starts; the result arrives later as a toast
                // and a reload.
                firmOrder()
            })
        }

        tv_details_pay.setOnClickListener {
            startActivity(ShopPayActivity::class.java) {
                it.putExtra("bill_type", 11)
                it.putExtra("type", "pay")
                // A non-numeric orderId becomes -1, for example "" before the first load, or
                // "null". A value like "123" passes 123. bill_type is fixed at 11 here, whatever
                // the intent carried.
                it.putExtra("order_id", orderId.toIntOrNull() ?: -1)
            }
        }
        // getData shows this button only while order_status is 0 (awaiting payment).
        tv_details_quxiao.setOnClickListener {
            val dialog = NormalDialog(this)
            dialog.content("是否取消订单？")
                    .style(1)
                    .title("温馨提示！")
                    .btnNum(2)
                    .btnTextColor(getResColor(R.color.colorAccent), getResColor(R.color.colorAccent))
                    .btnText("取消", "确认")
                    .titleTextSize(23f)
                    .showAnim(BounceTopEnter())
                    .dismissAnim(SlideBottomExit())
                    .show()
            // 第一个按钮只关闭弹窗，第二个按钮取消订单
            dialog.setOnBtnClickL(OnBtnClickL { dialog.dismiss() }, OnBtnClickL {
                dialog.dismiss()
                cancel()
            })
        }
    }

    /**
     * 展示
     */
    private fun getData() {

        launchWithLifecycle {
            // Missing intent extras make both bill_type and order_id default to -1.
            val flow = MainApi.instance.getOrderDetail(intent.getIntExtra("bill_type", -1), intent.getIntExtra("order_id", -1), LongitudePref.getValue(), LatitudePref.getValue())
            flow.request(
                onSuccess = { detail, _ ->
                    withContext(Dispatchers.Main) {
                            orderId = detail?.order_id.toString()
                            // Name and phone are joined with no separator. A null field prints as
                            // "null", because toString on a null reference returns that text.
                            tv_details_name_phone.text = detail?.user_name.toString() + detail?.user_phone.toString()                           // 客户姓名电话
                            tv_details_address.text = "地址：${detail?.family_address}"    // 地址
                            niv_details_mall.loadImageWithPlaceholder(detail?.meal_pic_full ?: "", R.drawable.iv_shop_mall_list)
                            tv_details_name_mall.text = detail?.goods_name
                            tv_details_num_mall.text = "数量：${detail?.buy_num}"
                            // Builds the price as the member price followed by the store price,
                            // which is struck through, 80% size and grey. For example, member 99
                            // and store 120 show "￥99" then a smaller struck "￥120".
                            val spanned = styled(
                                    "\uFFE5${detail?.member_price}") {
                            }
                            spanned.append(styled("\uFFE5${detail?.store_price}") {
                                strikethrough()
                                relativeSize(0.8f)
                                color(Color.parseColor("#999999"))
                            })
                            tv_details_money_mall.setSpannedText(spanned)
                            tv_details_order_sn.text = detail?.order_sn            //订单编号
                            tv_details_order_time.text = detail?.create_time        //订单时间
                            tv_details_order_pay_remake.text = detail?.remark    //备注
                            // A null or empty pay mode shows "未支付". Text that already contains
                            // "支付" is kept as is. Other text gets "支付" appended, so "微信" becomes
                            // "微信支付".
                            tv_details_order_pay_type.text = if (detail?.pay_mode_text.isNullOrEmpty()) {
                                "未支付"
                            } else if (detail?.pay_mode_text?.contains("支付") == true) {
                                // This branch is reached only when contains returned true, which
                                // means detail and pay_mode_text are non-null here.
                                detail.pay_mode_text!!
                            } else {
                                detail?.pay_mode_text + "支付"
                            }
                            tv_details_order_pay_time.text = detail?.pay_time      //支付时间
                            // Only null falls back to "待发货"; an empty company name is shown as an
                            // empty field.
                            tv_details_order_pay_pei.text = detail?.kd_company ?: "待发货"      //配送方式
                            tv_details_order_pay_kuaidi.text = detail?.kd_sn ?: "待发货"      //快递单号
                            tv_details_order_yuanjia.text = "￥${detail?.payable}"      //          原价
                            tv_details_order_huiyuan.text = "￥${detail?.amount}"  //              会员价
                            tv_details_order_youhui.text = "- ￥${detail?.preferen}"  //             优惠
                            tv_details_order_quan.text = "${detail?.quan}养车券"        //      养车券
                            tv_details_order_shiji.text = "￥${detail?.payment}"              //实际付款
                            // Statuses 3 and 4 both read as received. A null detail or any other
                            // code shows "未知状态".
                            when(detail?.order_status) {
                                -1 -> {
                                    tv_state.text = "已取消"
                                }
                                0 -> {
                                    tv_state.text = "待支付"
                                }
                                1 -> {
                                    tv_state.text = "待发货"
                                }
                                2 -> {
                                    tv_state.text = "待收货"
                                }
                                3, 4 -> {
                                    tv_state.text = "已收货"
                                }
                                else -> {
                                    tv_state.text = "未知状态"
                                }
                            }


                            // Every branch sets all three buttons, because a reload after paying,
                            // receiving or cancelling must clear the visibility left by the
                            // previous status. Status 0 shows cancel and pay, status 2 shows only
                            // receipt, and any other status shows none.
                            if (detail?.order_status == 0) {// 待付款
                                tv_details_receipt.makeGone()
                                tv_details_quxiao.makeVisible()
                                tv_details_pay.makeVisible()
                            } else if (detail?.order_status == 2) {// --》待收货 + 确认收货
                                tv_details_quxiao.makeGone()
                                tv_details_receipt.makeVisible()
                                tv_details_pay.makeGone()
                            } else {// -->其他状态全部隐藏
                                tv_details_receipt.makeGone()
                                tv_details_pay.makeGone()
                                tv_details_quxiao.makeGone()
                            }
                    }
                },
                onFailure = { e ->
                    showErrorToast(e.message)
                },
            )
        }

    }

    /**
     * 确认收货
     */
    private fun firmOrder() {

        launchWithLifecycle {
            // Uses the order id saved by the last successful detail load.
            val flow = MallApi.instance.receiveMallGoods(orderId)
            flow.request(
                onSuccess = { _, _ ->
                    withContext(Dispatchers.Main) {
                        showInfoToast("确认收货成功")
                        // Reloading shows the new status and hides the receipt button once the
                        // server reports the order as received.
                        getData()
                    }
                },
                onFailure = { e ->
                    showErrorToast(e.message)
                },
            )
        }

    }

    /**
     * 取消订单
     */
    private fun cancel() {

        launchWithLifecycle {
            // Like firmOrder, this sends the order id from the last detail load.
            val flow = MallApi.instance.cancelMallOrder(orderId)
            flow.request(
                onSuccess = { _, _ ->
                    withContext(Dispatchers.Main) {
                        showInfoToast("取消订单成功")
                        // Reloading moves the order to its new status, and the pay and cancel
                        // buttons drop out unless the status is still 0.
                        getData()
                    }
                },
                onFailure = { e ->
                    showErrorToast(e.message)
                },
            )
        }

    }


}
