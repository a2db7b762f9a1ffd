/*
 * Shows nearby sellers on an AMap map for the service category picked by tab, with a detail card
 * for the tapped seller. The first location fix and each camera stop that moves the target update
 * centerLat/centerLng and call loadMarkers. loadMarkers fetches sellers around that center for the
 * selected tab's type code, adds a hidden marker for each new position, and reveals them with
 * staggered scale animations. The markers list, and each marker's snippet ("true" marks the
 * selected one), is the shared state that onMarkerClick and the style toggle read to redraw icons
 * as bubbles or points. The TextureMapView receives each lifecycle callback, starting with
 * onCreate in initData.
 */
package com.teldatro.inspection.modules.main

import android.annotation.SuppressLint
import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.utils.startActivity
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.ErrorToast
import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.getResDimenSize
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.makeGone
import zenmerix.integrate.utils.makeVisible
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.widget.TitleBar
import zenmerix.integrate.widget.autofit.AutofitTextView
import com.amap.api.maps.AMap
import com.amap.api.maps.AMap.OnCameraChangeListener
import com.amap.api.maps.AMap.OnMarkerClickListener
import com.amap.api.maps.AMap.OnMyLocationChangeListener
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.model.BitmapDescriptorFactory.fromResource
import com.amap.api.maps.model.BitmapDescriptorFactory.fromView
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.model.animation.ScaleAnimation
import com.google.android.material.card.MaterialCardView
import com.google.android.material.tabs.TabLayout
import com.teldatro.inspection.R
import com.teldatro.inspection.api.SellerApi2
import com.teldatro.inspection.entity.SellerEntity.SellerItemEntity
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.modules.checkCar.CheckCarDetailActivity
import com.teldatro.inspection.modules.common.CustomerServiceActivity
import com.teldatro.inspection.modules.fuel.FuelDetailActivity
import com.teldatro.inspection.modules.maintain.MaintainDetailActivity
import com.teldatro.inspection.modules.me.AddCarActivity627
import com.teldatro.inspection.modules.message.MessageActivity
import com.teldatro.inspection.modules.wash.WashDetailActivity
import com.teldatro.inspection.utils.MapStyleLoader
import com.teldatro.inspection.utils.NavigationUtils
import com.teldatro.inspection.entity.VehicleSnPref
import java.math.BigDecimal
import java.math.RoundingMode
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import me.zhanghai.android.materialratingbar.MaterialRatingBar

/**
 * Implements the three AMap listener interfaces itself, and initData registers this activity as
 * each of them.
 */
