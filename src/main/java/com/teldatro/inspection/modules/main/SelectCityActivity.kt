/*
 * Shows the configured sites as a three-column grid so the user can pick one, and pre-selects the
 * site whose name overlaps the city from a one-shot AMap location fix. The "type" intent extra
 * picks the mode. With "main", an extra first entry is added, and tapping a site or pressing back
 * saves that site to SiteNamePref/SiteIdPref and returns result 1009. Otherwise a button sends the
 * selected site id through MainApi.appendUser, and back is refused. The site list and the location
 * fix can arrive in either order, so both callbacks run the same name matching against the shared
 * city field.
 */
package com.teldatro.inspection.modules.main

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.getResDrawable
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.makeGone
import zenmerix.integrate.utils.makeVisible
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.showInfoToast
import zenmerix.integrate.utils.showToastAt
import zenmerix.integrate.widget.TitleBar
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.teldatro.inspection.R
import com.teldatro.inspection.api.ConfigApi
import com.teldatro.inspection.api.MainApi
import com.teldatro.inspection.entity.SiteEntity
import com.teldatro.inspection.entity.SiteIdPref
import com.teldatro.inspection.entity.SiteNamePref
import com.teldatro.inspection.entity.request
import kotlinx.android.synthetic.main.activity_select_city.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@ContentLayout(R.layout.activity_select_city)
class SelectCityActivity : BaseActivity() {

    /**
     * selectedPosition starts at 0, so the first entry is highlighted until a click or a city
     * match moves it.
     */
    private val adapter = SiteAdapter()
    /**
     * Filled only by a successful location fix; while it is empty, getData skips matching.
     */
    private var city = ""

    private var locationClient: AMapLocationClient? = null
    /**
     * Becomes true on the first location callback, whether it succeeded or failed, so onResume
     * never asks for a second fix.
     */
    private var locationDone = false

    override fun createTitleBar(): TitleBar? {
        return super.createTitleBar()?.also {
            it.setDividerVisible(false)
        }
    }

    /**
     * In "main" mode, index 0 is the added entry, so its stored name is the located city instead
     * of the entry's own name. If the list is still empty, the index throws; the exception is
     * printed and back still proceeds.
     */
    override fun onBackPressed() {
        if (intent.getStringExtra("type") == "main"){
            try {
                if (adapter.selectedPosition != 0){
                    SiteNamePref.setValue(adapter.data[adapter.selectedPosition].site_name)
                    SiteIdPref.setValue(adapter.data[adapter.selectedPosition].site_id)
                }else{
                    SiteNamePref.setValue(city)
                    SiteIdPref.setValue(adapter.data[adapter.selectedPosition].site_id)
                }
                // Set before super.onBackPressed so that the caller receives code 1009 when this
                // activity finishes.
                setResult(1009, Intent())
            }catch (e:Exception){
                e.printStackTrace()
            }
            super.onBackPressed()
        }else
            showErrorToast("请选择您的站点信息")
    }

    override fun onDestroy() {
        locationClient?.onDestroy()
        super.onDestroy()
    }

    override fun onPause() {
        // Stops a request that is still pending while the activity is hidden; onResume restarts it
        // only if no fix has arrived.
        locationClient?.stopLocation()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (!locationDone) locationClient?.startLocation()
    }

