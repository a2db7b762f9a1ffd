/*
 * Fills a seller header from a SellerDetailEntity: an image banner, name, address, opening hours,
 * a sales count, a score shown both as text and as stars, a distance row that opens navigation,
 * and a call button. Init inflates the layout and attaches the banner adapter once; bindData then
 * only writes data into those views and can be called again to rebind. A null entity hides the
 * whole header. Types 1, 2 and 6 hide the sales label and show the call button; every other type
 * shows the sales count and hides the button.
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
import me.zhanghai.android.materialratingbar.MaterialRatingBar
import java.math.BigDecimal
import java.math.RoundingMode

class SellerDetailHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.header_seller_detail, this)
        setBackgroundResource(R.color.colorContent)
        // The adapter is set once; bindData supplies only the image list, which BannerImageLoader
        // renders.
        findViewById<BGABanner>(R.id.banner_view).setAdapter(BannerImageLoader)
    }
    @SuppressLint("SetTextI18n")
    fun bindData(entity: SellerDetailEntity?, type: Int) {
        if (entity != null) {
            makeVisible(this)
            // An empty image list leaves the banner's visibility as the layout or an earlier bind
            // set it.
            if (!entity.img.isNullOrEmpty()) {
                findViewById<BGABanner>(R.id.banner_view).setData(entity.img,null)
                makeVisible(findViewById(R.id.banner_view))
            }
            findViewById<AutofitTextView>(R.id.tv_name).text = entity.base?.seller_name ?: "未知商家"
            findViewById<TextView>(R.id.tv_address).text = entity.base?.seller_addres ?: "未知地址"
            // The same three types decide the call button below, so sales and the call button are
            // never shown together.
            if (type ==2 || type==1 || type==6 ) {
                val tvSales = findViewById<TextView>(R.id.tv_sales)
                makeGone(tvSales)
            }else {
                // A null order count shows a fixed text; otherwise the count is placed inside the
                // label, for example 12 gives a label ending in 12 followed by the unit.
                findViewById<TextView>(R.id.tv_sales).text = if (entity.base?.order_num == null)
                    "销量未知"
                else "销量${entity.base?.order_num}单"
            }
            findViewById<TextView>(R.id.tv_shop_hours).text = "营业时间：${entity.base?.work_time ?: ""}"
            // Non-numeric or missing coordinates become null and stop the navigation listener from
            // being attached.
            val longitunde = entity.base?.longitude?.toDoubleOrNull()
            val laatitude = entity.base?.latitude?.toDoubleOrNull()
            // The row shows whenever distance is non-empty, even without parsed coordinates, in
            // which case this call adds no listener.
            if (!entity.base?.distance.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tv_distance).text = "${entity.base!!.distance}km"
                if (longitunde!=null &&laatitude!=null){
                    findViewById<LinearLayout>(R.id.ll_navigation).setOnClickListener {
                        // Tapping only works when the view's context is a BaseActivity, since the
                        // cast happens here.
                        NavigationUtils.showNavigationDialog(context as BaseActivity, longitunde, laatitude, entity.base!!.seller_name)
                    }
                }
                makeVisible(findViewById(R.id.ll_navigation))
            } else {
                makeGone(findViewById(R.id.ll_navigation))
            }
            // The score string is parsed and rounded half-up to one decimal; "4.25" gives 4.3,
            // while a null or unparsable score falls back to 5, giving 5.0.
            val ratingBigDecimal =( entity.base?.all_score?.toBigDecimalOrNull()
                ?:BigDecimal(5)).setScale(1, RoundingMode.HALF_UP) ?: BigDecimal(5)

            // Both the label and the star bar use this one rounded string, so they always agree,
            // for example "4.3" and 4.3f.
            val rating = ratingBigDecimal.toString()
            findViewById<TextView>(R.id.tv_rating).text = rating
            findViewById<MaterialRatingBar>(R.id.rating_bar).rating = rating.toFloat()
            if ( type == 1 || type==2 || type==6) {
                makeVisible(findViewById(R.id.btn_call))
                findViewById<ImageView>(R.id.btn_call).setOnClickListener(CallClickListener(entity))
            } else {
                makeGone(findViewById<AppCompatImageView>(R.id.btn_call))
            }
        } else {
            makeGone(this)
        }
    }

    private object BannerImageLoader : BGABanner.Adapter<View, Any> {
        override fun fillBannerItem(banner: BGABanner?, itemView: View?, model: Any?, position: Int) {
            // Models that are not Img are skipped and the item view is left unchanged.
            if (itemView != null && model != null && model is SellerDetailEntity.Img) {
                val urlFull = model.photo_url_full
                (itemView as ImageView).loadImageWithPlaceholder(urlFull ?: "")
            }
        }
    }

    /**
     * Holds the entity from the bind that created it; rebinding installs a new listener.
     */
    private class CallClickListener(private val entity: SellerDetailEntity) : OnClickListener {
        override fun onClick(v: View?) {
            // The number is read on each tap; if it is null or empty, an error toast replaces the
            // dial.
            if (entity.base?.serve_tel.isNullOrEmpty()) {
                showErrorToast("暂无服务电话")
            } else {
                // The dial intent is started from the application context held by AppManager
                // rather than from this view's context.
                AppManager.instance.application.startActivity(dialNumber(entity.base!!.serve_tel!!, true))
            }
        }
    }
}
