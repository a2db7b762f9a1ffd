/*
 * Receives AMap location updates and records the outcome in preference objects. On success it
 * clears the failure flag and stores city and coordinates; otherwise it shows an error toast and
 * sets the flag.
 */
package com.teldatro.inspection.modules.main

import zenmerix.integrate.utils.ErrorToast
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.teldatro.inspection.entity.CityPref
import com.teldatro.inspection.entity.LatitudePref
import com.teldatro.inspection.entity.LocationFailedPref
import com.teldatro.inspection.entity.LongitudePref

object LocationUpdateListener : AMapLocationListener {
    override fun onLocationChanged(location: AMapLocation) {
        // Only errorCode 0 counts as success.
        if (location.errorCode == 0) {
            LocationFailedPref.setValue(false)
            CityPref.setValue(location.city)
            LongitudePref.setValue(location.longitude)
            LatitudePref.setValue(location.latitude)
        } else {
            // The message gives the error code, then "location failed", then errorInfo, or
            // "unknown reason" when errorInfo is null.
            ErrorToast.show("${location.errorCode}定位失败：${location.errorInfo ?: "未知原因"}")
            LocationFailedPref.setValue(true)
        }
    }
}
