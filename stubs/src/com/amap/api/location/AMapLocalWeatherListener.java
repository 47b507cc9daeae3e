/* Stand-in for the AMap weather listener (see LocationManagerProxy). */
package com.amap.api.location;

public interface AMapLocalWeatherListener {
    void onWeatherLiveSearched(AMapLocalWeatherLive weatherLive);

    void onWeatherForecaseSearched(AMapLocalWeatherForecast forecast);
}
