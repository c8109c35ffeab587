/*
 * Gets the device position from cached fixes, and refuses when the GPS setting is off. getLocation
 * checks that setting through getGpsState, then tries the last known GPS fix. If there is none it
 * falls back to getLngAndLatWithNetwork, which asks the network provider for one update through a
 * shared listener and at once returns that provider's last known fix.
 */
package com.selrelia.android.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

/**
 * 基础api
 * <br>
 * 获取手机地理位置
 *  */
@SuppressLint("MissingPermission")
public class PnrLocationUtils {

    /**
     * locationListener
     */
    private static final LocationListener locationListener = new LocationListener() {
        // Every callback is empty, so a new fix never reaches this code directly; it can only be
        // seen later through getLastKnownLocation.
        public void onLocationChanged(Location location) {
        }

        public void onProviderDisabled(String provider) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    /**
     * GPS定位开关未开启时抛出
     */
    public static class LocationSwitchStateException extends Throwable {
    }

    /**
     * 通过GPS或NETWORK获取地理位置信息<br>
     *
     * @return
     */
    public static Location getLocation(Context context) throws LocationSwitchStateException, Exception {
        Location tempLocation = null;

        // LocationManager
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A missing service yields null rather than an exception, the same result as having no
        // fix.
        if (locationManager == null) {
            return null;
        }

        // Location
        if (!getGpsState(context)) {
            // LocationSwitchStateException extends Throwable, not Exception, so a caller's catch
            // (Exception) does not catch it; it must be caught by its own type.
            throw new LocationSwitchStateException();
        }

        // GPS获取
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // A cached GPS fix is returned as it is, whatever its age.
            tempLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (tempLocation != null) {
                return tempLocation;
            }
        }

        // Wifi Network获取
        return getLngAndLatWithNetwork(context);
    }

    /**
     * 从网络获取手机当前位置
     *
     * @param context
     * @return
     */
    private static Location getLngAndLatWithNetwork(Context context) {
        Location location = null;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // requestSingleUpdate does not wait for a fix, so the value read next is the one already
        // cached, and it may be null.
        locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, locationListener, null);
        location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        return location;
    }

    /**
     * 判断GPS是否开启
     *
     * @return true 表示开启
     */
    public static boolean getGpsState(Context context) {
        // Reads the system setting for the GPS provider, which is separate from the
        // isProviderEnabled check made in getLocation.
        return Settings.Secure.isLocationProviderEnabled(context.getContentResolver(),
                LocationManager.GPS_PROVIDER);
    }


}
