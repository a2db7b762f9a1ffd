/*
 * Shows nearby sellers on an AMap map as markers, with a horizontal list of sellers in an
 * expandable bottom drawer. The first location fix sets the search centre and starts both
 * requests. After that, only a drag that ends at a new centre without a zoom change reloads them.
 * The two sellerList calls differ only in their third and seventh arguments. Each marker carries
 * its seller serialized as JSON in its snippet, which getInfoContents parses back to build the
 * info window. While markers load, a centre pin bounces between raisePin and lowerPin, and
 * zoomToFit frames the markers around the centre above the drawer.
 */
package com.teldatro.inspection.modules.checkCar.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import zenmerix.integrate.base.BaseFragment
import zenmerix.integrate.manager.AppManager
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.dpToPx
import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.startActivity
import zenmerix.integrate.widget.ExpandableLayout

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.model.animation.ScaleAnimation
import com.google.gson.Gson
import com.teldatro.inspection.R
import com.teldatro.inspection.api.SellerApi2
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.entity.SellerEntity
import com.teldatro.inspection.entity.SiteIdPref
import com.teldatro.inspection.modules.checkCar.CheckCarActivity
import com.teldatro.inspection.modules.checkCar.CheckCarDetailActivity
import com.teldatro.inspection.utils.MapStyleLoader

import kotlinx.android.synthetic.main.fragment_check_car_map.*
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Acts as the map's location, marker-click, info-window, camera and map-click listener, all
 * registered in initData, so every callback shares the fields below.
 */
