/*
 * Info-window adapter whose two callbacks return null for every marker; the map activity installs
 * it on its AMap instance.
 */
package com.teldatro.inspection.modules.daijia;

import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;

public final class EmptyInfoWindowAdapter implements AMap.InfoWindowAdapter {

    EmptyInfoWindowAdapter() {
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }
}
