/*
 * Lets the user pick a place near a map position and returns its coordinates and title to the
 * caller as the activity result. initData sets up the MapView, the location layer and a paged
 * list. The first location fix and the end of each camera move both call getBoundPoi for page 1,
 * and load-more scrolling asks for the next page around centerPoint. The search callback fills the
 * adapter and lowers the pin. pageNum and centerPoint are shared by the camera callback, the
 * load-more listener and the search callback.
 */
package com.teldatro.inspection.modules.me

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.location.Location
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.recyclerView.decoration.divider.DividerItemDecoration
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.dpToPx
import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.widget.TitleBar
import com.amap.api.maps.AMap
import com.amap.api.maps.AMapOptions
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.teldatro.inspection.R
import kotlinx.android.synthetic.main.activity_set_address.*

@ContentLayout(R.layout.activity_set_address)
class SetAddressActivity : BaseActivity(), AMap.OnCameraChangeListener, AMap.OnMyLocationChangeListener {

    private val adapter = SearchAddressAdapter()
    private lateinit var aMap: AMap
    // Only the first location fix starts a search. The fixes that follow every 5000 ms are
    // ignored.
    private var locationPending = true
    // Set only in onCameraChangeFinish and read by the load-more listener, so further pages are
    // searched around the last camera target.
    private var centerPoint = LatLng(0.0, 0.0)
    private var mapTouched = false
    // Page of the latest request. getBoundPoi resets it to the page it is asked for, and it is
    // moved back by one when a later page fails.
    private var pageNum = 1

