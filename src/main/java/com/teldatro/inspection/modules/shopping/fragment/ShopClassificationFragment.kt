/*
 * Shows a two-pane shop category screen, with categories on the left and the goods of the selected
 * category on the right. onPostInit wires both lists, registers a receiver for "shopping"
 * broadcasts and calls getData, which loads the categories and then the goods of the first one. A
 * tapped left row or a broadcast of type "odds" or "hot" moves the highlight and reloads the right
 * list through getRightData. A tapped goods row opens the details screen with its good_id. The
 * receiver is registered in onPostInit and unregistered in onDestroyView, so the two calls must
 * stay paired.
 */
package com.teldatro.inspection.modules.shopping.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import zenmerix.integrate.base.BaseFragment
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.makeGone
import zenmerix.integrate.utils.makeVisible
import zenmerix.integrate.utils.setSpannedText
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.startActivity
import zenmerix.integrate.utils.styled
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.teldatro.inspection.R
import com.teldatro.inspection.api.MallApi
import com.teldatro.inspection.entity.MallCatKistEntity
import com.teldatro.inspection.entity.MallCatListGoodsEntity
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.modules.shopping.ShopMallDetailsActivity
import com.teldatro.inspection.utils.loadImageWithPlaceholder
import kotlinx.android.synthetic.main.fragment_shop_classification.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@ContentLayout(R.layout.fragment_shop_classification)
class ShopClassificationFragment : BaseFragment() {

    /**
     * Shared by the receiver, the click handlers and both loaders, so every selection path reads
     * and updates the same list data.
     */
    val leftAdapter = LeftAdapter()

    val rightAdapter = RightAdapter()

