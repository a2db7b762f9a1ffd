/*
 * Fills the maintenance package detail screen from a MaintainGoodsEntity, as an extension on
 * MaintainGoodsDetailActivity. It may restore the seller header from a JSON intent extra, sets the
 * description, and shows the bottom price bar only when both prices parse as numbers. Tapping pay
 * first calls SellerApi2.joinShare for the item. Unless the reply has status 1, it goes straight
 * to pay; otherwise it opens a two-button dialog to order or to share a web page to WeChat Moments
 * through ShareSDK. The loading state is cleared at the end whatever the price data held.
 */
package com.teldatro.inspection.modules.maintain

import android.annotation.SuppressLint
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.gson.Gson
import zenmerix.integrate.manager.AppManager
import zenmerix.integrate.utils.PackageFilter
import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.getResString
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.makeGone
import zenmerix.integrate.utils.makeVisible
import zenmerix.integrate.utils.setSpannedText
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.styled
import zenmerix.integrate.widget.autofit.AutofitTextView
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.moments.WechatMoments
import com.teldatro.inspection.R
import com.teldatro.inspection.api.SellerApi2
import com.teldatro.inspection.entity.MaintainGoodsEntity
import com.teldatro.inspection.entity.SellerDetailEntity
import com.teldatro.inspection.entity.request
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.math.BigDecimal
import java.math.RoundingMode

@SuppressLint("SetTextI18n")
fun MaintainGoodsDetailActivity.bindGoodsDetail(detail: MaintainGoodsEntity) {
    val seller = intent.getStringExtra("seller")
    if (!seller.isNullOrEmpty()) {
        // The seller extra holds JSON for SellerDetailEntity. sellerDetail and the header are only
        // set when the extra is non-empty, so otherwise they keep whatever they held before.
        sellerDetail = Gson().fromJson(intent.getStringExtra("seller"), SellerDetailEntity::class.java)
        sellerHeaderView.bindData(
            sellerDetail,
            2,
            detail.pack_name
        )
    }
    sellerDetailHeaderView.setContent(
        detail.pack_desc_text,
        1
    )
    val memberPrice = detail.member_price?.toDoubleOrNull()
    val salePrice = detail.sales_price?.toDoubleOrNull()
    val bottomLayout: ConstraintLayout = findViewById(R.id.bottom_layout)
    // A missing or non-numeric price on either side hides the whole bar, so there is no pay button
    // to tap.
    if (memberPrice == null || salePrice == null) {
        bottomLayout.makeGone()
    } else {
        bottomLayout.makeVisible()
        findViewById<AutofitTextView>(R.id.tv_real_money).setSpannedText(
            "¥ ".styled(DimAlphaSetter).append(
                    BigDecimal(memberPrice.toString()).setScale(2, RoundingMode.HALF_UP).toString()
                        .styled(
                            DimResetSetter
                        ))
        )
        // The saving is the sale price minus the member price, as a Double. It may carry binary
        // rounding noise, which the two-place scaling below trims before display.
        val saleMoney = salePrice - memberPrice
        val saleMoneyText: TextView = findViewById(R.id.tv_sale_money)
        saleMoneyText.text = "已优惠" + BigDecimal(saleMoney.toString()).setScale(2, RoundingMode.HALF_UP)+ "元"
        val confirmPay: Button = findViewById(R.id.btn_pay)
        confirmPay.setOnClickListener {
            launchWithLifecycle {
                // A missing item_id extra is sent as -1.
                SellerApi2.instance.joinShare(intent.getIntExtra("item_id", -1)).request({ share, _ ->
                    withContext(Dispatchers.Main) {
                        // A null reply, a null status or any status other than 1 goes straight to
                        // pay. It passes the pack id (-1 if missing), the rounded sale price, the
                        // rounded saving and 1.
                        if (share?.status == null || share.status != 1){
                            pay(
                                detail.pack_id ?: -1,
                                BigDecimal(salePrice.toString()).setScale(2, RoundingMode.HALF_UP)
                                    .toString(),
                                BigDecimal(saleMoney.toString()).setScale(2, RoundingMode.HALF_UP)
                                    .toString(),
                                1
                            )
                        }else {
                            com.flyco.dialog.widget.NormalDialog(this@bindGoodsDetail).run {
                                content(share.data?.msg)
                                style(1)
                                btnNum(2)
                                // Colours, texts and the listeners below are given in the same
                                // order. The first entry of each belongs to the order button and
                                // the second to the share button.
                                btnTextColor(*intArrayOf(getResColor(R.color.textNormal), getResColor(R.color.colorAccent)))
                                btnText(*arrayOf("立即下单", "立即分享"))
                                titleTextSize(23f)
                                showAnim(com.flyco.animation.BounceEnter.BounceTopEnter())
                                dismissAnim(com.flyco.animation.SlideExit.SlideBottomExit())
                                show()
                                setOnBtnClickL(*arrayOf<com.flyco.dialog.listener.OnBtnClickL>(
                                    PayConfirmListener(ShareDialogCoroutine(this@bindGoodsDetail, detail.pack_id, salePrice, saleMoney), this),
                                    object : ShareMomentsClickListener(this@bindGoodsDetail) {
                                        override fun onBtnClick() {
                                            dismiss()
                                            // The title falls back to the app name when the
                                            // message is empty; otherwise the share title is used,
                                            // even if that is null.
                                            val title = if (PackageFilter.isEmpty(share.data?.msg)) getResString(
                                                AppManager.instance.application,
                                                R.string.app_name
                                            ) else share.data?.title
                                            // Builds a webpage share whose link, text and image
                                            // all come from the joinShare reply.
                                            val sp = Platform.ShareParams();
                                            sp.setShareType(Platform.SHARE_WEBPAGE)
                                            sp.setTitle(title)
                                            sp.titleUrl = share.data?.url
                                            sp.url = share.data?.url
                                            sp.text = share.data?.msg
                                            sp.imageUrl = share.data?.img
                                            val wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME)
                                            wechatMoments.platformActionListener = ShareCallback(this)
                                            wechatMoments.share(sp)
                                        }
                                    })
                                )
                            }

                        }
                    }
                }, {
                    // A failed joinShare only shows a toast, and nothing is paid.
                    showErrorToast(it.message)
                })
            }
        }
    }
    // Runs on both price branches, after the listener is set but before any pay tap.
    loadService.showSuccess()
}
