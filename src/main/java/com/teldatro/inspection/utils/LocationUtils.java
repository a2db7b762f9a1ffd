/*
 * Reports whether location is available by asking the system LocationManager about both the GPS
 * and network providers.
 */
package com.teldatro.inspection.utils;

import android.content.Context;
import android.location.LocationManager;

    public   class   LocationUtils{


    public static boolean  isLocationEnabled(Context context){
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled=locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network_enabled=locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Returns false only when both providers are disabled; one enabled provider is enough.
        if(!gps_enabled && !network_enabled){
            return false;
        }else{
            return true;
        }
    }

}
