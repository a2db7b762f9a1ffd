/*
 * Shows a mall landing screen: a collapsing header with an image banner, and two two-column
 * product grids filled from one index request. initData looks up every view through requireView(),
 * so it must run after the view exists. It sets up the layout, title bar, click handlers and
 * banner binder, then calls getData. getData fills both adapters and the banner, and it also ends
 * the pull-to-refresh, so the same method serves the first load and every refresh.
 */
package com.teldatro.inspection.modules.shopping.fragment

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import zenmerix.integrate.base.BaseFragment
import zenmerix.integrate.utils.AppBarStateChangeListener
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.applyStateChangeEffect
import zenmerix.integrate.utils.dpToPx
import zenmerix.integrate.utils.getResDimenSize
import zenmerix.integrate.utils.getStatusBarHeight
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.setSpannedText
import zenmerix.integrate.utils.startActivity
import zenmerix.integrate.utils.styled
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.widget.TitleBar

import cn.bingoogolapple.bgabanner.BGABanner

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.teldatro.inspection.R
import com.teldatro.inspection.api.MallApi
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.entity.MallIndexEntity
import com.teldatro.inspection.modules.startWebActivity
import com.teldatro.inspection.modules.shopping.ShopMallDetailsActivity
import com.teldatro.inspection.utils.loadImageWithPlaceholder
import com.teldatro.inspection.widget.NiceImageView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@ContentLayout(R.layout.fragment_shop_main)
class ShopMainFragment : BaseFragment() {

    /**
     * These adapter instances live as long as the fragment, and the getters below return them, so
     * each refresh replaces their data rather than the adapters.
     */
    private val hotAdapter = HotAdapter()
    private val tejiaAdapter = TejiaAdapter()

    /**
     * Shows the loading tip before the request, and onFinally hides it whether the request
     * succeeds or fails.
     */
    private fun getData() {
        showTipLoading()
        launchWithLifecycle {
            MallApi.instance.fetchMallIndex().request(onSuccess = { data, _ ->
                withContext(Dispatchers.Main) {
                    hotAdapter.setNewData(data?.rexiao)
                    tejiaAdapter.setNewData(data?.tejia)
                    // The banner is given the item layout and the banner models, and
                    // BannerImageBinder binds each page.
                    requireView().findViewById<BGABanner>(R.id.bga_shop_main).setData(R.layout.item_shop_banner, data?.banner, null)
                    // Passing true or false tells the refresh layout whether this pull succeeded.
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh(true)
                }
            }, onFailure = {
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh(false)
                showErrorToast(it.message)
            }, onFinally = {
                hideLoading()
            })
        }
    }

    override fun initData(bundle: Bundle?) {
        requireView().findViewById<AppBarLayout>(R.id.appbar_layout).applyStateChangeEffect(AppBarStateChangeListener.AppBarState.EXPANDED, 4f.dpToPx().toFloat())
        requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsing_layout).let {
            // The collapsing layout stops shrinking at status bar plus title bar height, so the
            // title bar stays uncovered. For example, a 72 px status bar and a 144 px
            // titleBarHeight give a minimum of 216 px.
            it.minimumHeight = getStatusBarHeight() + context!!.getResDimenSize(R.dimen.titleBarHeight)
        }
        requireView().findViewById<BGABanner>(R.id.bga_shop_main).let {
            val params = it.layoutParams as ConstraintLayout.LayoutParams
            // This uses the same sum as the minimum height, so the banner starts just below the
            // title bar that overlays it.
            params.topMargin = getStatusBarHeight() + context!!.getResDimenSize(R.dimen.titleBarHeight)
            it.layoutParams = params
        }

        requireView().findViewById<TitleBar>(R.id.title_bar).let {
            it.setTitle("商城")
            it.setDefaultBackAction()
            it.setForegroundColor(Color.WHITE)
        }

        requireView().findViewById<RecyclerView>(R.id.rv_shop_main_hot).let {
            it.layoutManager = GridLayoutManager(context, 2)
            it.adapter = hotAdapter
            // The clicked row is cast to Rexiao because this adapter holds only hot items, and its
            // goods_id is sent under the "good_id" extra.
            hotAdapter.setOnItemClickListener { adapter, _, position ->
                startActivity(ShopMallDetailsActivity::class.java) {
                    it.putExtra("good_id", (adapter.data[position] as MallIndexEntity.Rexiao).goods_id)
                }
            }
        }

        requireView().findViewById<RecyclerView>(R.id.rv_shop_main_tejia).let {
            it.layoutManager = GridLayoutManager(context, 2)
            it.adapter = tejiaAdapter
            tejiaAdapter.setOnItemClickListener { adapter, view, position ->
                startActivity(ShopMallDetailsActivity::class.java) {
                    // This matches the hot list, but the row is cast to Tejia to get its goods_id.
                    it.putExtra("good_id", (adapter.data[position] as MallIndexEntity.Tejia).goods_id)
                }
            }
        }

