/*
 * Binds seller review entries into list rows, showing a masked nickname, the content, the time,
 * the avatar, an averaged star rating and a nested six-column grid of pictures. Each row that has
 * pictures gets a fresh inner adapter. Taps on its pictures are forwarded to the outer click
 * listener with the picture index, the tapped image view and the row's data index. The grid's
 * layout manager is created once per recycled inner RecyclerView and then reused.
 */
package com.teldatro.inspection.modules.common.adapter

import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import zenmerix.integrate.utils.makeGone
import zenmerix.integrate.utils.makeVisible
import zenmerix.integrate.widget.SimpleRatingBar

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.teldatro.inspection.R
import com.teldatro.inspection.entity.SellerDiscussEntity
import com.teldatro.inspection.utils.loadImageWithPlaceholder

import java.math.BigDecimal
import java.math.RoundingMode

class SellerDiscussAdapter(private var clickListener: ((Int, AppCompatImageView, Int) -> Unit)?) : BaseQuickAdapter<SellerDiscussEntity, BaseViewHolder>(R.layout.item_seller_discuss) {

    /**
     * Called with the picture's index in its row, the tapped picture and the row's index in the
     * data list.
     */
    fun setClickListener(listener: ((Int, AppCompatImageView, Int) -> Unit)?) {
        clickListener = listener
    }

    override fun convert(helper: BaseViewHolder, item: SellerDiscussEntity?) {

        // Only the first character of the nickname is shown, the rest is masked
        val name = if (!item?.nick_name.isNullOrEmpty() && item?.nick_name.toString() != "null") item?.nick_name?.substring(0, 1) + "**" else "**"

        helper.setText(R.id.tv_name, name)
            .setText(R.id.tv_content, item?.bss_content)
            .setText(R.id.tv_time, item?.bss_time)

        val ivAvatar = helper.getView<ImageView>(R.id.iv_portrait)
        // A null photo falls back to an empty path, leaving the portrait placeholder to the
        // loader.
        val imagePath = item?.user_photo ?: ""

        ivAvatar.loadImageWithPlaceholder(imagePath, R.drawable.ic_portrait_light)

        // Rating is the mean of product and server stars, e.g. 4 and 5 give "4.5". It throws if
        // either is null.
        val rating = ((item?.product_star!!.toFloat() + item.server_star!!.toFloat()) / 2).toString()
        // Rounds half-up to one decimal, so a mean string of "4.25" becomes 4.3.
        val data = BigDecimal(rating).setScale(1, RoundingMode.HALF_UP).toFloat()
        helper.getView<SimpleRatingBar>(R.id.simpleRatingBar).setRatingNum(data)

        val rvPicture = helper.getView<RecyclerView>(R.id.recycler_picture_view)

        // Recycled row views keep their inner RecyclerView, so the grid manager is only created
        // when none exists yet.
        if (rvPicture.layoutManager == null) {
            // Vertical scrolling is turned off so the picture grid never scrolls on its own inside
            // the row.
            rvPicture.layoutManager = object : GridLayoutManager(mContext, 6) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }

        }
        val images = item.images

        if (images.isNullOrEmpty()) {
            rvPicture.makeGone()
            // Detaching the adapter drops pictures left behind by the item this recycled row
            // showed before.
            rvPicture.adapter = null

        } else {
            rvPicture.makeVisible()

            val pictureAdapter = PictureAdapter()
            pictureAdapter.bindToRecyclerView(rvPicture)
            pictureAdapter.setNewData(item?.images)

            pictureAdapter.setOnItemClickListener { _, view, position ->
                clickListener?.invoke(position, view.findViewById(R.id.iv_image), helper.layoutPosition - headerLayoutCount)
            }
        }
    }

    private class PictureAdapter : BaseQuickAdapter<SellerDiscussEntity.Image, BaseViewHolder>(R.layout.item_seller_discuss_picture) {
        override fun convert(helper: BaseViewHolder, item: SellerDiscussEntity.Image?) {
            val image = helper.getView<AppCompatImageView>(R.id.iv_image)
            val imagePath = item?.photo_url_full ?: ""
            image.loadImageWithPlaceholder(imagePath, R.color.colorBack)
        }
    }
}
