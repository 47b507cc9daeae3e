/* Stand-in for the AMap weather forecast (see LocationManagerProxy); the stand-in never sends one. */
package com.amap.api.location;

import java.util.List;

public class AMapLocalWeatherForecast {
    public List<AMapLocalDayWeatherForecast> getWeatherForecast() {
        return null;
    }

    public AMapLocException getAMapException() {
        return new AMapLocException(0, "");
    }
}
