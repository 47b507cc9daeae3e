/* Stand-in for one day of the AMap forecast (see LocationManagerProxy); the stand-in never sends one. */
package com.amap.api.location;

public class AMapLocalDayWeatherForecast {
    public String getDate() {
        return null;
    }

    public String getCity() {
        return null;
    }

    public String getDayTemp() {
        return null;
    }

    public String getDayWeather() {
        return null;
    }

    public String getDayWindPower() {
        return null;
    }

    public String getDayWindDir() {
        return null;
    }
}
