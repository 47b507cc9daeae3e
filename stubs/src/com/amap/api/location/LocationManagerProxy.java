/*
 * Stand-in for the AMap location SDK (a device fix and an online weather service). It gives one
 * fix and the live weather from system properties, delivered to the listeners on the main looper:
 *   amap.latitude, amap.longitude (default a point in Guangzhou),
 *   amap.desc ("province city district", default "广东省 广州市 天河区"),
 *   amap.city, amap.weather, amap.temperature, amap.windDir, amap.windPower, amap.humidity,
 *   amap.reportTime, and amap.weatherError (a non-zero error code makes the weather fail).
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class LocationManagerProxy {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean destroyed;

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy();
    }

    static String setting(String name, String defaultValue) {
        return System.getProperty("amap." + name, defaultValue);
    }

    public void requestLocationData(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
        final AMapLocation location = new AMapLocation(provider);
        location.setLatitude(Double.parseDouble(setting("latitude", "23.1291")));
        location.setLongitude(Double.parseDouble(setting("longitude", "113.2644")));
        Bundle extras = new Bundle();
        extras.putString("desc", setting("desc", "广东省 广州市 天河区"));
        location.setExtras(extras);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    listener.onLocationChanged(location);
                }
            }
        });
    }

    public void setGpsEnable(boolean enable) {
    }

    public void requestWeatherUpdates(int type, final AMapLocalWeatherListener listener) {
        final AMapLocalWeatherLive live = new AMapLocalWeatherLive();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    listener.onWeatherLiveSearched(live);
                }
            }
        });
    }

    public void removeUpdates(AMapLocationListener listener) {
        destroyed = true;
    }

    public void destory() {
        destroyed = true;
    }
}
