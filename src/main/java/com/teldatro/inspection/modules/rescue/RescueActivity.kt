/*
 * Drives a roadside rescue screen: a map whose center chooses the start point, a horizontal list
 * of service types fetched from the server, and, for the type whose way is "1", a destination
 * picked on a search screen. Camera callbacks keep the start marker on the map center, and when
 * movement ends a reverse-geocode lookup runs; onRegeocodeSearched then fills the start fields
 * from the first nearby POI or clears them. Addresses picked on RescueAddressActivity return
 * through onActivityResult with request code 1 for the start or 2 for the destination. The flags
 * centerFollowing and reverseGeocodeEnabled decide whether a camera move re-picks the start, and
 * -1.0 marks an unset coordinate. aMap and geocoderSearch are lateinit and are assigned in
 * initData, so the map callbacks and onResume rely on it having run first.
 */
package com.teldatro.inspection.modules.rescue

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.KeyboardUtils
import zenmerix.integrate.utils.dpToPx
import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.makeGone
import zenmerix.integrate.utils.makeVisible
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.showToastAt
import zenmerix.integrate.utils.startActivity
import zenmerix.integrate.utils.startActivityForResult
import zenmerix.integrate.widget.TitleBar
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.teldatro.inspection.R
import com.teldatro.inspection.api.MainApi
import com.teldatro.inspection.api.RescueApi
import com.teldatro.inspection.entity.RescueServiceEntity
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.modules.me.AddCarActivity627
import com.teldatro.inspection.modules.startWebActivity
import kotlinx.android.synthetic.main.activity_rescue.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 紧急救援
 */