    //接受广播改变颜色
    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // "odds" selects index 1 and "hot" selects index 0. Each case acts only when the list is
        // long enough, so a broadcast that arrives before categories load is ignored. Any other
        // type, or a null type, does nothing.
        override fun onReceive(context: Context, intent: Intent?) {
            intent ?: return
            val type = intent.getStringExtra("type")

            when (type) {
                "odds" -> {
                    if (leftAdapter.data.size > 1) {
                        leftAdapter.setSelectedPosition(1)
                        // A null entry sends an empty category id rather than skipping the
                        // request.
                        getRightData(leftAdapter.data[1]?.sort_id ?: "")

                    }
                }
                "hot" -> {
                    if (leftAdapter.data.size > 0) {
                        leftAdapter.setSelectedPosition(0)
                        getRightData(leftAdapter.data[0]?.sort_id ?: "")

                    }
                }
            }
        }


    }

    override fun onPostInit(savedInstanceState: Bundle?) {
        title_bar.apply {
            setTitle("分类")
            setDefaultBackAction()
        }

        rv_shop_classification_left.run {
            layoutManager = LinearLayoutManager(this@ShopClassificationFragment.context)
            adapter = leftAdapter
        }

        rv_shop_classification_right.run {
            layoutManager = LinearLayoutManager(this@ShopClassificationFragment.context)
            adapter = rightAdapter
        }

        // The highlight is moved before the reload, so the left row changes at once while the
        // goods are still loading.
        leftAdapter.setOnItemClickListener { adapter, view, position ->
            leftAdapter.setSelectedPosition(position = position)
            getRightData(leftAdapter.data[position]?.sort_id ?: "")

        }

        rightAdapter.setOnItemClickListener { adapter, view, position ->
            startActivity(ShopMallDetailsActivity::class.java) {
                it.putExtra("good_id", rightAdapter.data[position].goods_id)
            }
        }

        // Registered on the host activity, not the fragment, so onDestroyView must unregister on
        // the same activity.
        activity?.registerReceiver(broadcastReceiver, IntentFilter("shopping"))

        getData()
    }

    override fun onDestroyView() {
        activity?.unregisterReceiver(broadcastReceiver)
        super.onDestroyView()
    }

    private fun getData() {
        launchWithLifecycle {
            // Goods for the first category are requested before the left list is filled. This
            // matches LeftAdapter's default selectedPosition of 0, so the first row is highlighted
            // on first load. A null or empty result leaves both lists untouched, and a failure
            // only shows a toast.
            MallApi.instance.fetchMallCategories().request(
                onSuccess = { it, msg ->
                    if (!it.isNullOrEmpty()) {
                        getRightData(it[0].sort_id.orEmpty())
                        withContext(Dispatchers.Main) {
                            leftAdapter.setNewData(it)
                        }
                    }
                },
                onFailure = { e -> showErrorToast(e.message) }
            )
        }
    }

    //根据点击获取左侧对应的库存
    private fun getRightData(categoryId: String) {
        // Shown before the coroutine starts. onFinally hides it whether the request succeeds or
        // fails.
        showTipLoading()

        launchWithLifecycle {
            MallApi.instance.fetchMallCategoryGoods(categoryId).request(
                onSuccess = { it, msg ->
                    withContext(Dispatchers.Main) {
                        // The empty-state text is visible only when the result is null or empty.
                        // The adapter is still given that result, so old goods are cleared.
                        if (it.isNullOrEmpty()) {
                            tv_shop_class_right.makeVisible()
                        } else {
                            tv_shop_class_right.makeGone()
                        }
                        rightAdapter.setNewData(it)
                    }
                },
                onFailure = { e -> showErrorToast(e.message) },
                onFinally = { hideLoading() }
            )

        }
    }

    //左侧标签页
    class LeftAdapter : BaseQuickAdapter<MallCatKistEntity, BaseViewHolder>(R.layout.item_shop_classification_left) {
        /**
         * Index into data, not a layout position. It starts at 0, so the first category is
         * highlighted.
         */
        private var selectedPosition = 0

        fun setSelectedPosition(position: Int) {
            selectedPosition = position
            // The whole list is rebound because both the old and the new selected rows must change
            // background.
            notifyDataSetChanged()
        }

        override fun convert(helper: BaseViewHolder, entity: MallCatKistEntity?) {
            helper.setText(
                R.id.tv_shop_classification_left_context,
                entity?.sort_name
            )
            //热门
            if (entity?.sort_id == "-1") {
                helper.setVisible(R.id.tv_shop_classification_left_hot, true)
                    .setText(R.id.tv_shop_classification_left_hot, "热")
                    .setBackgroundRes(
                        R.id.tv_shop_classification_left_hot,
                        R.drawable.bg_pay_confirm_hot
                    )
              //折扣
            } else if (entity?.sort_id == "0") {
                helper.setVisible(R.id.tv_shop_classification_left_hot, true)
                    .setText(R.id.tv_shop_classification_left_hot, "惠")
                    .setBackgroundRes(
                        R.id.tv_shop_classification_left_hot,
                        R.drawable.bg_pay_confirm_coupon
                    )
              //其他
            } else {
                helper.setVisible(R.id.tv_shop_classification_left_hot, false)
            }

            // layoutPosition counts header views, so headerLayoutCount is subtracted to compare
            // with the data index. For example, with one header, the row at layout position 3 is
            // data index 2.
            if (selectedPosition == helper.layoutPosition - headerLayoutCount) {
                helper.setBackgroundRes(R.id.ll_shop_classification_left, R.color.textButton)
            } else {
                helper.setBackgroundRes(R.id.ll_shop_classification_left, R.color.colorBack)
            }
        }
    }

    class RightAdapter :
        BaseQuickAdapter<MallCatListGoodsEntity, BaseViewHolder>(R.layout.item_shop_classification_right) {

        override fun convert(helper: BaseViewHolder, entity: MallCatListGoodsEntity?) {

            helper.getView<ImageView>(R.id.iv_shop_classification_right).loadImageWithPlaceholder(
                entity?.meal_pic.orEmpty(), R.drawable.iv_shop_mall_class,
            )

            // The flag is true only when quan is non-empty and not "0.00". So "5.00" gives true,
            // while null, "" or "0.00" give false.
            helper.setGone(
                R.id.tv_shop_classification_right_dapei,
                !entity?.quan.isNullOrEmpty() && (entity?.quan != "0.00")
            )

            helper.setText(
                R.id.tv_shop_classification_right_title, entity?.goods_name,
            )

            //会员价 市场价
            helper.getView<TextView>(R.id.tv_shop_classification_right_money).setSpannedText(
                 "会员价￥${entity?.member_price}".styled {}.apply {
                            append("    ".styled {})
                            append("￥${entity?.store_price}".styled {
                                strikethrough()
                                color(Color.parseColor("#999999"))
                            })
                 }
            )
        }
    }
}