    override fun initConfig(savedInstanceState: Bundle?) {
        recycler_view.layoutManager = GridLayoutManager(this,3)
        recycler_view.adapter = adapter
        getData()
        // The highlight moves in both modes. Only "main" mode saves the site and closes at once;
        // the other mode waits for the button.
        adapter.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { _, _, position ->
            this@SelectCityActivity.adapter.selectedPosition = position
            this@SelectCityActivity.adapter.notifyDataSetChanged()
            if (intent.getStringExtra("type") == "main"){
                SiteNamePref.setValue(this@SelectCityActivity.adapter.data[position].site_name)
                SiteIdPref.setValue(this@SelectCityActivity.adapter.data[position].site_id)
                setResult(1009, Intent())
                finish()
            }
        })
        btn_select_city.setOnClickListener {
            if (this@SelectCityActivity.adapter.data.isEmpty()) {
                showErrorToast("请选择您的站点信息")
                return@setOnClickListener
            }
            val key = HashMap<String, Any>()
            // Sends whichever site is highlighted: the default index 0, a city match or the last
            // tap.
            key["site_id"] = this@SelectCityActivity.adapter.data[adapter.selectedPosition].site_id
            launchWithLifecycle {
                // Success switches to the main thread for the toast and finish. The third callback
                // hides the loading overlay that applyOrientation shows.
                MainApi.instance.appendUser(key).request({ _, _ ->
                    withContext(Dispatchers.Main){
                        showInfoToast("设置站点成功")
                        finish()
                    }
                }, { err ->
                    showErrorToast(err.message)
                }, { _ ->
                    hideTipLoading()
                })
            }
        }
        // Both modes start locating; only "main" mode shows the city header and dividers and hides
        // the confirm button.
        if (intent.getStringExtra("type") == "main"){
            applyOrientation()
            view_divider.makeVisible()
            ll_title.makeVisible()
            view_divider1.makeVisible()
            btn_select_city.makeGone()
        }else{
            applyOrientation()
            view_divider.makeGone()
            ll_title.makeGone()
            view_divider1.makeGone()
            btn_select_city.makeVisible()
        }
    }

    private fun getData(){
        launchWithLifecycle {
            ConfigApi.instance.getSites().request({ sites, _ ->
                withContext(Dispatchers.Main){
                    val dataSet = arrayListOf<SiteEntity>()
                    if (intent.getStringExtra("type") == "main"){
                        // Added only in "main" mode, which is why onBackPressed treats position 0
                        // differently.
                        dataSet.add(SiteEntity(0,"中国","0",0,"全部"))
                    }
                    // The !! operators throw if the site list or any element in it is null.
                    for (datas in sites!!){
                        dataSet.add(datas!!)
                    }
                    adapter.setNewData(dataSet)
                    // The match is a substring test in either direction, and a later match
                    // overwrites an earlier one. For example, city "Xyz City" contains site "Xyz",
                    // so that index is selected; if a later site also matches, the later one wins.
                    adapter.data.forEachIndexed { index, siteEntity ->
                        if (city.isNotEmpty() && (city.contains(siteEntity.site_name) || siteEntity.site_name.contains(city))){
                            this@SelectCityActivity.adapter.selectedPosition = index
                            this@SelectCityActivity.adapter.notifyDataSetChanged()
                        }
                    }
                }
            },{
                showErrorToast(it.message)
            })
        }
    }

    /**
     * 设置定位
     */
    private fun applyOrientation() {
        // The overlay stays up until the location listener hides it, or until an appendUser
        // request completes.
        showTipLoading("正在获取您的位置信息")
        //初始化定位
        locationClient = AMapLocationClient(this)
        //设置定位回调监听
        locationClient!!.apply {
            // Asks for a single high-accuracy fix that uses the latest position, so the listener
            // fires once per start.
            setLocationOption(AMapLocationClientOption()
                .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
                .setOnceLocation(true)
                .setOnceLocationLatest(true))
            setLocationListener {
                // Set before the error check so that a failed fix is not retried on resume either.
                locationDone = true
                hideTipLoading()
                if (it.errorCode == 0) {
                    city = it.city
                    tv_city.text = city
                    // If the sites have not loaded yet, getData does this matching later using the
                    // stored city.
                    if (adapter.data.size != 0) {
                        adapter.data.forEachIndexed { index, siteEntity ->
                            if (city.contains(siteEntity.site_name) || siteEntity.site_name.contains(city)) {
                                this@SelectCityActivity.adapter.selectedPosition = index
                                this@SelectCityActivity.adapter.notifyDataSetChanged()
                            }
                        }
                    }
                } else {
                    showToastAt("获取您的位置信息失败，请手动点击站点设置")
                }
            }
            startLocation()
        }
    }

    private class SiteAdapter : BaseQuickAdapter<SiteEntity,BaseViewHolder>(R.layout.item_select_city) {

        var selectedPosition : Int = 0

        override fun convert(helper: BaseViewHolder, data: SiteEntity?) {
            helper.setText(R.id.tv_item_select,data?.site_name)
            // No header view is added, so layoutPosition equals the data index that
            // selectedPosition holds.
            if (helper.layoutPosition != selectedPosition){
                helper.getView<LinearLayout>(R.id.ll_item_select).background = mContext.getResDrawable(R.drawable.button_fill_corners4_gray)
                helper.setTextColor(R.id.tv_item_select, mContext.getResColor(R.color.textVital))
            }else{
                helper.getView<LinearLayout>(R.id.ll_item_select).background = mContext.getResDrawable(R.drawable.button_fill_corners4_accent)
                helper.setTextColor(R.id.tv_item_select, mContext.getResColor(R.color.white))
            }
        }

    }

}
