/*
 * Shows an AMap map in a texture view, styles it, centres it on fixed coordinates at zoom 13, and
 * turns on continuous my-location updates with a custom icon and no built-in location or zoom
 * buttons. Each location update stores its latitude and longitude in two fields, and the locate
 * button reads them to animate the camera there at zoom 15. The activity forwards its create,
 * resume, pause and destroy calls to the map view so the map follows the screen's lifecycle.
 */
package com.teldatro.inspection.modules.daijia;

import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import zenmerix.integrate.base.BaseActivity;
import zenmerix.integrate.utils.ContentLayout;
import zenmerix.integrate.utils.ResourcesKt;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;
import com.teldatro.inspection.R;
import com.teldatro.inspection.utils.MapStyleLoader;

import kotlin.NotImplementedError;

import java.util.HashMap;

@ContentLayout(R.layout.activity_map_daijia)
public final class DaiJiaActivity extends BaseActivity implements AMap.OnMyLocationChangeListener, AMap.OnCameraChangeListener, AMap.OnMarkerClickListener {

    /**
     * Maps layout ids to views so each is found once; filled lazily by findCachedViewById.
     */
    private HashMap viewCache;
    private AMap aMap;
    /**
     * Both start at -1 until the first location fix, so a tap on the locate button before then
     * animates the camera to (-1, -1).
     */
    private double latitude = -1;
    private double longitude = -1;

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        ((TextureMapView) findCachedViewById(R.id.map_view)).onCreate(savedInstanceState);
        aMap = ((TextureMapView) findCachedViewById(R.id.map_view)).getMap();
        MapStyleLoader.INSTANCE.loadMapStyle(aMap, this);
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(
                CameraPosition.builder()
                        .target(new LatLng(38.0221036028762, 114.56002940151976))
                        .zoom(13f)
                        .tilt(0f)
                        .build()
        ));
        MyLocationStyle myLocationStyle = new MyLocationStyle()//定位样式设置
                .myLocationType(1)
                .myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_my_location))
                .radiusFillColor(ResourcesKt.getResColor(this, R.color.map_full_radio))//定位蓝点圆形的填充颜色.
                .strokeColor(Color.TRANSPARENT)//定位蓝点圆形的边框颜色.
                .interval(5000);//设置连续定位模式下的定位间隔，单位为毫秒。
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        // Registering this activity as the location listener is what keeps latitude and longitude
        // current for the locate button.
        aMap.setOnMyLocationChangeListener(this);
        aMap.setOnCameraChangeListener(this);
        aMap.setOnMarkerClickListener(this);
        // Every marker's info window is requested from this adapter, which returns null for both
        // views.
        aMap.setInfoWindowAdapter(new EmptyInfoWindowAdapter());
        ((AppCompatImageView) findCachedViewById(R.id.iv_location)).setOnClickListener(v -> aMap.animateCamera(CameraUpdateFactory.newCameraPosition(
                new CameraPosition(new LatLng(latitude, longitude), 15, 0, 0))));
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        throw new NotImplementedError("An operation is not implemented: " + "not implemented");
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        throw new NotImplementedError("An operation is not implemented: " + "not implemented");
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        throw new NotImplementedError("An operation is not implemented: " + "not implemented");
    }

    @Override
    public void onMyLocationChange(Location location) {
        // Overwrites both fields on each fix, every 5000 ms per the style interval, so only the
        // latest position is kept.
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((TextureMapView) findCachedViewById(R.id.map_view)).onResume();
    }

    /**
     * The map view is paused before the activity's own pause, the reverse of onResume, where super
     * runs first.
     */
    @Override
    protected void onPause() {
        ((TextureMapView) findCachedViewById(R.id.map_view)).onPause();
        super.onPause();
    }

    /**
     * The map view is torn down before the activity's own onDestroy runs.
     */
    @Override
    protected void onDestroy() {
        ((TextureMapView) findCachedViewById(R.id.map_view)).onDestroy();
        super.onDestroy();
    }

    /**
     * Looks a view up by id once and caches it; the first call creates the cache map.
     */
    public View findCachedViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        // A null result is also stored, but get returns null for it, so a missing view is searched
        // again on every call.
        if (view == null) {
            View findViewById = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), findViewById);
            return findViewById;
        }
        return view;
    }
}
