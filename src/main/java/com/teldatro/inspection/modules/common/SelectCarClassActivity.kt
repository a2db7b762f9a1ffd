/*
 * Lets the user pick a car class, a fuel type and a body-weight bracket, then returns all three to
 * the caller as extras on an OK result. Car classes are fetched through ConfigApi, and each
 * becomes a CarClassItemFragment in a padded ViewPager. Fuel type is one of four toggle buttons
 * tracked in fuelType. Weight is a single-choice list held by CarWeightAdapter. initData builds
 * the views, restores earlier choices from the launching intent's extras and assigns the lateinit
 * loadService, which getDatas needs in both of its callbacks. onPostInit then starts the load.
 */
package com.teldatro.inspection.modules.common

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import zenmerix.integrate.R.id as ViewIds
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.loadUtil.LoadService
import zenmerix.integrate.loadUtil.LoadUtils
import zenmerix.integrate.loadUtil.callback.BaseLoadState
import zenmerix.integrate.loadUtil.callback.EmptyLoadState
import zenmerix.integrate.loadUtil.callback.ErrorLoadState
import zenmerix.integrate.loadUtil.callback.NetworkErrorLoadState
import zenmerix.integrate.manager.AppManager
import zenmerix.integrate.recyclerView.decoration.divider.DividerItemDecoration
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.getViewResColor
import zenmerix.integrate.utils.getViewResDimenSize
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.widget.SmoothCheckBox
import zenmerix.integrate.widget.TitleBar
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.teldatro.inspection.R
import com.teldatro.inspection.api.ConfigApi
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.modules.common.fragment.CarClassItemFragment
import kotlinx.android.synthetic.main.activity_select_car_class.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@ContentLayout(R.layout.activity_select_car_class)
class SelectCarClassActivity : BaseActivity() {

    /**
     * Backs the pager, one fragment per fetched class, in fetch order; getDatas rebuilds it on
     * every load, and the submit action reads it by the pager's current index.
     */
    private val fragments = ArrayList<CarClassItemFragment>()
    /**
     * Built at construction with supportFragmentManager; it reads the fragments list live, so it
     * only needs notifyDataSetChanged after a rebuild.
     */
    private val pagerAdapter = CarClassPagerAdapter(supportFragmentManager)
    private val carWeightAdapter = CarWeightAdapter()
    /**
     * Holds the label of the chosen fuel type as selectFuelType writes it; initData always calls
     * selectFuelType, so it is set before the user can submit.
     */
    private var fuelType = ""
    private lateinit var loadService: LoadService<*>