@ContentLayout(R.layout.activity_rescue)
class RescueActivity :
        BaseActivity(),
        AMap.OnMyLocationChangeListener,
        GeocodeSearch.OnGeocodeSearchListener,
        AMap.OnCameraChangeListener {

    /**
     * Assigned in onResume from 100dp and used as the inset on every side when fitting start and
     * destination, with the card height added to the bottom inset.
     */
    private var boundsPadding: Int = 0
    /**
     * Holds the service types; its selected index sets the marker label, the description text and
     * the branch taken by the rescue button.
     */
    internal val typeAdapter = RescueTypeAdapter()
    private lateinit var aMap: AMap
    /**
     * Created lazily by initParallaxBack at the current map center, then dragged by onCameraChange
     * while centerFollowing is true.
     */
    private var startMarker: Marker? = null
    /**
     * Created on the first destination pick, moved on later picks, and removed when a non-towing
     * type is selected.
     */
    private var endMarker: Marker? = null
    private lateinit var geocoderSearch: GeocodeSearch
    internal var startName: String? = null//开始位置名称
    internal var startProvince: String? = null//开始位置省
    internal var startCity: String? = null//开始位置市
    internal var startDistrict: String? = null//开始位置区
    internal var startAddress: String? = null//开始位置
    internal var endName: String? = null//结束位置名称
    internal var endProvince: String? = null//结束位置省
    internal var endCity: String? = null//结束位置市
    internal var endDistrict: String? = null//结束位置区
    /**
     * Cleared by the first location fix, so only that fix recenters the map and starts a lookup.
     */
    private var followLocation = true//首次聚焦当前定位
    /**
     * Set false after a start is chosen from search so the resulting camera move keeps that
     * address; any map touch or type switch sets it true again.
     */
    private var reverseGeocodeEnabled = true//地图回调结束时是否应该反地址编码
    /**
     * Filled only from a chosen POI or from the pending point on a successful lookup, and reset to
     * -1.0 whenever a lookup starts or fails.
     */
    internal var startLat = -1.0//开始位置纬度,-1代表无效
    internal var startLng = -1.0//开始位置经度,-1代表无效
    private var centerLat = -1.0//地图中心点纬度,-1代表无效
    private var centerLng = -1.0//地图中心点经度,-1代表无效
    private var myLat = -1.0//定位点纬度,-1代表无效
    private var myLng = -1.0//定位点经度,-1代表无效
    internal var endLat = -1.0//结束位置纬度,-1代表无效
    internal var endLng = -1.0//结束位置经度,-1代表无效
    /**
     * Records the point of the lookup in flight, so a result is stored against the point that was
     * queried rather than wherever the camera has since moved.
     */
    private var pendingLat = -1.0//反地址编码位置纬度,-1代表无效
    private var pendingLng = -1.0//反地址编码位置经度,-1代表无效
    /**
     * False after a destination is picked so panning neither drags the start marker nor
     * re-geocodes; true again after a start pick, a result without a PoiItem, or a switch to a
     * non-towing type.
     */
    private var centerFollowing = true//中心点标记是否跟随地图变化

    override fun createTitleBar(): TitleBar? {
        return null
    }

    /**
     * 更新定位信息
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result with no PoiItem under "data", for example one with null data, falls through to
        // the run block, which only turns center following back on.
        data?.getParcelableExtra<PoiItem>("data")?.also { poiItem ->
            when (requestCode) {
                1 -> {//开始位置
                    centerFollowing = true
                    startName = poiItem.title
                    startProvince = poiItem.provinceName
                    startCity = poiItem.cityName
                    startDistrict = poiItem.adName
                    startAddress = startProvince + startCity + startDistrict + startName
                    startLat = poiItem.latLonPoint.latitude
                    startLng = poiItem.latLonPoint.longitude
                    tv_start_address.text = startName
                    tv_start_address.setTextColor(getResColor(this, R.color.textVital))
                    // With lookups disabled, the camera move below only drags the start marker
                    // through onCameraChange and keeps the searched address instead of replacing
                    // it.
                    reverseGeocodeEnabled = false
                    aMap.moveCamera(
                            CameraUpdateFactory.changeLatLng(
                                    LatLng(
                                            //将选择的坐标放到屏幕中央
                                            poiItem.latLonPoint.latitude,
                                            poiItem.latLonPoint.longitude
                                    )
                            )
                    )
                }
                2 -> {//目的地
                    // Freezes the start marker and address so the user can pan the map around the
                    // destination without re-picking the start.
                    centerFollowing = false
                    endName = poiItem.title
                    endProvince = poiItem.provinceName
                    endCity = poiItem.cityName
                    endDistrict = poiItem.adName
                    val endAddress = endProvince + endCity + endDistrict + endName
                    endLat = poiItem.latLonPoint.latitude
                    endLng = poiItem.latLonPoint.longitude
                    tv_end_address.text = endName
                    tv_end_address.setTextColor(getResColor(this, R.color.textVital))
                    // The first pick creates the marker anchored at its bottom center; later picks
                    // only move it.
                    if (endMarker == null) {
                        endMarker = aMap.addMarker(
                                MarkerOptions().title(endName)
                                        .icon(
                                                BitmapDescriptorFactory.fromResource(R.drawable.ic_location_point_end)
                                        )
                                        .position(LatLng(endLat, endLng))
                                        .anchor(0.5f, 1.0f)
                        )
                    } else {
                        endMarker?.position = LatLng(endLat, endLng)
                    }
                }
            }
        } ?: kotlin.run {
            centerFollowing = true
        }
    }

    /**
     * 地图移动中
     */
    override fun onCameraChange(position: CameraPosition) {
        // Called repeatedly while the camera moves; it only tracks the center and drags the start
        // marker, and leaves lookups to onCameraChangeFinish.
        centerLat = position.target.latitude
        centerLng = position.target.longitude
        if (centerFollowing) {//跟随中心点变化
            startMarker?.position = LatLng(centerLat, centerLng)
        }
    }

    /**
     * 地图移动停止
     */
    override fun onCameraChangeFinish(position: CameraPosition) {
        centerLat = position.target.latitude
        centerLng = position.target.longitude
        // Both flags must be true. For example, just after a start is picked from search
        // centerFollowing is true but reverseGeocodeEnabled is false, so no lookup runs and the
        // chosen address stays.
        if (centerFollowing && reverseGeocodeEnabled) {//反地址编码
            pendingLat = centerLat
            pendingLng = centerLng
            // Queries a radius of 500 around the center in the AMAP coordinate type; the answer
            // arrives in onRegeocodeSearched.
            val regeocodeQuery =
                    RegeocodeQuery(LatLonPoint(centerLat, centerLng), 500.0f, GeocodeSearch.AMAP)
            geocoderSearch.getFromLocationAsyn(regeocodeQuery)
            //清掉所有开始地址信息
            startName = null
            startProvince = null
            startCity = null
            startDistrict = null
            startAddress = null
            startLat = -1.0
            startLng = -1.0
            tv_start_address.text = "获取位置中..."
            tv_start_address.setTextColor(getResColor(this, R.color.textNormal))
        }
    }

    /**
     * The MapView is destroyed before super, following the forwarding order used for the other
     * lifecycle calls here.
     */
    override fun onDestroy() {
        map_view.onDestroy()
        super.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        map_view.onLowMemory()
    }

    /**
     * 刷新定位信息
     */
    override fun onMyLocationChange(location: Location) {
        // Updates arrive at the interval set on MyLocationStyle in initData; each one refreshes
        // the point used by applyOrientation.
        myLat = location.latitude
        myLng = location.longitude
        // Only the first fix recenters and starts a lookup; later fixes just update myLat and
        // myLng.
        if (followLocation) {//第一次自动变更中心点
            followLocation = false
            aMap.moveCamera(
                    CameraUpdateFactory.changeLatLng(
                            LatLng(
                                    //将选择的坐标放到屏幕中央
                                    centerLat,
                                    centerLng
                            )
                    )
            )
            // Starts a lookup and clears the start data in the same way as onCameraChangeFinish.
            val regeocodeQuery =
                    RegeocodeQuery(LatLonPoint(centerLat, centerLng), 500.0f, GeocodeSearch.AMAP)
            geocoderSearch.getFromLocationAsyn(regeocodeQuery)
            pendingLat = myLat
            pendingLng = myLng
            //清掉所有开始地址信息
            startName = null
            startProvince = null
            startCity = null
            startDistrict = null
            startAddress = null
            startLat = -1.0
            startLng = -1.0
            tv_start_address.text = "获取位置中..."
            tv_start_address.setTextColor(getResColor(this, R.color.textNormal))
        }
    }

    override fun onPause() {
        map_view.onPause()
        super.onPause()
    }

    /**
     * 拖动地图->反地址编码->成功
     */
    override fun onRegeocodeSearched(regeocodeResult: RegeocodeResult?, rCode: Int) {
        // Success needs both a success code and at least one POI; any other code, a null address
        // or an empty POI list falls through to the failure text and a full reset of the start
        // data.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            regeocodeResult?.regeocodeAddress?.also { address ->
                if (!address.pois.isNullOrEmpty()) {
                    //反地址编码中心点开始位置
                    startName = address.pois[0].title
                    startProvince = address.province
                    startCity = address.city
                    startDistrict = address.district
                    startAddress = startProvince + startCity + startDistrict + startName
                    // Copies the queried point rather than the current center, since the camera
                    // may have moved while the lookup ran.
                    startLat = pendingLat
                    startLng = pendingLng
                    tv_start_address.text = startName
                    tv_start_address.setTextColor(getResColor(this, R.color.textVital))
                    //显示坐标点
                    initParallaxBack()
                    // Returns early so the failure handling below runs only when no usable POI was
                    // found.
                    return
                }
            }
        }
        tv_start_address.text = "获取位置失败"
        tv_start_address.setTextColor(getResColor(this, R.color.textNormal))
        //清掉所有开始地址信息
        startName = null
        startProvince = null
        startCity = null
        startDistrict = null
        startAddress = null
        startLat = -1.0
        startLng = -1.0
    }

    override fun onResume() {
        super.onResume()
        map_view.onResume()
        KeyboardUtils.hideKeyboard(this)
        //地图边界内边距
        boundsPadding = dpToPx(100f)
        // Fits both points only when start and destination names are non-empty. For example, if
        // 100dp is 300px and the card is 600px tall, the bottom inset is 900px, so neither point
        // ends up under the card.
        if (!startName.isNullOrEmpty()) {
            if (!endName.isNullOrEmpty()) {
                val latLngBounds = LatLngBounds.builder()
                        .include(LatLng(startLat, startLng))
                        .include(LatLng(endLat, endLng))
                        .build()
                aMap.animateCamera(
                        CameraUpdateFactory.newLatLngBoundsRect(
                                latLngBounds,
                                boundsPadding,
                                boundsPadding,
                                boundsPadding,
                                card_view.height + boundsPadding
                        )
                )
            }
        }
    }

    /**
     * 地址编码->回调
     */
    override fun onGeocodeSearched(geocodeResult: GeocodeResult, rCode: Int) {
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Forwards the saved state to the MapView, which received the same bundle in onCreate.
        map_view.onSaveInstanceState(outState)
    }

    /**
     * 开始点
     */
    @SuppressLint("SetTextI18n", "InflateParams")
    private fun initParallaxBack() {
        // The view is inflated fresh on each call and turned into a bitmap by fromView, so a label
        // change needs a new icon rather than an edit to an existing view.
        val centerPoint = layoutInflater.inflate(R.layout.view_rescue_start_location, null)
        val tvcenterPoint: TextView = centerPoint.findViewById(R.id.tv_center_point)
        // With no service list loaded yet, only the fixed prefix is shown.
        tvcenterPoint.text = "我在这里" + (typeAdapter.data.getOrNull(typeAdapter.getSelectedIndex())?.item_name ?: "")
        // A new marker is placed at the current map center; an existing one keeps its position and
        // only swaps its icon.
        if (startMarker == null) {
            startMarker = aMap.addMarker(
                    MarkerOptions().title("开始位置")
                            .icon(BitmapDescriptorFactory.fromView(centerPoint))
                            .position(LatLng(centerLat, centerLng))
                            .anchor(0.5f, 1.0f)
            )
        } else {
            startMarker?.setIcon(BitmapDescriptorFactory.fromView(centerPoint))
        }
    }

    /**
     * 回到我的位置
     */
    private fun applyOrientation() {
        // Animates to the last fix stored by onMyLocationChange.
        aMap.animateCamera(
                CameraUpdateFactory.changeLatLng(
                        LatLng(
                                //将选择的坐标放到屏幕中央
                                myLat,
                                myLng
                        )
                )
        )
    }

    /**
     * Keeps a single selection by index and draws it as a checked radio button in each item.
     */
    internal class RescueTypeAdapter : BaseQuickAdapter<RescueServiceEntity, BaseViewHolder>(R.layout.item_rescue) {

        /** 选中条目 */
        private var selectedIndex = 0

        fun setSelectedIndex(index: Int) {
            selectedIndex = index
            // Redraws every item so that both the previously checked and the newly checked radio
            // update.
            notifyDataSetChanged()
        }

        fun getSelectedIndex() = selectedIndex

        /**
         * Resets the selection to the first item, matching initData, which shows the first item's
         * description after loading.
         */
        override fun setNewData(data: List<RescueServiceEntity>?) {
            super.setNewData(data)
            selectedIndex = 0
        }

        override fun convert(helper: BaseViewHolder, item: RescueServiceEntity) {
            // The checked state comes only from selectedIndex compared with the holder's position;
            // selection changes through the item click listener in initData.
            helper.setText(R.id.radio, item.item_name)
                    .setChecked(R.id.radio, selectedIndex == helper.layoutPosition)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initData(savedInstanceState: Bundle?) {
        title_bar.apply {
            setDefaultBackAction()
            setTitle("紧急救援")
        }
        //紧急救援价格说明
        tv_rescue_shuoming.setOnClickListener {
            startWebActivity(
                    "https://api.rescue-app.example/h5/rescueDoc.html",
                    "救援价格说明"
            )
        }
        //列表
        recycler_type.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recycler_type.adapter = typeAdapter
        // A clickable view consumes the touches it receives, so taps on the card do not reach the
        // map below it.
        card_view.isClickable = true

        // The geocoder and its listener are set up before the map callbacks that start lookups are
        // registered.
        geocoderSearch = GeocodeSearch(this)
        geocoderSearch.setOnGeocodeSearchListener(this)
        // The MapView must receive onCreate before its map is read on the next line.
        map_view.onCreate(savedInstanceState)
        aMap = map_view.map
        // Opens at a fixed point at zoom 15 with no tilt; the first location fix recenters from
        // there.
        val position = CameraPosition.builder()
                .target(
                        LatLng(
                                38.0221036028762,
                                114.56002940151976
                        )
                )
                .zoom(15f)
                .tilt(0f)
                .build()
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(position))
        val style = MyLocationStyle()
        style.myLocationType(1)
        style.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_my_location))
        style.radiusFillColor(getResColor(this, R.color.map_full_radio))
        style.strokeColor(Color.TRANSPARENT)
        // Sets 5000 ms between location updates.
        style.interval(5000)
        aMap.myLocationStyle = style
        aMap.uiSettings.isMyLocationButtonEnabled = false
        aMap.uiSettings.isZoomControlsEnabled = false
        aMap.uiSettings.setLogoPosition(2)
        // Lifts the map logo 184dp so the card does not cover it.
        aMap.uiSettings.setLogoBottomMargin(dpToPx(184f))
        aMap.isMyLocationEnabled = true
        // Any touch re-enables lookups, so dragging the map after a searched start picks a new
        // start from the center.
        aMap.setOnMapTouchListener { reverseGeocodeEnabled = true }
        aMap.setOnCameraChangeListener(this)
        aMap.setOnMyLocationChangeListener(this)
        // Tapping the item that is already selected does nothing.
        typeAdapter.setOnItemClickListener { _, _, position ->
            if (typeAdapter.getSelectedIndex() != position) {
                typeAdapter.setSelectedIndex(position)
                tv_message.text = typeAdapter.data[position].describ
                when (typeAdapter.data[position].way) {//救援方式，1为拖车
                    "1" -> {//设置中心点坐标为开始位置
                        // Shows the destination row and resets its prompt; clearing endProvince
                        // means the rescue button asks for a destination again even though
                        // endName, the end coordinates and the marker are kept.
                        reverseGeocodeEnabled = true//允许反地址编码
                        tv_start_tip.text = "起点："
                        iv_start_point.makeVisible()
                        iv_end_point.makeVisible()
                        view_divider.makeVisible()
                        ll_end.makeVisible()
                        tv_end_address.text = "拖到哪里去？"
                        tv_end_address.setTextColor(getResColor(this, R.color.textNormal))
                        endProvince = null
                        endCity = null
                        endDistrict = null
                        applyOrientation()
                    }
                    else -> {//设置我的位置坐标为开始位置
                        // Drops the destination entirely, since only the towing type uses one.
                        endMarker?.remove()
                        endMarker = null
                        centerFollowing = true
                        reverseGeocodeEnabled = true//允许反地址编码
                        tv_start_tip.text = "位置："
                        iv_start_point.makeGone()
                        iv_end_point.makeGone()
                        view_divider.makeGone()
                        ll_end.makeGone()
                        endName = null
                        endProvince = null
                        endCity = null
                        endDistrict = null
                        endLat = -1.0
                        endLng = -1.0
                        aMap.animateCamera(
                                CameraUpdateFactory.newCameraPosition(
                                        CameraPosition.builder()
                                                .target(LatLng(myLat, myLng))
                                                .zoom(15f)
                                                .tilt(0f)
                                                .build()
                                )
                        )
                        applyOrientation()
                    }
                }
                // Refreshes the start marker label to the newly selected service name.
                initParallaxBack()
                // Posted so the card has been measured. The map's center point is moved to the
                // middle of the area above the card less 20dp: with a 1080x2000 map, a 600px card
                // and 60px for 20dp, it is (540, 670).
                card_view.post {
                    aMap.setPointToCenter(
                            map_view.width / 2,
                            (map_view.height - card_view.height - dpToPx(20f)) / 2
                    )
                }
            }
        }
        // Applies the same center-point offset on first layout, before any item is selected.
        card_view.post {
            aMap.setPointToCenter(map_view.width / 2, (map_view.height - card_view.height - dpToPx(20f)) / 2)
        }
        btn_location.setOnClickListener {
            applyOrientation()
        }
        ll_start.setOnClickListener {
            // Request code 1 matches the start branch in onActivityResult; the current city and
            // name are passed along to the search screen.
            startActivityForResult(RescueAddressActivity::class.java, 1) {
                it.putExtra("type", 1)
                it.putExtra("city", startCity)
                it.putExtra("name", startName)
            }
        }
        ll_end.setOnClickListener {
            startActivityForResult(RescueAddressActivity::class.java, 2) {
                it.putExtra("type", 2)
                // Falls back to the start city when no destination city is known yet.
                it.putExtra("city", endCity ?: startCity)
                it.putExtra("name", endName)
            }
        }
        showTipLoading()
        launchWithLifecycle {
            val body = RescueApi.instance.fetchRescueServices()
            // The list callback switches to the main thread before touching views; the error
            // callback ignores failures.
            body.request({ list, _ ->
                withContext(Dispatchers.Main) {
                    // An empty or null list hides the rescue button, so its handler, which indexes
                    // data, cannot be reached while there is nothing to select.
                    if (list.isNullOrEmpty()) {
                        typeAdapter.data.clear()
                        typeAdapter.notifyDataSetChanged()
                        btn_rescue.makeGone()
                    } else {
                        // setNewData resets the selection to 0, so the description of list[0]
                        // matches the checked item.
                        typeAdapter.setNewData(list)
                        tv_message.text = list[0].describ
                        btn_rescue.makeVisible()
                    }
                }
            }, { _ -> })
        }
        btn_rescue.setOnClickListener {
            // Only the type whose way is "1" needs a destination and an accident choice; every
            // other type calls requestRescue with no rescue type.
            val stateBroken = typeAdapter.data[typeAdapter.getSelectedIndex()].way == "1"
            if (stateBroken) {
                // endProvince is the destination check, and it is cleared on every type switch, so
                // switching back to towing needs a fresh pick.
                if (endProvince.isNullOrEmpty()) {
                    showErrorToast("请选择终点位置")
                } else {
                    val view = layoutInflater.inflate(R.layout.dialog_rescue_tuoche, null)
                    val dialog = androidx.appcompat.app.AlertDialog.Builder(this)
                    dialog.setView(view)
                    val alertDialog = dialog.show()
                    view.findViewById<TextView>(R.id.tv_ok).setOnClickListener {
                        val radio = view.findViewById<RadioGroup>(R.id.radio_group_accident)
                        val radioId = radio.checkedRadioButtonId
                        // A RadioGroup reports -1 when no button is checked, so the dialog stays
                        // open until a choice is made.
                        if (radioId == -1) {
                            showToastAt("请选择救援类型")
                        } else {
                            //救援类型(0无交通事故 1有交通事故)
                            requestRescue(
                                    if (radioId == R.id.radio_accident_not) {
                                        0
                                    } else {
                                        1
                                    }
                            )
                            // The dialog is closed only after a valid choice has been passed to
                            // requestRescue.
                            alertDialog.dismiss()
                        }
                    }
                    view.findViewById<TextView>(R.id.tv_cancel)
                            .setOnClickListener { alertDialog.dismiss() }
                }
            } else {
                requestRescue()
            }
        }
        showTipLoading()
        launchWithLifecycle {
            // Runs once when the screen opens; its success result is ignored and only its error
            // and final callbacks act.
            val body = MainApi.instance.limitDoOrder(7)
            body.request(
                    { _, _ -> },
                    { e ->
                        withContext(Dispatchers.Main) {
                            // Only this error code shows a dialog offering to add a vehicle; other
                            // errors produce no message here.
                            if (e.code == 20057) {
                                val dialog = AlertDialog.Builder(this@RescueActivity)
                                dialog.setMessage("未添加车辆信息，请添加车辆信息后呼叫救援")
                                dialog.setPositiveButton(
                                        "去添加"
                                ) { dialog, _ ->
                                    startActivity(AddCarActivity627::class.java) {
                                        dialog.dismiss()
                                    }
                                }
                                dialog.setNegativeButton("不去了") { dialog, _ -> dialog.dismiss() }
                                dialog.show()
                            }
                        }
                    },
                    { _ ->
                        hideTipLoading()
                    }
            )
        }
    }

    /**
     * 紧急救援
     */
    fun requestRescue(rescueType: Int? = null) {
        // Shows the loading tip and hands the optional rescue type to createOrder; it is null for
        // non-towing types and 0 or 1 for towing.
        showTipLoading()
        createOrder(rescueType)
    }
}