@ContentLayout(R.layout.fragment_check_car_map)
class CheckCarMapFragment : BaseFragment(), AMap.OnMyLocationChangeListener,
    AMap.OnMarkerClickListener, AMap.InfoWindowAdapter, AMap.OnCameraChangeListener,
    AMap.OnMapClickListener {
    /**
     * Assigned in initData from map_view; reading it before initData has run throws.
     */
    private lateinit var aMap: AMap
    private val markers = arrayListOf<Marker>()
    /**
     * Starts at -1 until the first location fix in onMyLocationChange, then tracks the centre used
     * for the last request.
     */
    private var centerLat = -1.0
    private var centerLng = -1.0
    /**
     * Set by any map touch and cleared when a reload starts or a marker is tapped, so only user
     * drags trigger reloads.
     */
    private var needsReload = false
    /**
     * True from the start of getMapMarkers until its request succeeds or fails; the pin keeps
     * bouncing while it is true.
     */
    private var markersLoading = false
    /**
     * Starts at -1 so the first camera-finish event always counts as a zoom change.
     */
    private var lastZoom = -1f
    private var markerJob: Deferred<*>? = null
    private var listJob: Deferred<*>? = null

    private val adapter = CheckCarMapAdapter(R.layout.item_check_car_map)
    /**
     * Remembered so a tap on empty map can hide the window of the last tapped marker.
     */
    private var selectedMarker: Marker? = null
    override fun getTitle2(): String = "检车"

    override fun onPostInit(bundle: Bundle?) {
        btn_list.setOnClickListener {
            startActivity(CheckCarActivity::class.java)
        }
        // The position indexes adapter.data, so it must match the list last given to setNewData; a
        // missing seller_id is sent as -1.
        adapter.setOnItemChildClickListener { _, _, position ->
            startActivity(CheckCarDetailActivity::class.java) {
                adapter.data[position].run {
                    it.putExtra("seller_id", seller_id ?: -1)
                    it.putExtra("seller_name", seller_name ?: "未知商家")
                    it.putExtra("seller_type", seller_type)
                }
            }
        }
    }

    override fun initData(bundle: Bundle?) {
        // The MapView must receive onCreate before its map is read on the next line.
        map_view.onCreate(bundle)
        aMap = map_view.map
        MapStyleLoader.loadMapStyle(aMap, context ?: AppManager.instance.application)
        // 初始化地图视角
        aMap.moveCamera(
            CameraUpdateFactory.newCameraPosition(
                CameraPosition.builder()
                    .target(LatLng(38.0221036028762, 114.56002940151976))
                    .zoom(15f)
                    .tilt(0f)
                    .build()
            )
        )
        // 手势事件监听
        aMap.setOnMapTouchListener { event: MotionEvent ->
            needsReload = true
            // Every touch marks a pending reload, but the pin is lifted by PIN_OFFSET dp only when
            // it is resting at 0.
            if (iv_pin.translationY == 0f) iv_pin.animate()
                .translationY(-dpToPx(PIN_OFFSET).toFloat())
        }
        // 底部列表抽屉动画监听
        expandable_bottom_layout.setOnExpansionUpdateListener { _, state ->
            if (state == ExpandableLayout.State.COLLAPSED || state == ExpandableLayout.State.EXPANDED) {
                // Posted so the drawer height is final, then the map's centre point moves to the
                // middle of the area above the drawer; for example, a 1000px map with a 300px
                // drawer centres at y = 350.
                map_view.post {
                    aMap.setPointToCenter(
                        map_view.width / 2,
                        (map_view.height - expandable_bottom_layout.height) / 2
                    )
                    // Refits the markers around the new centre point; this does nothing when there
                    // are no markers.
                    zoomToFit(aMap.cameraPosition.target, markers)
                }
            }
        }
        // 初始化地图控件配置
        val style = MyLocationStyle()
            .myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE)
            .myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_my_location))   // 设置小蓝点的图标
            .radiusFillColor(
                getResColor(
                    context ?: AppManager.instance.application,
                    R.color.map_full_radio
                )
            )  // 设置圆形的填充颜色
            .strokeColor(Color.TRANSPARENT)   // 设置圆形的边框颜色
            .interval(5 * 1000L) // 更新间隔时间设置为5秒（这里可根据实际需求更改时间单位）
        aMap.myLocationStyle = style
        aMap.uiSettings.isMyLocationButtonEnabled = true // 设置默认定位按钮是否显示，非必需设置。
        aMap.uiSettings.isZoomControlsEnabled = false
        aMap.uiSettings.logoPosition = 2
        // Lifts the logo above the bottom UI by 46 + 92 + 46 = 184 dp.
        aMap.uiSettings.setLogoBottomMargin(dpToPx(46f + 92 + 46))
        // Location updates start here; the first update reaches onMyLocationChange, which kicks
        // off loading.
        aMap.isMyLocationEnabled = true
        aMap.setOnMyLocationChangeListener(this)
        aMap.setOnCameraChangeListener(this)
        aMap.setOnMarkerClickListener(this)
        aMap.setInfoWindowAdapter(this)
        aMap.setOnMapClickListener(this)

        // 初始化底部列表
        recycler_view.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        recycler_view.adapter = adapter
    }

    private fun getListDatas() {
        if (listJob?.isCancelled == false) listJob?.cancel()
        launchWithLifecycle {
            // Requests sellers around centerLng/centerLat; the UI changes are switched to the main
            // thread because the callbacks may run elsewhere.
            SellerApi2.instance.sellerList(1, 1, 5, centerLng, centerLat, null, 1, HashMap(), SiteIdPref.getValue()).request(
                onSuccess = { entity, _ ->
                    if (entity != null && !entity.list.isNullOrEmpty()) {
                        withContext(Dispatchers.Main) {
                            adapter.setNewData(entity.list)
                            expandable_bottom_layout.expand(false)
                        }
                    } else {
                        withContext(Dispatchers.Main) {
                            expandable_bottom_layout.collapse(false)
                        }
                    }
                },
                onFailure = {
                    withContext(Dispatchers.Main) {
                        expandable_bottom_layout.collapse(false)
                    }
                }
            )
        }
    }

    override fun onMyLocationChange(location: Location) {
        // Only the first fix seeds the centre and loads data; later fixes are ignored, and the
        // centre then follows the camera.
        if (firstLocation) {
            firstLocation = false
            centerLat = location.latitude
            centerLng = location.longitude
            getMapMarkers()
            getListDatas()
        }
    }

    override fun onMapClick(latLng: LatLng) {
        if (selectedMarker != null && selectedMarker!!.isInfoWindowShown) {
            selectedMarker?.hideInfoWindow()
        }
    }
    override fun onMarkerClick(marker: Marker): Boolean {
        lowerPin()
        // Markers without a title are not handled here, and returning false leaves the tap to the
        // map's default handling.
        return if (marker.title.isNullOrEmpty()) false else {
            selectedMarker = marker
            marker.showInfoWindow()
            // Cleared so the camera move started by zoomToFit does not trigger a reload.
            needsReload = false
            zoomToFit(marker.position, markers)
            true
        }
    }

    private var firstLocation = true
    override fun onCameraChange(cameraPosition: CameraPosition) {
    }

    /**
     * A zoom change only lowers the pin and never reloads; for example, a pinch from 15 to 16
     * stores 16, and only a later pan at zoom 16 can reload.
     */
    override fun onCameraChangeFinish(cameraPosition: CameraPosition) {
        // 地图缩放变换无视位置数据
        if (lastZoom != cameraPosition.zoom) {
            // 记录本次缩放比例
            lastZoom = cameraPosition.zoom
            // 降下地图图钉显示
            lowerPin()
            return
        }
        // 拖动手势发生后监听地图中心点改变
        if (needsReload) {
            // 位置没变的事件
            if (cameraPosition.target.latitude == centerLat && cameraPosition.target.longitude == centerLng) {
                return
            }
            needsReload = false
            centerLat = cameraPosition.target.latitude
            centerLng = cameraPosition.target.longitude
            getMapMarkers()
            // 载入商家列表
            getListDatas()
        }
    }

    private fun getMapMarkers() {
        if (markerJob?.isCancelled == false) markerJob?.cancel()
        // Set before lowerPin so that the lowering animation's end raises the pin again, which
        // starts the bounce loop.
        markersLoading = true
        // 降下地图图钉, 加载期间图钉会持续跳动
        lowerPin()
        launchWithLifecycle {
            SellerApi2.instance.sellerList(1, 1, 7, centerLng, centerLat, null, null, HashMap(), SiteIdPref.getValue()).request(
                { entity, _ ->
                    markersLoading = false
                    // Old markers are removed only when new ones arrive; an empty result leaves
                    // the previous markers on the map.
                    if (entity != null && !entity.list.isNullOrEmpty()) {
                        // 清除地图同业坐标点
                        markers.forEach { marker ->
                            marker.remove()
                        }
                        markers.clear()
                        entity.list.forEach { shell ->
                            val lat = shell.latitude?.toDoubleOrNull() ?: return@forEach
                            val lng = shell.longitude?.toDoubleOrNull() ?: return@forEach
                            val position = LatLng(lat, lng)
                            // Markers are added hidden and revealed by dropInto with a scale
                            // animation; the JSON snippet is what getInfoContents reads back.
                            val markerOptions = MarkerOptions()
                                .title(shell.seller_name)
                                .icon(
                                    BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker_check_car)
                                )
                                .position(position)
                                .anchor(.5f, .5f)
                                .visible(false)
                                .snippet(Gson().toJson(shell))
                            val tempMarker = aMap.addMarker(markerOptions)
                            dropInto(tempMarker, 0)
                            markers.add(tempMarker)
                        }
                        zoomToFit(aMap.cameraPosition.target, markers)
                    }
                },
                onFailure = {
                    markersLoading = false
                    showErrorToast(it.message)
                },
                onFinally = {
                    hideLoading()
                }
            )
        }
    }

    /**
     * Returning null here makes the map use getInfoContents inside its default window frame.
     */
    override fun getInfoWindow(marker: Marker): View? = null

    @SuppressLint("InflateParams")
    override fun getInfoContents(marker: Marker): View? {
        // No window is shown for a marker without a title or snippet.
        if (marker.title.isNullOrEmpty()) return null else {
            if (marker.snippet.isNullOrEmpty()) return null
        }
        val infoWindow = LayoutInflater.from(context)
            .inflate(R.layout.item_main_check_car_marker, null) as ConstraintLayout
        infoWindow.apply {
            // Fixes the window width to the screen width minus 64 dp; for example, 1080 px at
            // density 3 gives 1080 − 192 = 888 px.
            minWidth =
                AppManager.instance.application.resources.displayMetrics.widthPixels - dpToPx(16f + 24 + 24)
            maxWidth =
                AppManager.instance.application.resources.displayMetrics.widthPixels - dpToPx(16f + 24 + 24)
            alpha = 0f
            animate().alpha(1f)
        }
        // Rebuilds the seller from the JSON written into the snippet in getMapMarkers.
        Gson().fromJson(
            marker.snippet,
            SellerEntity.SellerItemEntity::class.java
        ).run {
            infoWindow.findViewById<TextView>(R.id.tv_title).text = seller_name ?: "未知"
            infoWindow.findViewById<TextView>(R.id.tv_address).text =
                seller_addres ?: "未知"
            infoWindow.findViewById<TextView>(R.id.tv_distance).text =
                if (distance.isNullOrEmpty()) "未知" else "距您${this.distance}km"
            infoWindow.findViewById<TextView>(R.id.btn_order)
                .setOnClickListener {
                    this@CheckCarMapFragment.startActivity(CheckCarDetailActivity::class.java) {
                        it.putExtra("seller_id", this@run.seller_id)
                        it.putExtra("seller_name", this@run.seller_name)
                        it.putExtra("seller_address", this@run.seller_addres)
                        it.putExtra("seller_type", this@run.seller_type)
                    }
                }
        }
        return infoWindow
    }

    private fun raisePin() {
        // Acts only while markers load; when the raise ends it lowers the pin, and lowerPin's end
        // raises it again, so the loop stops on a lowered pin once markersLoading turns false.
        if (markersLoading && iv_pin != null) iv_pin.animate()
            .translationY(-dpToPx(PIN_OFFSET).toFloat())
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Stops the loop from touching the view after the fragment is detached.
                    if (!isDetached) lowerPin()
                }
            })
            .start()
    }

    private fun lowerPin() {
        // The synthetic iv_pin can be null when the view is gone, so the animation is skipped in
        // that case.
        if (iv_pin != null) iv_pin.animate()
            .translationY(0f)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    if (markersLoading && !isDetached) raisePin()
                }
            })
            .start()
    }

    override fun onDestroyView() {
        // Map resources are released before the fragment's own view teardown.
        map_view.onDestroy()
        super.onDestroyView()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        map_view.onLowMemory()
    }

    override fun onPause() {
        map_view.onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        map_view.onResume()
        if (!markersLoading) raisePin()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        map_view.onSaveInstanceState(outState)
    }

    /**
     * 缩放地图视角至合适大小, 来显示出全部的Marker
     */
    private fun zoomToFit(centerPoint: LatLng, markers: ArrayList<Marker>) {
        if (markers.isEmpty()) return
        // 16 + 8 + 24 = 48 dp of padding on each side of the fitted bounds.
        val padding: Int = dpToPx(16f + 8 + 24)
        val latLngList = mutableListOf<LatLng>()
        for (i in markers.indices) {
            latLngList.add(markers[i].position)
        }
        // The bounds are built symmetric about centerPoint, so the camera keeps that point in the
        // middle while showing every marker.
        val bounds: LatLngBounds = buildBounds(centerPoint, latLngList)
        aMap.animateCamera(
            CameraUpdateFactory.newLatLngBoundsRect(
                bounds,
                padding,
                padding,
                padding,
                padding + expandable_bottom_layout.height
            )
        )
    }

    /**
     * 根据中心点坐标和范围内标注坐标来建立经纬度坐标范围对象
     */
    private fun buildBounds(center: LatLng?, points: MutableList<LatLng>): LatLngBounds {
        val tempCenter: LatLng? = center
        val northeastPoint = mutableListOf<LatLng>()
        if (tempCenter != null) {
            for (index in points.indices) {
                //以tmpCenter为中点，找出各个点的对称点
                val p: LatLng = points[index]
                // Mirrors p through the centre; for example, a centre of (38.0, 114.5) and p of
                // (38.1, 114.6) give (37.9, 114.4), so the bounds span 37.9–38.1 with the centre
                // in the middle.
                val dLat: Double = tempCenter.latitude * 2 - p.latitude
                val dLon: Double = tempCenter.longitude * 2 - p.longitude
                val ep = LatLng(dLat, dLon)
                northeastPoint.add(ep)
                northeastPoint.add(p)
            }
        }
        // With a null centre, no points are added, and the builder is built empty.
        val builder: LatLngBounds.Builder = LatLngBounds.builder()
        for (i in northeastPoint.indices) {
            builder.include(northeastPoint[i])
        }
        return builder.build()
    }

    private fun dropInto(marker: Marker, delay: Long) {
        // 设置Marker Scale动画
        val animation = ScaleAnimation(0f, 1f, 0f, 1f)
        // The animation is attached before the delay, and the marker is shown only just before it
        // starts, so it never appears at full size first; getMapMarkers passes a delay of 0.
        launchWithLifecycle {
            marker.setAnimation(animation)
            delay(delay)
            marker.isVisible = true
            marker.startAnimation()
        }
    }

    fun bindViewPager(viewPager: ViewPager) {
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(i: Int, v: Float, i1: Int) {
                // When the pager reports i and i1 both as 0, the pin is lowered.
                if (i == 0 && i1 == 0) {
                    lowerPin()
                }
            }

            override fun onPageSelected(i: Int) {

            }

            override fun onPageScrollStateChanged(i: Int) {
            }
        })
    }

    companion object {
        /**
         * Pin lift height in dp, converted with dpToPx wherever it is used.
         */
        private const val PIN_OFFSET = 16f
    }
}
