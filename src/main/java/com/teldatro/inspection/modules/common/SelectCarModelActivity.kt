/*
 * Lets the user pick a vehicle brand and then one of its models, and returns both to the caller
 * through setResult. Brands are fetched once into a list split into letter sections, with a grid
 * of hot brands as its header view. An index bar scrolls that list to a letter. Picking a brand
 * stores it in selectedBrand, fetches that brand's models and shows them in an end-side drawer as
 * sections of collapsible groups, each group holding its own inner list. Tapping a model returns
 * selectedBrand and that model with result code 2392; the drawer stays locked closed unless opened
 * from code, and back closes it first.
 */
package com.teldatro.inspection.modules.common

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import zenmerix.integrate.R as IntegrateR
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.loadUtil.LoadService
import zenmerix.integrate.loadUtil.LoadUtils
import zenmerix.integrate.loadUtil.callback.EmptyLoadState
import zenmerix.integrate.loadUtil.callback.ErrorLoadState
import zenmerix.integrate.loadUtil.callback.NetworkErrorLoadState
import zenmerix.integrate.loadUtil.callback.BaseLoadState
import zenmerix.integrate.recyclerView.decoration.divider.DividerItemDecoration
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.cancelToast
import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.makeGone
import zenmerix.integrate.utils.makeVisible
import zenmerix.integrate.utils.showErrorToast
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.SectionEntity
import com.teldatro.inspection.R
import com.teldatro.inspection.api.ConfigApi
import com.teldatro.inspection.entity.CarBrandEntity
import com.teldatro.inspection.entity.CarModelEntity
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.utils.loadImageWithPlaceholder
import com.teldatro.inspection.widget.FastIndexBar
import com.teldatro.inspection.widget.SnapScroller
import kotlinx.android.synthetic.main.activity_select_car_model.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 选择车型
 */
@ContentLayout(R.layout.activity_select_car_model)
class SelectCarModelActivity : BaseActivity() {

    /**
     * Set on each brand tap, before the model request; it supplies the drawer header's logo and
     * name and the brand_data extra of the result.
     */
    private var selectedBrand: CarBrandEntity? = null
    /**
     * Wraps the brand list with empty, error and network-error pages; it is assigned in initData,
     * and getBrandDatas' callbacks read it, so they must not report before that assignment or the
     * lateinit read throws.
     */
    private lateinit var brandLoadService: LoadService<*>
    /**
     * Lazy because headerAdapter is declared below and is still null while earlier initializers
     * run; the first read, in initData, comes after all of them. The grid has four columns and no
     * vertical scroll of its own, so it moves with the brand list, and it starts gone until hot
     * brands arrive.
     */
    private val headerView by lazy {
        layoutInflater.inflate(R.layout.header_car_brand, null).apply {
            findViewById<RecyclerView>(R.id.recycler_view).let { recyclerView ->
                recyclerView.layoutManager = object : GridLayoutManager(this@SelectCarModelActivity, 4) {
                    override fun canScrollVertically(): Boolean = false
                }
                recyclerView.adapter = headerAdapter
            }
            makeGone(this)
        }
    }
    /**
     * Binds the hot-brand grid; a missing logo URL reaches the placeholder loader as an empty
     * string.
     */
    private val headerAdapter = object : BaseQuickAdapter<CarBrandEntity, BaseViewHolder>(
        R.layout.item_car_brand_hot
    ) {
        override fun convert(helper: BaseViewHolder, brandData: CarBrandEntity?) {
            helper.setText(IntegrateR.id.tv_name, brandData?.brand_name ?: "未知品牌")
                .getView<ImageView>(R.id.iv_image).loadImageWithPlaceholder(brandData?.brand_logo_url
                        ?: "")
        }
    }
    /**
     * Rows are either letter headers (header set, t null), bound by convertHead, or brand rows,
     * bound by convert.
     */
    private val brandAdapter = object : BaseSectionQuickAdapter<BrandSection, BaseViewHolder>(
        R.layout.item_car_brand,
        R.layout.item_car_brand_header,
        null
    ) {
        override fun convert(helper: BaseViewHolder, item: BrandSection) {
            helper.setText(IntegrateR.id.tv_name, item.t?.brand_name ?: "未知品牌")
                .getView<ImageView>(R.id.iv_image).loadImageWithPlaceholder(item.t?.brand_logo_url
                        ?: "")
        }

        override fun convertHead(helper: BaseViewHolder, item: BrandSection) {
            helper.setText(R.id.tv_title, item.header)
        }
    }
    private val modelAdapter = object : BaseSectionQuickAdapter<ModelSection, BaseViewHolder>(
        R.layout.item_car_model,
        R.layout.item_car_brand_header,
        null
    ) {
        // Called with the tapped group's holder position and the index of the model inside that
        // group's list; installed in initData.
        var onModelClick: ((position: Int, clickViewPosition: Int) -> Unit)? = null

        init {
            // Child clicks come only from the group name that convert registers, and at most one
            // group stays expanded. Tapping an expanded group collapses it; tapping another
            // collapses every open group first, then expands the tapped one, and the whole list is
            // rebound so each row shows or hides its inner list.
            setOnItemChildClickListener { _, _, position ->
                if (data[position].t?.isShowList == true) {
                    data[position].t.isShowList = false
                    notifyDataSetChanged()
                    return@setOnItemChildClickListener
                }
                data.forEach {
                    if (it.t?.isShowList == true) {
                        it.t.isShowList = false
                    }
                }
                data[position].t.isShowList = true
                notifyDataSetChanged()
            }
        }

        override fun convert(helper: BaseViewHolder, item: ModelSection) {
            helper.setText(IntegrateR.id.tv_name, item.t?.name ?: "")
                .addOnClickListener(IntegrateR.id.tv_name)

            // Holders are recycled, so the inner list's layout manager, divider and
            // ModelItemAdapter are created once per holder view; only its data and visibility are
            // refreshed on each bind.
            val rv = helper.getView<RecyclerView>(R.id.rv)
            if (item.t.isShowList) {
                makeVisible(rv)
            } else {
                makeGone(rv)
            }
            if (rv.layoutManager == null) {
                // Vertical scroll is off so the inner list lays out all its rows inside the outer
                // list.
                rv.layoutManager = object : LinearLayoutManager(this@SelectCarModelActivity) {
                    override fun canScrollVertically() = false
                }
                // Keeps a reused view from collecting a second divider.
                if (rv.itemDecorationCount == 0) {
                    rv.addItemDecoration(DividerItemDecoration(this@SelectCarModelActivity).apply {
                        size(R.dimen.dividerSmall)
                        setColor(R.color.colorDividerLight)
                    }.build())
                }
                rv.adapter = ModelItemAdapter()
            }
            if (!item.t.list.isNullOrEmpty()) {
                (rv.adapter as ModelItemAdapter).apply {
                    setNewData(item.t.list)
                    // Reinstalled on each bind so the listener captures this holder, whose
                    // position tells which group was tapped.
                    setOnItemClickListener(OnItemClickListener { _, _, position ->
                        onModelClick?.invoke(helper.layoutPosition - headerLayoutCount, position)
                    })
                }
            }
        }

        override fun convertHead(helper: BaseViewHolder, item: ModelSection) {
            helper.setText(R.id.tv_title, item.header)
        }
    }