@ContentLayout(R.layout.activity_map_model)
class MapModelActivity : BaseActivity(), OnMyLocationChangeListener, OnCameraChangeListener,
    OnMarkerClickListener {

    /**
     * Assigned in initData from the map view, so any listener or button path that touches it
     * relies on initData having run first.
     */
    private lateinit var aMap: AMap //定义一个地图对象

    /**
     * Reloads only when the target really moved, so a zoom or tilt around the same center keeps
     * the current markers and skips a request.
     */
    override fun onCameraChangeFinish(cameraPosition: CameraPosition) {
        if (centerLat != cameraPosition.target.latitude || centerLng != cameraPosition.target.longitude) {
            centerLat = cameraPosition.target.latitude
            centerLng = cameraPosition.target.longitude
            loadMarkers()
        }
    }

    /**
     * The map view is released before the base activity tears down.
     */
    override fun onDestroy() {
        findViewById<TextureMapView>(R.id.map_view).onDestroy()
        super.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        findViewById<TextureMapView>(R.id.map_view).onLowMemory()
    }

    /**
     * Tapping a new marker resets every marker flagged "true" to the unselected icon, then gives
     * the tapped one the selected icon and flag. It fills the card from the SellerItemEntity
     * stored in marker.object and centers the camera on it. Returning true consumes the click, so
     * AMap does not run its own default marker handling.
     */
    @SuppressLint("SetTextI18n")
    override fun onMarkerClick(marker: Marker): Boolean {
        ErrorToast.log("onMarkerClick")
        // Markers are compared by position, and loadMarkers never adds two markers at the same
        // LatLng, so this catches a repeat tap on the current selection.
        if (selectedMarker?.position == marker.position) return true
        selectedMarker = marker
        try {
            markers.filter {
                it.snippet == "true"
            }.forEach {
                // Bubbles are anchored at bottom center so their tip sits on the seller, while the
                // unselected point icon is centered on it.
                if (markerStyle == MarkerStyle.BUBBLE) {
                    val data = (it.`object` as SellerItemEntity)
                    it.setIcon(fromView(createWhiteBubble(data)))
                    it.setAnchor(0.5f, 1f)
                } else {
                    it.setIcon(fromResource(getIconRes()))
                    it.setAnchor(0.5f, 0.5f)
                }
                it.snippet = "false"
            }

            // A non-SellerItemEntity object makes this cast throw, which lands in the catch below
            // and shows the parse error toast.
            val data = marker.`object` as SellerItemEntity
            marker.snippet = "true"
            if (markerStyle == MarkerStyle.BUBBLE) {
                marker.setIcon(fromView(createBlackBubble(data)))
                marker.setAnchor(0.5f, 1f)
            } else {
                marker.setIcon(fromResource(getClickIconRes()))
                marker.setAnchor(0.5f, 1f)
            }

            findViewById<AutofitTextView>(R.id.tv_name).run {
                text = data.seller_name ?: "未知商家"
            }
            findViewById<TextView>(R.id.tv_address).run {
                text = data.seller_addres ?: "未知地址"
            }
            findViewById<TextView>(R.id.tv_sales).run {
                text = "销量" + (data.order_num ?: "未知")
            }
            findViewById<AutofitTextView>(R.id.tv_price).run {
                text = data.sale_price
            }
            // Coordinates arrive as strings, and text that does not parse becomes null here.
            val longitude = data.longitude?.toDoubleOrNull()
            val latitude = data.latitude?.toDoubleOrNull()
            // Without coordinates the navigation row's listener is removed, so it cannot keep
            // navigating to a previously selected seller.
            val distance = if (longitude == null || latitude == null) {
                findViewById<LinearLayout>(R.id.ll_navigation).setOnClickListener(null)
                "未知"
            } else {
                // Measures in meters from the last known own position. Before the first fix
                // myLat/myLng still hold -1.0, and the distance is measured from that point.
                val meter = AMapUtils.calculateLineDistance(
                    LatLng(
                        myLat,
                        myLng
                    ), LatLng(latitude, longitude)
                )
                val kilometer = meter / 1000
                findViewById<LinearLayout>(R.id.ll_navigation).setOnClickListener {
                    NavigationUtils.showNavigationDialog(
                        this,
                        longitude,
                        latitude,
                        data.seller_name
                    )
                }
                // Going through the float's string form gives a short decimal, then rounds half
                // up. For example, 1234.5 m becomes 1.2345 and is shown as "1.23".
                BigDecimal(kilometer.toString()).setScale(2, RoundingMode.HALF_UP).toString()
            }
            findViewById<TextView>(R.id.tv_distance).run {
                text = distance + "km"
            }
            // A missing or non-numeric score falls back to 5.0. For example, "4.26" rounds half up
            // to 4.3, which feeds both the text and the rating bar.
            val rating = data.all_score?.toBigDecimalOrNull()?.setScale(1, RoundingMode.HALF_UP)
                ?: BigDecimal(5).setScale(
                    1, RoundingMode.HALF_UP
                )
            val ratingText = rating.toString()
            findViewById<TextView>(R.id.tv_rating).run {
                text = ratingText
            }
            findViewById<MaterialRatingBar>(R.id.rating_bar).run {
                setRating(ratingText.toFloat())
            }
            setCardVisible(true)
            // Opens the detail screen matching the selected tab's type code. It passes seller_id,
            // or -1 when the seller has none, and the type code as seller_type.
            findViewById<MaterialCardView>(R.id.card_view).setOnClickListener {
                when (tabTypeCodes[findViewById<TabLayout>(R.id.tab_layout).selectedTabPosition]) {
                    in tabTypeCodes -> this@MapModelActivity.startActivity(
                        when (tabTypeCodes[findViewById<TabLayout>(R.id.tab_layout).selectedTabPosition]) {
                            1 -> CheckCarDetailActivity::class.java
                            2 -> MaintainDetailActivity::class.java
                            3 -> FuelDetailActivity::class.java
                            6 -> WashDetailActivity::class.java
                            else -> TODO()
                        }
                    ) {
                        it.putExtra("seller_id", data.seller_id ?: -1)
                        it.putExtra("seller_type", tabTypeCodes[findViewById<TabLayout>(R.id.tab_layout).selectedTabPosition])
                    }
                }
            }
            // Lifts the location button by the card height plus the content margin so it sits
            // above the card, and tab changes slide it back to 0.
            findViewById<MaterialCardView>(R.id.fab_location).animate().translationY(
                -(findViewById<MaterialCardView>(R.id.card_view).height.toFloat()) - getResDimenSize(
                    R.dimen.marginContent
                )
            )
            aMap.animateCamera(CameraUpdateFactory.changeLatLng(marker.position))
        } catch (e: Exception) {
            showErrorToast("数据解析异常")
            Log.e("MAP", "markerClick", e)
        }
        return true
    }

    /**
     * Fires for every fix at the 5000 ms interval set in initData. Only the first fix moves the
     * load center; later fixes just refresh the origin used for distance and recentering.
     */
    override fun onMyLocationChange(location: Location) {
        myLat = location.latitude
        myLng = location.longitude
        if (firstFix) {
            firstFix = false
            centerLat = location.latitude
            centerLng = location.longitude
            loadMarkers()
        }
    }

    override fun onPause() {
        findViewById<TextureMapView>(R.id.map_view).onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        findViewById<TextureMapView>(R.id.map_view).onResume()
        // Checked on every resume, so returning from AddCarActivity627 shows the newly stored
        // vehicle number instead of the add-car prompt.
        if (VehicleSnPref.getValue().isNullOrEmpty()) {
            makeVisible(findViewById<TextView>(R.id.tv_add_car))
            makeGone(findViewById<TextView>(R.id.tv_car_num))
        } else {
            makeGone(findViewById<TextView>(R.id.tv_add_car))
            makeVisible(findViewById<TextView>(R.id.tv_car_num))
            findViewById<TextView>(R.id.tv_car_num).text = VehicleSnPref.getValue()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        findViewById<TextureMapView>(R.id.map_view).onSaveInstanceState(outState)
    }

    private var loadJob: Deferred<Any?>? = null
    /**
     * Sends the request inside a lifecycle-bound coroutine and switches to the main thread before
     * touching markers, because all marker work goes through aMap.
     */
    private fun loadMarkers() {
        loadJob?.run {
            if (!isCancelled) {
                cancel()
            }
        }
        launchWithLifecycle {
            // The loading tip appears only while no location fix has arrived, and onFinally hides
            // it whether the request succeeds or fails.
            if (firstFix) showTipLoading()
            // Requests the first page of 20 sellers for the selected tab's type code, passing
            // longitude before latitude.
            SellerApi2.instance.sellerList(
                    tabTypeCodes[findViewById<TabLayout>(R.id.tab_layout).selectedTabPosition],
                    1,
                    20,
                    centerLng,
                    centerLat,
                    null,
                    null,
                    HashMap(),
                    1,
                ).request(onSuccess = { data, _ ->
                    withContext(Dispatchers.Main) {
                        // A null or empty result leaves the existing markers untouched.
                        if (data != null && !data.list.isNullOrEmpty()) {
                            // Each added marker waits 100 ms longer than the previous one, so
                            // three new markers appear at 100, 200 and 300 ms.
                            var debounce = 0L
                            data.list.forEach { item ->
                                val latitude2 = item.latitude?.toDoubleOrNull()
                                val longitude2 = item.longitude?.toDoubleOrNull()
                                // Items without usable coordinates are skipped and do not advance
                                // the delay.
                                if (latitude2 == null || longitude2 == null) return@forEach
                                val position = LatLng(latitude2, longitude2)

                                // Set when a marker already sits at this exact LatLng. Such items
                                // are skipped, so markers build up across loads without duplicates
                                // until a tab change clears them.
                                var shouldAdd = false
                                markers.forEach { marker ->
                                    if (marker.position == position) {
                                        shouldAdd = true
                                    }
                                }
                                if (!shouldAdd) {
                                    // New markers start invisible with snippet "false", and
                                    // dropMarker makes them visible later.
                                    MarkerOptions().title(item.seller_name).position(position)
                                        .anchor(0.5f, 1f).visible(false)
                                        .snippet("false").let { marker ->
                                            if (markerStyle == MarkerStyle.BUBBLE) {
                                                marker.icon(fromView(createWhiteBubble(item)))
                                            } else {
                                                marker.icon(fromResource(getIconRes()))
                                            }
                                            val addMarker = aMap.addMarker(marker)
                                            // The entity attached here is what onMarkerClick and
                                            // the style toggle read back when they redraw or fill
                                            // the card.
                                            addMarker.`object` = item
                                            markers.add(addMarker)
                                            debounce += 100
                                            dropMarker(addMarker, debounce)
                                        }
                                }
                            }
                        }
                    }
                }, onFailure = { e ->
                    if (!isDestroyed) showErrorToast(e.message)
                }, onFinally = {
                    hideTipLoading()
                })
        }
    }

    /**
     * Every marker added to the map, in insertion order, emptied only when a tab is unselected.
     */
    private val markers = arrayListOf<Marker>()
    /**
     * Hold -1.0 until the first fix or a camera stop sets the center used by loadMarkers.
     */
    private var centerLat = -1.0
    private var centerLng = -1.0
    /**
     * The device position, refreshed on every fix and used for distances and for recentering at
     * zoom 15.
     */
    private var myLat = -1.0
    private var myLng = -1.0
    /**
     * Only read to ignore a repeat tap on the same position.
     */
    private var selectedMarker: Marker? = null
    /**
     * True until the first location fix, and it also decides whether loadMarkers shows the loading
     * tip.
     */
    private var firstFix = true
    /**
     * Flipped by fab_map_style, and it picks between rendered bubble views and drawable icons for
     * every marker.
     */
    private var markerStyle: MarkerStyle = MarkerStyle.BUBBLE

    /**
     * Adds message and customer-service shortcuts and tints both menu icons black.
     */
    override fun createTitleBar(): TitleBar? {
        return super.createTitleBar()?.apply {
            setDefaultBackAction()
            setDividerVisible(false)
            setMenu1Icon(R.drawable.ic_message) {
                this@MapModelActivity.startActivity(MessageActivity::class.java)
            }
            setMenu2Icon(R.drawable.ic_customer_service) {
                this@MapModelActivity.startActivity(
                    CustomerServiceActivity::class.java
                )
            }
            getMenu1ImgView().setColorFilter(Color.BLACK)
            getMenu2ImgView().setColorFilter(Color.BLACK)
        }
    }

    /**
     * Makes the first load while firstFix is still true, so the loading tip shows.
     */
    override fun onPostInit(savedInstanceState: Bundle?) {
        loadMarkers()
    }

    /**
     * Inflates an unattached bubble with the seller name and price. fromView renders it into a
     * bitmap, so one view is built per icon change.
     */
    @SuppressLint("InflateParams", "SetTextI18n")
    private fun createWhiteBubble(data: SellerItemEntity): View {
        val popView = layoutInflater.inflate(R.layout.view_map_white_bubble, null)
        popView.findViewById<TextView>(R.id.tv_title).run {
            text = data.seller_name
        }
        popView.findViewById<TextView>(R.id.tv_content).run {
            text = data.sale_price
        }
        return popView
    }

    override fun initData(bundle: Bundle?) {
        findViewById<TextureMapView>(R.id.map_view).onCreate(bundle) //此方法须覆写，虚拟机需要在很多情况下保存地图绘制的当前状态。

        // 初始化地图控制器对象

        aMap = findViewById<TextureMapView>(R.id.map_view).map

        // 设置地图样式
        MapStyleLoader.loadMapStyle(aMap, this)

        // 配置地图控件
        val cameraPosition = CameraPosition.builder()
            .target(LatLng(38.0221036028762, 114.56002940151976)) // 设置中心点位置
            .zoom(13f) // 设置缩放级别
            .tilt(0f) // 设置倾斜角度
            .build() // 创建 CameraPosition
        // Starts at a fixed camera at zoom 13 and shows the own-location dot with a transparent
        // stroke and a 5000 ms fix interval. The default location button and zoom controls are
        // hidden in favor of fab_location.
        aMap.run {
            moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))
            val myLocationStyle = MyLocationStyle().myLocationType(1)
                .myLocationIcon(fromResource(R.drawable.ic_my_location))
                .radiusFillColor(getResColor(this@MapModelActivity, R.color.map_full_radio))
                .strokeColor(0)
                .interval(5000)
            setMyLocationStyle(myLocationStyle)

            isMyLocationEnabled = true
            uiSettings.run {
                isMyLocationButtonEnabled = false
                isZoomControlsEnabled = false
            }
            setOnMyLocationChangeListener(this@MapModelActivity)
            setOnCameraChangeListener(this@MapModelActivity)
            setOnMarkerClickListener(this@MapModelActivity)
            setInfoWindowAdapter(object : AMap.InfoWindowAdapter {
                override fun getInfoContents(marker: Marker): View? {
                    return null // 返回 null 表示不显示信息窗口的内容
                }

                override fun getInfoWindow(marker: Marker): View? {
                    return null // 返回 null 表示不显示信息窗口
                }
            })
        }
        // Tab i maps to tabTypeCodes[i], so tabTitles and tabTypeCodes must keep the same length
        // and order.
        findViewById<TabLayout>(R.id.tab_layout).run {
            // 先移除所有标签（如果有的话）
            removeAllTabs()
            tabTitles.forEach { title ->
                val newTab = newTab()
                newTab.text = title
                addTab(newTab)
            }
            addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                // Recenters on the own position at zoom 15, hides the card and reloads for the new
                // tab.
                override fun onTabSelected(tab: TabLayout.Tab) {
                    aMap.animateCamera(
                        CameraUpdateFactory.newCameraPosition(
                            CameraPosition.Builder().zoom(15f).target(LatLng(myLat, myLng)).build()
                        )
                    )
                    setCardVisible(false)
                    loadMarkers()
                    findViewById<MaterialCardView>(R.id.fab_location).animate().translationY(
                        0f
                    )
                }

                // Removes every marker from both the map and the list, so the next tab starts
                // empty. It then reloads and swaps the card's category image, and hides the sales
                // line only for type code 2.
                override fun onTabUnselected(tab: TabLayout.Tab) {
                    markers.forEach {
                        it.remove()
                    }
                    markers.clear()
                    setCardVisible(false)
                    findViewById<MaterialCardView>(R.id.fab_location).animate().translationY(
                        0f
                    )
                    loadMarkers()
                    when (tabTypeCodes[findViewById<TabLayout>(R.id.tab_layout).selectedTabPosition]) {
                        1 -> {
                            findViewById<AppCompatImageView>(R.id.iv_image).setImageResource(R.drawable.ic_site_check_car)
                            makeVisible(findViewById<TextView>(R.id.tv_sales))
                        }
                        2 -> {
                            findViewById<AppCompatImageView>(R.id.iv_image).setImageResource(R.drawable.ic_site_maintain)
                            makeGone(findViewById<TextView>(R.id.tv_sales))
                        }
                        3 -> {
                            findViewById<AppCompatImageView>(R.id.iv_image).setImageResource(R.drawable.ic_site_fuel)
                            makeVisible(findViewById<TextView>(R.id.tv_sales))
                        }
                        6 -> {
                            findViewById<AppCompatImageView>(R.id.iv_image).setImageResource(R.drawable.ic_site_wash)
                            makeVisible(findViewById<TextView>(R.id.tv_sales))
                        }
                    }
                }

                override fun onTabReselected(tab: TabLayout.Tab) {

                }

            })
        }

        findViewById<TextView>(R.id.tv_add_car).setOnClickListener {
            this.startActivity(AddCarActivity627::class.java)
        }
        // Recenters on the last known own position at zoom 15, or on -1.0/-1.0 before any fix.
        findViewById<MaterialCardView>(R.id.fab_location).setOnClickListener {
            aMap.animateCamera(
                CameraUpdateFactory.newCameraPosition(
                    CameraPosition.Builder().zoom(15f).target(LatLng(myLat, myLng)).build()
                )
            )
        }
        // Switches style and redraws every marker in place. The snippet flag keeps the selected
        // marker in its selected form, black bubble or click icon.
        findViewById<MaterialCardView>(R.id.fab_map_style).setOnClickListener {
            markerStyle = if (markerStyle == MarkerStyle.BUBBLE) {
                MarkerStyle.POINT
            } else {
                MarkerStyle.BUBBLE
            }

            if( markerStyle == MarkerStyle.BUBBLE) {
                findViewById<AppCompatImageView>(R.id.iv_map_style).setImageResource(R.drawable.ic_map_style_bubble)
                markers.forEach {
                    if (it.snippet == "true") {
                        val data = (it.`object` as SellerItemEntity)
                        it.setIcon(fromView(createBlackBubble(data)))
                        it.setAnchor(0.5f, 1f)
                    } else {
                        val data = (it.`object` as SellerItemEntity)
                        it.setIcon(fromView(createWhiteBubble(data)))
                        it.setAnchor(0.5f, 1f)
                    }
                }
            } else {
                findViewById<AppCompatImageView>(R.id.iv_map_style).setImageResource(R.drawable.ic_map_style_point)
                markers.forEach {
                    if (it.snippet == "true") {
                        it.setIcon(fromResource(getClickIconRes()))
                        it.setAnchor(0.5f, 1f)
                    } else {
                        it.setIcon(fromResource(getIconRes()))
                        it.setAnchor(0.5f, 0.5f)
                    }
                }
            }
        }
    }

    @SuppressLint("InflateParams", "SetTextI18n")
    private fun createBlackBubble(data: SellerItemEntity): View {
        val popView = layoutInflater.inflate(R.layout.view_map_black_bubble, null)
        popView.findViewById<TextView>(R.id.tv_title)
            .run {
                text = data.seller_name
            }
        popView.findViewById<TextView>(R.id.tv_content).run {
            text = data.sale_price
        }
        return popView
    }

    /**
     * Scales the marker from 0 to 1 on both axes after the given delay. The coroutine is lifecycle
     * bound, so pending reveals stop with the activity.
     */
    private fun dropMarker(marker: Marker, debounce: Long) {
        val animation = ScaleAnimation(0f, 1f, 0f, 1f)
        launchWithLifecycle {
            marker.setAnimation(animation)
            delay(debounce)
            marker.setVisible(true)
            marker.startAnimation()
        }
    }

    /**
     * Fades the card rather than removing it from layout, and turning clickability off keeps the
     * invisible card from taking taps.
     */
    private fun setCardVisible(visible: Boolean) {
        findViewById<MaterialCardView>(R.id.card_view).isClickable = visible
        findViewById<MaterialCardView>(R.id.card_view).animate().alpha(
            if (visible)
                1f
            else
                0f
        )
    }

    /**
     * Left empty, because only the finished camera position matters for reloading.
     */
    override fun onCameraChange(cameraPosition: CameraPosition) {
    }

    private enum class MarkerStyle {
        BUBBLE, POINT
    }

    /**
     * Unselected marker icon for the current tab's type code, or -1 for any other code.
     */
    private fun getIconRes() =
        when (tabTypeCodes[findViewById<TabLayout>(R.id.tab_layout).selectedTabPosition]) {
            3 -> R.drawable.ic_map_marker_oil
            1 -> R.drawable.ic_map_marker_check_car
            2 -> R.drawable.ic_map_marker_maintain
            6 -> R.drawable.ic_map_marker_wash
            else -> -1
        }

    /**
     * Selected-marker counterpart of getIconRes, keyed by the same type codes.
     */
    private fun getClickIconRes() =
        when (tabTypeCodes[findViewById<TabLayout>(R.id.tab_layout).selectedTabPosition]) {
            3 -> R.drawable.ic_map_marker_oil_click
            1 -> R.drawable.ic_map_marker_check_car_click
            2 -> R.drawable.ic_map_marker_maintain_click
            6 -> R.drawable.ic_map_marker_wash_click
            else -> -1
        }

    companion object {
        /**
         * Tab labels in display order.
         */
        private val tabTitles = arrayOf(
            "加油",
            "检车",
            "维修",
            "洗车",
        )
        /**
         * Type codes sent to sellerList and used to pick icons, card images and detail screens,
         * aligned by index with tabTitles.
         */
        private val tabTypeCodes = intArrayOf(
            3,
            1,
            2,
            6,
        )
    }
}
