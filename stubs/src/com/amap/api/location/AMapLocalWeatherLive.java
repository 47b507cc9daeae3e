/* Stand-in for the AMap live weather (see LocationManagerProxy): values from the settings. */
package com.amap.api.location;

public class AMapLocalWeatherLive {
    /**
     * Getters reread system properties on each call, so values can change, unlike AMap's fixed
     * service result.
     */
    private static String setting(String name, String defaultValue) {
        return LocationManagerProxy.setting(name, defaultValue);
    }

    public AMapLocException getAMapException() {
        int code = Integer.parseInt(setting("weatherError", "0"));
        return new AMapLocException(code, code == 0 ? "" : "weather unavailable");
    }

    public String getCity() {
        return setting("city", "广州市");
    }

    public String getTemperature() {
        return setting("temperature", "25");
    }

    public String getWindPower() {
        return setting("windPower", "3");
    }

    public String getWindDir() {
        return setting("windDir", "东南");
    }

    public String getWeather() {
        return setting("weather", "晴");
    }

    public String getHumidity() {
        return setting("humidity", "60");
    }

    public String getReportTime() {
        return setting("reportTime", "2026-12-16 08:00:00");
    }
}