    private inner class CarClassPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): CarClassItemFragment = fragments[position]

        override fun getCount(): Int = fragments.size
    }

    /**
     * Fetches the class list and rebuilds one page per class. It opens on the class whose class_id
     * matches the caller's extra and switches loadService to success, empty or error.
     */
    private fun getDatas() {
        launchWithLifecycle {
            val datas = ConfigApi.instance.getCarClasses()

            datas.request({ entities, _ ->
                if (entities.isNullOrEmpty())
                    throw LoadResult(LoadResult.LoadState.EMPTY)

                // Fragments, the adapter and the pager are touched only on the main thread.
                withContext(Dispatchers.Main) {
                    // Cleared first so that a reload through loadService replaces the pages
                    // instead of appending duplicates.
                    fragments.clear()
                    val selectClassId = intent.getIntExtra("select_car_class_id", -1)

                    // Falls back to page 0 when nothing matches; if several ids match, the last
                    // one wins. Example: ids [3, 5, 7] with extra 5 gives position 1.
                    var selectPosition = 0
                    for (index in entities.indices) {
                        val fragment = CarClassItemFragment()
                        fragment.bindEntity(entities[index])
                        fragments.add(fragment)

                        if (selectClassId == entities[index]?.class_id)
                            selectPosition = index
                    }
                    fragments[selectPosition].isSelected = true
                    pagerAdapter.notifyDataSetChanged()
                    // Jumps without animation, so the selected class is shown straight away.
                    view_pager.setCurrentItem(selectPosition, false)
                    loadService.showSuccess()
                }
            }, {
                withContext(Dispatchers.Main) {
                    // EMPTY and ERROR_NETWORK get their own views; any other state shows the
                    // generic error view with the failure message.
                    when (it.state) {
                        LoadResult.LoadState.EMPTY -> loadService.showCallback(EmptyLoadState::class.java)
                        LoadResult.LoadState.ERROR_NETWORK -> loadService.showCallback(NetworkErrorLoadState::class.java)
                        else -> loadService.showCallback(ErrorLoadState::class.java, it.message)
                    }
                }
            })
        }
    }

    fun initListeners() {
        btn_qiyou.setOnClickListener {
            selectFuelType(0)
        }

        btn_chaiyou.setOnClickListener {
            selectFuelType(1)
        }

        btn_diandong.setOnClickListener {
            selectFuelType(2)
        }

        btn_hundong.setOnClickListener {
            selectFuelType(3)
        }

        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) = Unit

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) = Unit

            // Keeps exactly one fragment flagged as selected: the page now in view.
            override fun onPageSelected(position: Int) {
                fragments.indices.forEach {
                    fragments[it].isSelected = it == position
                }
            }
        })
    }

    /**
     * Stores the label for the given index (0 to 3) and highlights that button's icon and text
     * while greying the other three. Any other index changes nothing.
     */
    private fun selectFuelType(index: Int) {
        when (index) {
            0 -> {
                fuelType = "汽油"
                iv_qiyou.setImageResource(R.drawable.ic_fuel_type_qiyou_accent)
                iv_chaiyou.setImageResource(R.drawable.ic_fuel_type_chaiyou_gray)
                iv_diandong.setImageResource(R.drawable.ic_fuel_type_diandong_gray)
                iv_hundong.setImageResource(R.drawable.ic_fuel_type_hundong_gray)

                tv_qiyou.setTextColor(getResColor(R.color.textAccent))
                tv_chaiyou.setTextColor(getResColor(R.color.textGray))
                tv_diandong.setTextColor(getResColor(R.color.textGray))
                tv_hundong.setTextColor(getResColor(R.color.textGray))
            }
            1 -> {
                fuelType = "柴油"
                iv_qiyou.setImageResource(R.drawable.ic_fuel_type_qiyou_gray)
                iv_chaiyou.setImageResource(R.drawable.ic_fuel_type_chaiyou_accent)
                iv_diandong.setImageResource(R.drawable.ic_fuel_type_diandong_gray)
                iv_hundong.setImageResource(R.drawable.ic_fuel_type_hundong_gray)

                tv_qiyou.setTextColor(getResColor(R.color.textGray))
                tv_chaiyou.setTextColor(getResColor(R.color.textAccent))
                tv_diandong.setTextColor(getResColor(R.color.textGray))
                tv_hundong.setTextColor(getResColor(R.color.textGray))
            }
            2 -> {
                fuelType = "电动"
                iv_qiyou.setImageResource(R.drawable.ic_fuel_type_qiyou_gray)
                iv_chaiyou.setImageResource(R.drawable.ic_fuel_type_chaiyou_gray)
                iv_diandong.setImageResource(R.drawable.ic_fuel_type_diandong_accent)
                iv_hundong.setImageResource(R.drawable.ic_fuel_type_hundong_gray)

                tv_qiyou.setTextColor(getResColor(R.color.textGray))
                tv_chaiyou.setTextColor(getResColor(R.color.textGray))
                tv_diandong.setTextColor(getResColor(R.color.textAccent))
                tv_hundong.setTextColor(getResColor(R.color.textGray))
            }
            3 -> {
                fuelType = "混动"
                iv_qiyou.setImageResource(R.drawable.ic_fuel_type_qiyou_gray)
                iv_chaiyou.setImageResource(R.drawable.ic_fuel_type_chaiyou_gray)
                iv_diandong.setImageResource(R.drawable.ic_fuel_type_diandong_gray)
                iv_hundong.setImageResource(R.drawable.ic_fuel_type_hundong_accent)

                tv_qiyou.setTextColor(getResColor(R.color.textGray))
                tv_chaiyou.setTextColor(getResColor(R.color.textGray))
                tv_diandong.setTextColor(getResColor(R.color.textGray))
                tv_hundong.setTextColor(getResColor(R.color.textAccent))
            }
        }
    }

    override fun onPostInit(savedInstance: Bundle?) {
        getDatas()
    }

    /**
     * The submit menu item refuses to finish until a weight row is chosen. If no classes have
     * loaded, it does nothing. Otherwise it returns the current page's class id and name, the fuel
     * label under "select_car_elding_int" and the chosen weight's name.
     */
    override fun createTitleBar(): TitleBar? {
        return super.createTitleBar()?.apply {
            setDividerVisible(false)
            setMenuText("提交") {
                if (carWeightAdapter.selectedPosition < 0) {
                    showErrorToast("请选择车身质量")
                } else if (fragments.isNotEmpty()) {
                    val intent = Intent()
                    intent.putExtra("select_car_class_id",
                            fragments[view_pager.currentItem].classId)
                    intent.putExtra("select_car_class_name",
                            fragments[view_pager.currentItem].className)
                    intent.putExtra("select_car_elding_int", fuelType)
                    intent.putExtra("select_car_weight",
                            carWeightAdapter.data[carWeightAdapter.selectedPosition].name)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        }
    }

    override fun initData(savedInstance: Bundle?) {
        // Keeps up to ten pages on each side of the current one alive, so neighbours seen through
        // the padding stay drawn.
        view_pager.offscreenPageLimit = 10
        // With a 1080 px wide screen the padding is 270 px on each side.
        view_pager.apply {
            adapter = pagerAdapter
            // A quarter of the screen width on each side, so neighbouring pages stay visible
            setPadding(
                    AppManager.instance.application.resources
                            .displayMetrics.widthPixels / 4,
                    0,
                    AppManager.instance.application.resources
                            .displayMetrics.widthPixels / 4,
                    0)
        }

        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = carWeightAdapter
        recycler_view.addItemDecoration(DividerItemDecoration(this)
                .size(R.dimen.dividerSmall)
                .drawable(R.drawable.bg_list_divider)
                .build())

        // A footer link below the weight rows fades the tip overlay in and makes it clickable, so
        // a tap on the overlay can dismiss it.
        carWeightAdapter.addFooterView(TextView(this).apply {
            layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                val margin = getViewResDimenSize(R.dimen.marginContent)
                setMargins(margin, margin, margin, getViewResDimenSize(R.dimen.marginContent))
                gravity = Gravity.CENTER_HORIZONTAL
            }
            text = "如何看车身总重量？"
            setTextColor(getViewResColor(R.color.textAccent))
            setOnClickListener {
                tip_layout.animate().alpha(1f)
                tip_layout.isClickable = true
            }
        })

        tip_layout.setOnClickListener {
            // The overlay also stops being clickable when it fades out.
            tip_layout.animate().alpha(0f)
            tip_layout.isClickable = false
        }

        // setNewData resets the selection to -1, so the restore from the intent extra below must
        // come after this call.
        carWeightAdapter.setNewData(arrayListOf(
                CarWeight("车身质量2.0吨以下", null),
                CarWeight("车身质量2.0吨（含）~3.5吨（不含）", null),
                CarWeight("车身质量3.5吨（含）以上", null),
                CarWeight("总质量不太清楚？", "检测前将予以复核，并多退少补")
        ))

        // Restores an earlier weight by exact name match. If there is no extra or no match, the
        // selection stays -1 and submit shows the error toast.
        intent.getStringExtra("select_car_weight").apply {
            if (!isNullOrEmpty()) {
                carWeightAdapter.data.indices.forEach {
                    if (carWeightAdapter.data[it].name == this) {
                        carWeightAdapter.updateSelected(it)
                    }
                }
            }
        }

        // Restores the earlier fuel type from its label; a missing or unknown label falls back to
        // index 0.
        intent.getStringExtra("select_car_elding_int").apply {
            when (this) {
                "汽油" -> selectFuelType(0)
                "柴油" -> selectFuelType(1)
                "电动" -> selectFuelType(2)
                "混动" -> selectFuelType(3)
                else -> selectFuelType(0)
            }
        }

        // Wraps root_view in the loading views; a reload from an empty or error view simply calls
        // getDatas again.
        loadService = LoadUtils.getDefault().register(root_view, object : BaseLoadState.OnReloadListener {
            override fun onReload(callback: Class<out BaseLoadState?>?) {
                getDatas()
            }
        })

        // Listeners are attached last, after the pager adapter and the fuel controls are set up.
        initListeners()
    }

    /**
     * A single-choice list of weight brackets whose check state is driven by selectedPosition
     * rather than stored per item.
     */
    private class CarWeightAdapter : BaseQuickAdapter<CarWeight, BaseViewHolder>(R.layout.item_check_car_create_order) {
        /**
         * -1 means nothing chosen; otherwise it is an index into data, not an adapter position
         * that includes headers.
         */
        var selectedPosition = -1
            private set

        fun updateSelected(position: Int) {
            selectedPosition = position
            // A full refresh redraws every checkbox, so the old row is unchecked and the new one
            // checked in one pass.
            notifyDataSetChanged()
        }

        /**
         * Each new data set starts with nothing selected, and the click listener is registered
         * again on every call.
         */
        override fun setNewData(data: MutableList<CarWeight>?) {
            updateSelected(-1)
            super.setNewData(data)

            setOnItemClickListener { _, _, position -> updateSelected(position) }
        }

        /**
         * Fills the name and the optional notes, showing or hiding the notes view by whether notes
         * exist. The header count is subtracted from the layout position so the checkbox compares
         * data indices; with one header, layout position 3 is checked when selectedPosition is 2.
         */
        override fun convert(helper: BaseViewHolder, item: CarWeight) {
            helper.setText(ViewIds.tv_name, item.name)
                    .setText(R.id.tv_notes, item.notes)
                    .setGone(R.id.tv_notes, !item.notes.isNullOrEmpty())
                    .getView<SmoothCheckBox>(R.id.checkbox)
                    .setChecked(helper.layoutPosition - headerLayoutCount == selectedPosition, true)
        }
    }

    /**
     * name is both the text shown and the value returned as "select_car_weight", and it is also
     * matched when restoring; notes is the optional second line.
     */
    private data class CarWeight(
            val name: String,
            val notes: String?)

    companion object
}