    /**
     * An open drawer is closed first; only a second back press leaves the screen.
     */
    override fun onBackPressed() {
        if (drawer_layout.isDrawerOpen(GravityCompat.END)) {
            drawer_layout.closeDrawer(GravityCompat.END)
        } else {
            super.onBackPressed()
        }
    }

    override fun onPostInit(savedInstanceState: Bundle?) {
        getBrandDatas()
    }

    override fun initData(savedInstanceState: Bundle?) {
        drawer_layout.run {
            // No dim behind the drawer; locking it closed at END stops swipe-opening, so only
            // getModelDatas opens it.
            setScrimColor(Color.TRANSPARENT)
            setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END)
            addDrawerListener(object : DrawerLayout.DrawerListener {
                override fun onDrawerStateChanged(newState: Int) {}
                override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}
                // While open, the drawer is unlocked so it can be swiped shut, and swipeEnabled on
                // parallaxBackLayout is turned off; closing restores both.
                override fun onDrawerOpened(drawerView: View) {
                    parallaxBackLayout?.swipeEnabled = false
                    drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, GravityCompat.END)
                }

                override fun onDrawerClosed(drawerView: View) {
                    parallaxBackLayout?.swipeEnabled = true
                    drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END)
                }
            })
        }
        recycler_brand_view.layoutManager = object : LinearLayoutManager(this@SelectCarModelActivity) {
            // The index bar calls smoothScrollToPosition, so letter jumps go through SnapScroller
            // instead of the default scroller.
            override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State, position: Int) {
                startSmoothScroll(SnapScroller(this@SelectCarModelActivity).apply {
                    targetPosition = position
                })
            }
        }
        recycler_brand_view.adapter = brandAdapter
        recycler_model_view.layoutManager = LinearLayoutManager(this)
        recycler_model_view.adapter = modelAdapter
        recycler_model_view.addItemDecoration(DividerItemDecoration(this).apply {
            size(R.dimen.dividerSmall)
            setColor(R.color.colorDividerLight)
        }.build())
        brandAdapter.addHeaderView(headerView)
        // Reload from any error or empty page fetches the whole brand list again.
        brandLoadService = LoadUtils.getDefault().register(
            recycler_brand_view,
            object : BaseLoadState.OnReloadListener {
                override fun onReload(state: Class<out BaseLoadState>) {
                    getBrandDatas()
                }
            }
        )
        headerAdapter.setOnItemClickListener { adapter, view, position ->
            selectedBrand = headerAdapter.data[position]
            // A brand with no brand_id is requested as -1.
            if (headerAdapter.data[position] != null) {
                getModelDatas(headerAdapter.data[position], headerAdapter.data[position].brand_id ?: -1)
            } else {
                showErrorToast("品牌下没有型号")
            }
        }
        brandAdapter.setOnItemClickListener { adapter, view, position ->
            if (!brandAdapter.data[position].isHeader) {
                selectedBrand = brandAdapter.data[position].t
                if (brandAdapter.data[position].t != null) {
                    getModelDatas(brandAdapter.data[position].t, brandAdapter.data[position].t?.brand_id ?: -1)
                } else {
                    showErrorToast("品牌下没有型号")
                }
            }
        }
        modelAdapter.onModelClick = { position, clickViewPosition ->
            // The group's holder position counts the brand row above the groups, but the listener's
            // subtraction takes the inner model list's header count (0): the brand row comes off here.
            val position = position - modelAdapter.headerLayoutCount
            if (!modelAdapter.data[position].isHeader) {
                // If the group has no list or the tapped model is null, a toast is shown and the
                // screen stays open.
                val list = modelAdapter.data[position].t?.list
                if (list != null && list[clickViewPosition] != null) {
                    // super.onBackPressed is used because the drawer is open here; this class's
                    // onBackPressed would only close the drawer.
                    setResult(2392, Intent().apply {
                        putExtra("brand_data", selectedBrand)
                        putExtra("model_data", list[clickViewPosition])
                    })
                    super.onBackPressed()
                } else {
                    showErrorToast("车辆类型不可用")
                }
            }
        }

        index_bar.setOnLetterChangeListener(object : FastIndexBar.OnLetterChangeListener {
            override fun onLetterChanged(letter: String?) {
                letter?.let {
                    when (it) {
                        "热" -> recycler_brand_view.scrollToPosition(0)
                        else -> {
                            // The +1 skips the hot-brand header view, which is added to
                            // brandAdapter even when hidden, so data index i sits at adapter
                            // position i+1. Example: data [A, b1, B, b2] and letter "b" match
                            // header B at index 2, which scrolls to position 3.
                            brandAdapter.data.forEachIndexed { index, it2 ->
                                val position = index + 1
                                if (it2.isHeader) {
                                    // Letters are compared in upper case, so case does not matter.
                                    if (it2.header.toUpperCase() == it.toUpperCase()) {
                                        recycler_brand_view.smoothScrollToPosition(position)
                                    }
                                }
                            }
                        }
                    }
                }
            }

            override fun onLetterReleased() {}
        })
    }

    private fun getBrandDatas() {
        launchWithLifecycle {
            val call = ConfigApi.instance.getVehicleBrands()
            // The response maps each letter to its brands; an empty map throws LoadResult in the
            // EMPTY state, which onFailure shows as EmptyLoadState. Letters with empty lists get
            // no header, and brands with inde_show 1 are also copied to the hot list. Example:
            // {A:[b1 (inde_show 1), b2], B:[]} gives rows [A, b1, b2] and hot [b1].
            call.request(
                onSuccess = { result, _ ->
                    if (result.isNullOrEmpty()) throw LoadResult(LoadResult.LoadState.EMPTY)
                    val dataList: ArrayList<BrandSection> = arrayListOf()
                    val hotList: ArrayList<CarBrandEntity> = arrayListOf()
                    result.forEach { entry ->
                        if (!entry.value.isNullOrEmpty()) {
                            dataList.add(BrandSection(true, entry.key)) // 添加首字母
                            entry.value.forEach {
                                dataList.add(BrandSection(it)) // 添加品牌
                                if (it?.inde_show == 1) {
                                    hotList.add(it) // 热门品牌
                                }
                            }
                        }
                    }
                    withContext(Dispatchers.Main) {
                        brandAdapter.setNewData(dataList)
                        // With no hot brands the grid is hidden, but it stays as a header view, so
                        // the +1 offset in the index bar still holds.
                        if (hotList.isNullOrEmpty()) {
                            makeGone(headerView)
                        } else {
                            makeVisible(headerView)
                            headerAdapter.setNewData(hotList)
                        }
                        // Replaces any empty or error page left from an earlier attempt.
                        brandLoadService.showSuccess()
                    }
                },
                onFailure = {
                    withContext(Dispatchers.Main) {
                        // EMPTY and network errors get their own pages; any other state shows the
                        // generic error page with the message.
                        when (it.state) {
                            LoadResult.LoadState.EMPTY -> brandLoadService.showCallback(EmptyLoadState::class.java)
                            LoadResult.LoadState.ERROR_NETWORK -> brandLoadService.showCallback(NetworkErrorLoadState::class.java)
                            else -> brandLoadService.showCallback(ErrorLoadState::class.java, it.message)
                        }
                    }
                }
            )
        }
    }

    /**
     * Only brandId is sent. The loading tip shown here is hidden in onFinally, after either the
     * success or the failure callback.
     */
    private fun getModelDatas(brandData: CarBrandEntity?, brandId: Int) {
        cancelToast()
        showTipLoading("", true)
        launchWithLifecycle {
            val call = ConfigApi.instance.getVehicleModels(brandId)
            // The response is two levels deep: section key, then group name, then models. Each
            // non-empty section gets a header, and each group with models becomes one collapsed
            // group row. Example: {X:{g1:[m1, m2], g2:[]}} gives rows [X, g1 holding m1 and m2].
            call.request(
                onSuccess = { result, _ ->
                    if (result.isNullOrEmpty()) throw LoadResult(LoadResult.LoadState.EMPTY)
                    val dataList: ArrayList<ModelSection> = arrayListOf()
                    result.forEach { entry ->
                        if (!entry.value.isNullOrEmpty()) {
                            dataList.add(ModelSection(true, entry.key))

                            entry.value.forEach { entry1 ->
                                if (!entry1.value.isNullOrEmpty()) {
                                    dataList.add(ModelSection(CarModelGroup(entry1.key, entry1.value))) // 添加车型
                                }
                            }
                        }
                    }
                    withContext(Dispatchers.Main) {
                        // Clearing first keeps exactly one brand row above the groups on every
                        // load; onModelClick's subtraction relies on that count.
                        modelAdapter.removeAllHeaderView()
                        modelAdapter.addHeaderView(layoutInflater.inflate(R.layout.item_car_brand, null).apply {
                            findViewById<AppCompatImageView>(R.id.iv_image).loadImageWithPlaceholder(selectedBrand?.brand_logo_url ?: "")
                            findViewById<TextView>(R.id.tv_name).text = selectedBrand?.brand_name ?: ""
                        })
                        modelAdapter.setNewData(dataList)
                        // Opening the drawer fires onDrawerOpened, which unlocks it for swiping
                        // shut.
                        drawer_layout.openDrawer(GravityCompat.END)
                    }
                },
                onFailure = {
                    showErrorToast(it.message)
                },
                onFinally = {
                    hideTipLoading()
                }
            )
        }
    }

    /**
     * The two-argument form builds a letter header; the other wraps a brand, which may be null.
     */
    class BrandSection : SectionEntity<CarBrandEntity> {

        constructor(isHeader: Boolean, header: String) : super(isHeader, header)
        constructor(car: CarBrandEntity?) : super(car)
    }

    /**
     * The two-argument form builds a section header; the other wraps one group of models.
     */
    private class ModelSection : SectionEntity<CarModelGroup> {

        constructor(isHeader: Boolean, header: String) : super(isHeader, header)
        constructor(car: CarModelGroup) : super(car)
    }

    /**
     * Holds a group of models under one name; isShowList is the expanded flag the model adapter
     * toggles. equals and hashCode include that mutable flag, so a group's equality and hash
     * change when it is expanded or collapsed.
     */
    private class CarModelGroup(
        val name: String?,
        val list: List<CarModelEntity>?,
        var isShowList: Boolean = false
    ) {
        override fun equals(other: Any?): Boolean {
            return if (this === other) true else other is CarModelGroup && name == other.name && list == other.list && isShowList == other.isShowList
        }

        override fun hashCode(): Int {
            var result = name?.hashCode() ?: 0
            result = 31 * result + (list?.hashCode() ?: 0)
            result = 31 * result + (if (isShowList) 1 else 0)
            return result
        }

        override fun toString(): String {
            return "CarModel(name=$name, list=$list, isShowList=$isShowList)"
        }
    }

    /**
     * Inner model rows reuse the section-header layout. Each row shows car_name and model_name
     * joined by a space in the textVital color: car_name "C" and model_name "M" give "C M", and
     * both missing give a single space.
     */
    private class ModelItemAdapter : BaseQuickAdapter<CarModelEntity, BaseViewHolder>(R.layout.item_car_brand_header) {

        override fun convert(helper: BaseViewHolder, item: CarModelEntity?) {
            val title = StringBuilder()
            val modelName = item?.model_name ?: ""
            val carName = item?.car_name ?: ""
            title.append(carName)
                .append(' ')
                .append(modelName)
            helper.setText(R.id.tv_title, title.toString())
                .setTextColor(R.id.tv_title, mContext.getResColor(R.color.textVital))
        }
    }

    companion object
}
