/*
 * Fills a service header from a SellerDetailEntity: the service name, an image banner, the
 * seller's name, address and opening hours, a distance row that opens navigation, and a call
 * button. The layout is inflated and the banner adapter attached once in init, so bindData only
 * pushes data into views that already exist and can be called again to rebind. A null entity hides
 * the whole header. The type code decides the rest: types 1 and 2 show the call button and leave
 * the sales label as the layout has it, and every other type hides both.
 */
package com.teldatro.inspection.modules.common.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.manager.AppManager
import zenmerix.integrate.utils.dialNumber
import zenmerix.integrate.utils.makeGone
import zenmerix.integrate.utils.makeVisible
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.widget.autofit.AutofitTextView
import cn.bingoogolapple.bgabanner.BGABanner
import com.teldatro.inspection.R
import com.teldatro.inspection.entity.SellerDetailEntity
import com.teldatro.inspection.utils.NavigationUtils
import com.teldatro.inspection.utils.loadImageWithPlaceholder

class MaintainGoodsHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.header_maintain_goods_service, this)
        setBackgroundResource(R.color.colorContent)
        // The adapter is attached once here; bindData later hands over only the image list, which
        // BannerImageLoader draws item by item.
        findViewById<BGABanner>(R.id.banner_view).setAdapter(BannerImageLoader)

    }
    @SuppressLint("SetTextI18n")
    fun bindData(entity: SellerDetailEntity?, type: Int, serviceName:String?) {
        val tvItemName = findViewById<TextView>(R.id.tv_item_name)
        // This is set before the null check, so the service name still updates when the entity is
        // null and the header is about to be hidden.
        tvItemName.text = "服务项目：${serviceName?:"未知"}"
        if (entity != null) {
            makeVisible(this)
            // With no images the banner's visibility is not touched, so it keeps whatever the
            // layout or an earlier bind left.
            if (!entity.img.isNullOrEmpty()) {
                findViewById<BGABanner>(R.id.banner_view).setData(entity.img, null)
                makeVisible(findViewById(R.id.banner_view))
            }
            findViewById<AutofitTextView>(R.id.tv_name).text = entity.base?.seller_name ?: "未知商家"
            findViewById<TextView>(R.id.tv_address).text = entity.base?.seller_addres ?: "未知地址"
            // For types 1 and 2 the sales label is left as the layout defines it; for any other
            // type, for example 3, it is hidden.
            if (type != 1 && type != 2) {
                val tvSales = findViewById<TextView>(R.id.tv_sales)
                makeGone(tvSales)
            }
            findViewById<TextView>(R.id.tv_shop_hours).text = "营业时间：${entity.base?.work_time ?: ""}"
            // The coordinates arrive as strings; a missing or non-numeric value becomes null,
            // which skips attaching the navigation listener below.
            val longitunde = entity.base?.longitude?.toDoubleOrNull()
            val laatitude = entity.base?.latitude?.toDoubleOrNull()
            // The row is shown whenever distance is non-empty, even when the coordinates failed to
            // parse, in which case this call attaches no click listener to it.
            if (!entity.base?.distance.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tv_distance).text = "${entity.base!!.distance}km"
                if (longitunde != null && laatitude != null) {
                    findViewById<LinearLayout>(R.id.ll_navigation).setOnClickListener {
                        // The host context must be a BaseActivity for this cast to succeed when
                        // the row is tapped.
                        NavigationUtils.showNavigationDialog(context as BaseActivity, longitunde, laatitude, entity.base!!.seller_name)
                    }
                }
                makeVisible(findViewById(R.id.ll_navigation))
            } else {
                makeGone(findViewById(R.id.ll_navigation))
            }

            if (type == 1 || type == 2) {
                makeVisible(findViewById(R.id.btn_call))
                findViewById<ImageView>(R.id.btn_call).setOnClickListener(CallClickListener(entity))
            } else {
                makeGone(findViewById<AppCompatImageView>(R.id.btn_call))
            }
        } else {
            // Hiding keeps any texts and listeners from an earlier bind in place.
            makeGone(this)
        }
    }

    private object BannerImageLoader : BGABanner.Adapter<View, Any> {
        override fun fillBannerItem(banner: BGABanner?, itemView: View?, model: Any?, position: Int) {
            // Only Img models are drawn; a null URL is passed on as an empty string.
            if (itemView != null && model != null && model is SellerDetailEntity.Img) {
                val urlFull = model.photo_url_full
                (itemView as ImageView).loadImageWithPlaceholder(urlFull ?: "")
            }
        }
    }

    /**
     * Captures the entity given at bind time; a later bindData call replaces the listener with one
     * holding the new entity.
     */
    private class CallClickListener(private val entity: SellerDetailEntity) : OnClickListener {
        override fun onClick(v: View?) {
            // The phone number is checked when the button is tapped, not at bind time; null or
            // empty shows an error toast instead of dialling.
            if (entity.base?.serve_tel.isNullOrEmpty()) {
                showErrorToast("暂无服务电话")
            } else {
                AppManager.instance.application.startActivity(dialNumber(entity.base!!.serve_tel!!, true))
            }
        }
    }
}
