/*
 * Wraps a single AMap location client that, once started, delivers high-accuracy fixes every three
 * seconds to this class as its own listener. Each successful fix is written to static fields, so
 * the static getters and hasLocation work anywhere without holding the instance. The fix is then
 * passed to the one optional LocationListener. getInstance must run before start, stop or destroy.
 * destroy drops the instance but leaves the last cached coordinates readable.
 */
package com.yl.ubike.location;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.yl.ubike.logging.Logger;

public class GpsLocationManager implements AMapLocationListener {
    private static GpsLocationManager instance;

    private AMapLocationClient locationClient;

    private static final int LOCATION_INTERVAL = 3000;

    /**
     * Boxed so that null means no fix has arrived yet, which is what hasLocation checks.
     */
    private static Double longitude;

    private static Double latitude;

    /**
     * Unlike the coordinates, altitude and accuracy read as zero before the first fix.
     */
    private static double altitude;

    private static float accuracy;

    public LocationListener listener;

    /**
     * The context is used only on the first call and the first after destroy. Other calls return
     * the existing instance and ignore the argument.
     */
    public static GpsLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new GpsLocationManager(context);
        }
        return instance;
    }

    private GpsLocationManager() {

    }

    private GpsLocationManager(Context context) {
        init(context);
    }

    /**
     * Only configures the client and attaches this object as listener; start() is what calls
     * startLocation.
     */
    private void init(Context context) {
        // 初始化定位client
        locationClient = new AMapLocationClient(context);

        // 设置定位监听
        locationClient.setLocationListener(this);

        // 配置定位参数
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setInterval(LOCATION_INTERVAL);
        locationClient.setLocationOption(option);
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setListener(LocationListener listener){
        this.listener = listener;
    }
    /**
     * 开始定位
     */
    public void start() {
        // 开始定位
        locationClient.startLocation();
    }

    public void stop() {
        locationClient.stopLocation();
    }

    /**
     * 是否正在定位
     */
    public boolean isLocating(){
        if(locationClient != null && locationClient.isStarted()){
            return true;
        }
        return false;
    }
    /**
     * 销毁定位client; the next getInstance builds a new one.
     */
    public void destroy() {
        // The static coordinates are not reset, so hasLocation stays true across a destroy once
        // any fix has arrived.
        locationClient.onDestroy();
        instance = null;
    }

    private void saveLocation(double latitude, double longitude) {
        GpsLocationManager.latitude = latitude;
        GpsLocationManager.longitude = longitude;
    }

    public static Double getLatitude() {
        return latitude;
    }

    public static Double getLongitude() {
        return longitude;
    }




    public static double getAltitude(){
        return  altitude;
    }

    public static double getAccuracy(){
        return accuracy;
    }




    public static boolean hasLocation() {
        return longitude != null && latitude != null;
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // An error code of zero marks a usable fix; any other code is only logged and leaves
            // every cached value untouched.
            if (amapLocation.getErrorCode() == 0) {
                double latitude = amapLocation.getLatitude();
                double longitude = amapLocation.getLongitude();

                altitude = amapLocation.getAltitude();
                accuracy = amapLocation.getAccuracy();

                Logger.debug("GpsInfoManager location changed with lat: " + latitude + " , lng: " + longitude+ " , alt: " + altitude);

                // Cached before the listener runs, so a listener that reads the static getters
                // sees this same fix.
                saveLocation(latitude, longitude);

                if(listener != null){
                    listener.onLocation(latitude, longitude);
                }
            } else {
                Logger.error("AMapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            }
        }
    }
}
