// Stand-in for the AMap location SDK (a device, not served): reports the fix given by the system property ubike.fix,
// "lat,lng" optionally followed by ",city,cityCode,address"; when it is unset or unparsable, it reports
// error code 12 with no fix. Reports go to the listener on the main looper: one at startLocation(), then
// one every interval. The property is read again for each report.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    public static final String FIX_PROPERTY = "ubike.fix";
    static final int ERROR_NO_FIX = 12;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            AMapLocation location = currentFix();
            handler.postDelayed(this, option.getInterval());
            if (listener != null) {
                listener.onLocationChanged(location);
            }
        }
    };

    /**
     * The context is ignored, so no location permission is needed here, unlike the real client.
     */
    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        handler.removeCallbacks(report);
        started = true;
        handler.post(report);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(report);
    }

    public boolean isStarted() {
        return started;
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    static AMapLocation currentFix() {
        AMapLocation location = new AMapLocation("gps");
        String fix = System.getProperty(FIX_PROPERTY);
        try {
            String[] parts = fix.split(",", 5);
            location.setLatitude(Double.parseDouble(parts[0].trim()));
            location.setLongitude(Double.parseDouble(parts[1].trim()));
            // Accuracy and time are made up here, not measured.
            location.setAccuracy(10f);
            location.setTime(System.currentTimeMillis());
            if (parts.length > 2) {
                location.setCity(parts[2].trim());
            }
            if (parts.length > 3) {
                location.setCityCode(parts[3].trim());
            }
            if (parts.length > 4) {
                location.setAddress(parts[4].trim());
            }
        } catch (RuntimeException e) {
            location = new AMapLocation("gps");
            location.setErrorCode(ERROR_NO_FIX);
            location.setErrorInfo("no fix: system property " + FIX_PROPERTY + " is not \"lat,lng\"");
        }
        return location;
    }
}