    override fun initData(savedInstanceState: Bundle?) {
        // The MapView must receive onCreate before its map object is used.
        map_view.onCreate(savedInstanceState)
        aMap = map_view.map
        aMap.setOnMapTouchListener {
            mapTouched = true
            // Lift the pin while the map is touched; it drops back once a search returns
            if (iv_pin.translationY == 0f) {
                // Checking for a zero offset keeps repeated touch events from restarting the lift
                // while the pin is already raised or moving up.
                iv_pin.animate()
                    .translationY(-dpToPx(16f).toFloat())
            }
        }
        // Fixed starting target at zoom 15, shown until a location fix arrives.
        aMap.moveCamera(
            CameraUpdateFactory.newCameraPosition(
                CameraPosition.builder()
                    .target(LatLng(38.0221036028762, 114.56002940151976))
                    .zoom(15f)
                    .tilt(0f)
                    .build()
            )
        )
        // Uses the locate-once type with the device position refreshed every 5000 ms. A
        // transparent stroke leaves only the filled accuracy circle.
        aMap.setMyLocationStyle(
            MyLocationStyle()
                .myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE)
                .myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_my_location))
                .radiusFillColor(getResColor(R.color.map_full_radio))
                .strokeColor(Color.TRANSPARENT)
                .interval(5000)
        )
        aMap.uiSettings.isMyLocationButtonEnabled = true
        aMap.uiSettings.isZoomControlsEnabled = false
        aMap.uiSettings.logoPosition = AMapOptions.LOGO_POSITION_BOTTOM_RIGHT
        aMap.uiSettings.setLogoBottomMargin(dpToPx(184f))
        aMap.isMyLocationEnabled = true
        aMap.setOnMyLocationChangeListener(this@SetAddressActivity)
        aMap.setOnCameraChangeListener(this@SetAddressActivity)

        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = adapter
        recycler_view.addItemDecoration(DividerItemDecoration(this).drawable(R.drawable.bg_list_divider).size(R.dimen.dividerSmall).build())
        // Load-more fires when the list is scrolled to within 3 items of its end.
        adapter.setPreLoadNumber(3)
        adapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            val lng = centerPoint
            // The page number goes up before the request. If that page fails, the search callback
            // moves it back.
            ++pageNum

            getBoundPoi(lng, pageNum)
        }, recycler_view)
    }

    // Searches for POIs of any keyword and type within 1000 m of lng, 10 per page. Page 1 replaces
    // the list. Later pages are appended. A page with fewer than 10 items ends paging, for example
    // a second page of 4 items is appended and load-more stops.
    private fun getBoundPoi(lng: LatLng, page: Int = 1) {
        pageNum = page
        val query = PoiSearch.Query(null, null)
        query.pageSize = 10
        query.pageNum = page
        val search = PoiSearch(this, query)
        search.bound = PoiSearch.SearchBound(LatLonPoint(lng.latitude, lng.longitude), 1000)
        search.setOnPoiSearchListener(object : PoiSearch.OnPoiSearchListener {
            override fun onPoiItemSearched(poiItem: PoiItem?, rcode: Int) {
            }

            override fun onPoiSearched(result: PoiResult?, rcode: Int) {
                // The pin drops back whether the search succeeds or fails.
                iv_pin.animate()
                    .translationY(0f)
                if (rcode != AMapException.CODE_AMAP_SUCCESS || result == null) {
                    // A failed first page leaves the current list as it is. A failed later page
                    // lets the user retry load-more from the same page.
                    if (page > 1) {
                        pageNum = page - 1
                        adapter.loadMoreFail()
                    }
                    return
                }
                if (page > 1) {
                    adapter.addData(result.pois)
                    if (result.pois.size < 10) {
                        adapter.loadMoreEnd(true)
                    } else {
                        adapter.loadMoreComplete()
                    }
                } else {
                    adapter.setNewData(result.pois)
                    if (result.pois.size < 10) {
                        adapter.loadMoreEnd(true)
                    }
                }
            }

        })
        launchWithLifecycle { search.searchPOIAsyn() }
    }

    override fun onMyLocationChange(location: Location) {
        if (locationPending) {
            locationPending = false
            // Searches around the first fix itself. centerPoint is not changed here.
            getBoundPoi(LatLng(location.latitude, location.longitude))
        }
    }

    override fun onCameraChange(position: CameraPosition) {
    }

    // Each finished camera move starts paging again from page 1 around the new target.
    override fun onCameraChangeFinish(position: CameraPosition) {
        val lng = position.target
        centerPoint = lng
        getBoundPoi(lng)
    }

    override fun onResume() {
        super.onResume()
        map_view.onResume()
    }

    override fun onPause() {
        // The map is paused and destroyed before the base class runs, and resumed after it.
        map_view.onPause()
        super.onPause()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        map_view.onLowMemory()
    }

    override fun onDestroy() {
        map_view.onDestroy()
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        map_view.onSaveInstanceState(outState)
    }

    override fun createTitleBar(): TitleBar? {
        return super.createTitleBar()?.apply {
            setDividerVisible(false)
            setMenuText("确定") {
                // Guards an index beyond the data. For example, with no results the size is 0 and
                // selectedIndex is 0, so an error toast is shown instead of a result.
                if (adapter.data.size > adapter.selectedIndex) {
                    val item = adapter.data[adapter.selectedIndex]
                    val intent = Intent()
                    intent.putExtra("latitude", item.latLonPoint.latitude)
                    intent.putExtra("longitude", item.latLonPoint.longitude)
                    intent.putExtra("name", item.title)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                } else {
                    showErrorToast("选择的地址有问题")
                }
            }
        }
    }

    private class SearchAddressAdapter : BaseQuickAdapter<PoiItem, BaseViewHolder>(R.layout.item_search_address) {

        /**
         * The setter redraws every row so that the hint view follows the selection.
         */
        var selectedIndex = 0
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        init {
            setOnItemClickListener { _, _, position ->
                selectedIndex = position
            }
        }

        override fun convert(helper: BaseViewHolder, item: PoiItem) {
            // The first row shows only the title. Every other row also shows the POI snippet.
            if (helper.layoutPosition == 0) {
                helper.setGone(R.id.tv_sub_name, false)
            } else {
                helper.setGone(R.id.tv_sub_name, true)
                    .setText(R.id.tv_sub_name, item.snippet)
            }
            // The hint view is visible only on the row whose layout position equals selectedIndex.
            helper.setText(zenmerix.integrate.R.id.tv_name, item.title)
                .setGone(
                    R.id.tv_hint,
                    helper.layoutPosition == selectedIndex
                )
        }
    }

    companion object
}