        requireView().findViewById<BGABanner>(R.id.bga_shop_main).setAdapter(BannerImageBinder.instance)
        // Only Banner models with a non-empty url_address open a web page; banners with no address
        // do nothing when tapped.
        requireView().findViewById<BGABanner>(R.id.bga_shop_main).setDelegate { _, _, model, _ ->
            model?.let {
                if (model is MallIndexEntity.Banner) {
                    if (!model.url_address.isNullOrEmpty()) {
                        startWebActivity(model.url_address, model.advert_title)
                    }
                }
            }
        }

        requireView().findViewById<LinearLayout>(R.id.btn_hot_more).setOnClickListener {
            // The "more" buttons send a "shopping" broadcast, and its type extra ("hot" or "odds")
            // says which list was asked for.
            activity?.sendBroadcast(Intent("shopping").putExtra("type", "hot"))
        }

        requireView().findViewById<LinearLayout>(R.id.btn_odds_more).setOnClickListener {
            activity?.sendBroadcast(Intent("shopping").putExtra("type", "odds"))
        }

        // The first load runs only after the adapters and banner are wired, because getData writes
        // into them; the refresh listener then reuses the same method.
        getData()
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshListener { getData() }
    }

    class HotAdapter : BaseQuickAdapter<MallIndexEntity.Rexiao, BaseViewHolder>(R.layout.item_fragment_shop_main) {
        override fun convert(helper: BaseViewHolder, item: MallIndexEntity.Rexiao?) {
            helper.getView<ImageView>(R.id.iv_item_shop_main).loadImageWithPlaceholder(item?.meal_pic ?: "", R.drawable.iv_shop_mall_list)
            helper.setText(R.id.tv_item_shop_main_title, item?.goods_name)

            // In this adapter library, setGone shows the view when the flag is true. So the quan
            // label appears only when quan is non-empty and is not "0.00".
            helper.setGone(R.id.tv_item_shop_main_quan, !item?.quan.isNullOrEmpty() && item?.quan != "0.00")

            // Builds one spanned line: the member price, four spaces, then the store price struck
            // through in grey.
            helper.getView<TextView>(R.id.tv_shop_main_money).setSpannedText(styled("￥" + item?.member_price ?: "") {
            }.append(styled("    ") {
            }).append(styled("￥" + item?.store_price ?: "") {
                strikethrough()
                color(Color.parseColor("#999999"))
            }))
        }
    }

    /**
     * Binds the same item layout and fields as HotAdapter, but for Tejia rows.
     */
    class TejiaAdapter : BaseQuickAdapter<MallIndexEntity.Tejia, BaseViewHolder>(R.layout.item_fragment_shop_main) {
        override fun convert(helper: BaseViewHolder, item: MallIndexEntity.Tejia?) {
            helper.getView<ImageView>(R.id.iv_item_shop_main).loadImageWithPlaceholder(item?.meal_pic ?: "", R.drawable.iv_shop_mall_list)
            helper.setText(R.id.tv_item_shop_main_title, item?.goods_name)

            helper.setGone(R.id.tv_item_shop_main_quan, !item?.quan.isNullOrEmpty() && item?.quan != "0.00")

            helper.getView<TextView>(R.id.tv_shop_main_money).setSpannedText(styled("￥" + item?.member_price ?: "") {
            }.append(styled("    ") {
            }).append(styled("￥" + item?.store_price ?: "") {
                strikethrough()
                color(Color.parseColor("#999999"))
            }))
        }
    }

    class BannerImageBinder<V : View, M> : BGABanner.Adapter<View, Any> {
        companion object {
            /**
             * One shared binder instance serves the banner; it holds no state, since each call
             * works only from its arguments.
             */
            val instance = BannerImageBinder<View, Any>()
        }
        override fun fillBannerItem(banner: BGABanner?, view: View?, model: Any?, position: Int) {
            // Views or models that are not Banner entries are left unbound; a missing picture_url
            // loads as an empty string, which leaves the banner placeholder.
            if (view != null && model != null && model is MallIndexEntity.Banner) {
                view.findViewById<NiceImageView>(R.id.nic_shop_banner)
                        .loadImageWithPlaceholder(model.picture_url ?: "", R.drawable.iv_shop_main_banner)
            }
        }
    }

    /**
     * Returns the same instance that getData fills, so callers see the current hot list.
     */
    fun getHotAdapter() = hotAdapter

    fun getTejiaAdapter() = tejiaAdapter
}
