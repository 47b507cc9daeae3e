/*
 * Holds app-wide state for the whole process. At creation it starts AMap network location and
 * live-weather requests, and turns their callbacks into fields: coordinates, a
 * province/city/district split, weatherData keyed by Chinese labels, and forecastList. It pushes
 * live weather into whatever TextView and ImageView fields screens have assigned. refreshWeather
 * re-creates the location proxy if stopLocation cleared it and redraws those views from the cached
 * weatherData, using getWeatherIconId to pick the icon. It also keeps a list of open activities
 * for exitApp, a static instance and context, a Handler for message ids, and starters for two
 * background threads.
 */
package com.galbevia.df;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocalDayWeatherForecast;
import com.amap.api.location.AMapLocalWeatherForecast;
import com.amap.api.location.AMapLocalWeatherListener;
import com.amap.api.location.AMapLocalWeatherLive;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.galbevia.df.cache.MapUtils;
import com.galbevia.df.tasks.CropThread;
import com.galbevia.df.tasks.MapPathThread;
import com.galbevia.df.util.ImageFiles;
import com.galbevia.df.util.AppPreferences;
import com.galbevia.df.util.WeatherMappings;
import com.galbevia.df.managers.LocationExceptionHandler;
import com.galbevia.tools.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered as both the location listener and the weather listener, so every AMap callback
 * arrives on this single Application object.
 */
public class MyApplication extends Application implements AMapLocalWeatherListener, AMapLocationListener {

    /**
     * Set in onCreate; getInstance returns null before then.
     */
    private static MyApplication instance = null;
    /**
     * 当前地区
     */
    public TextView cityView = null;
    /**
     * 当前温度
     */
    public TextView temperatureView = null;
    /**
     * 当前天气情况
     */
    public TextView weatherView = null;
    /**
     * 当前天气发布时间
     */
    public TextView publishTimeView = null;
    /**
     * 天气更新失败
     */
    public TextView errorView = null;

    /**
     * 全局变量
     * 定位信息集合
     */
    public String locationText = null;
    public String weatherInfo = null;
    public String fullAddress = null;
    /**
     * Written only by a successful onLocationChanged, so both stay 0.0 until the first good fix.
     */
    public double latitude;
    public double longitude;
    /**
     * Filled from the space-separated parts of the location description; a part missing from one
     * fix keeps the value from an earlier fix.
     */
    public String province,city,district;

    /**
     * 当前天气信息集合
     */
    public Map<String,String> weatherData = null;
    /**
     * 未来几天天气信息集合
     */
    public ArrayList<Map<String,String>> forecastList = null;

    public String savedAccount = null;
    public String savedPassword = null;
    public String savedLocationText = null;
    public String savedTelNumber = null;
    /**
     * Activities join through addActivity and leave through removeActivity; exitApp finishes
     * whatever is still listed, so a screen that never removes itself stays referenced here.
     */
    ArrayList<Activity> activities = new ArrayList<Activity>();
    /**
     * 当前天气图标
     */
    public ImageView weatherIcon = null;

    /**
     * Set by setHandler and read only by sendMessage.
     */
    private Handler handler;

    /**
     * 天气接口类
     */
    public LocationManagerProxy locationManager;

    /**
     * Static so getAppContext works from code that has no Context of its own; it is null until
     * onCreate runs.
     */
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("MyApplication", "onCreate()");
        //定义全局变量
        appContext = getApplicationContext();
        // Published near the start of onCreate, before the location and preference setup below
        // runs.
        instance = this;

        // Both collections exist before the first weather callback or refreshWeather call;
        // refreshWeather and getWeatherIconId call weatherData.get without a null check.
        weatherData = new HashMap<String, String>();
        forecastList = new ArrayList<Map<String,String>>();

        //注册全局异常追踪
        registerCrashHandler();

        // 天气定位
        initLocation();

        /**
         * 首选项管理设置
         */
        AppPreferences.initPreferences(this);
        // AppPreferences must be initialised on the previous line before any putString call; the
        // app's internal files directory is stored here under appPath.
        AppPreferences.putString("appPath",getApplicationContext().getFilesDir().getAbsolutePath());
        //===============各项目初始化参数================================
        AppPreferences.putString("ZiXunDownLoad", "false");
        // Every list starts at page 2 with its download flag off, and these values are reset on
        // each process start.
        AppPreferences.putString("ZiXunCurrentPageNo", "2");
        AppPreferences.putString("LibraryDownLoad", "false");
        AppPreferences.putString("LibraryCurrentPageNo", "2");
        AppPreferences.putString("DaYiDownLoad", "false");
        AppPreferences.putString("DaYiCurrentPageNo", "2");
        AppPreferences.putString("MyQuestionListDownLoad", "false");
        AppPreferences.putString("MyQuestionListCurrentPageNo", "2");
        AppPreferences.putString("MyAnswerListDownLoad", "false");
        AppPreferences.putString("MyAnswerListCurrentPageNo", "2");
        AppPreferences.putString("MyCollectionQuestionDownLoad", "false");
        AppPreferences.putString("MyCollectionQuestionCurrentPageNo", "2");
        AppPreferences.putString("MyCollectionArticleDownLoad", "false");
        AppPreferences.putString("MyCollectionArticleCurrentPageNo", "2");


        //===============================================================
        //图片
        ImageFiles.getPicCacheDir();
        //地图
        MapUtils.setIsGet(getApplicationContext(), false);
        // The map fetch flag is cleared and the MapUtils defaults are restored on each launch.
        MapUtils.resetDefaults(getApplicationContext());


    }

    public static Context getAppContext() {
        return appContext;
    }

    public static MyApplication getInstance(){
        return instance;
    }

    /**
     * 注册全局异常追踪
     */
    private void registerCrashHandler() {
        // Exceptions left uncaught on any thread go to LocationExceptionHandler, which is given
        // this Application.
        LocationExceptionHandler handler = new LocationExceptionHandler(this);
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }


    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * Finishes every listed activity that is not null, then kills the process, so no code after
     * this call runs.
     */
    public void exitApp() {
        for (Activity a : activities)
            if (a != null) {
                a.finish();
            }

        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 初始化定位
     */
    private void initLocation(){
        // Requests a network ("lbs") fix every 50*1000 ms, which is 50 s, or after a move of 15,
        // the library's minimum distance, with GPS turned off. The type argument 1 asks for
        // weather updates. Results arrive in onLocationChanged and onWeatherLiveSearched.
        locationManager = LocationManagerProxy.getInstance(this);
        // 此方法为每隔固定时间会发起一次定位请求
        locationManager.requestLocationData(
                "lbs", 50*1000, 15, this);
        locationManager.setGpsEnable(false);
        // 请求实况天气
        locationManager.requestWeatherUpdates(
                1, this);
        Log.i("Location","initLbsData()");
    }

    public void startLocate(){
        Log.d("MyApplicaion", "startLocate()");
        // Runs initLocation again, which fetches the proxy and issues a new set of location and
        // weather requests.
        initLocation();
    }

    public void stopLocation(){
        // Removes this listener and destroys the proxy; nulling the field afterwards lets
        // refreshWeather detect the stopped state and build a new proxy.
        if (locationManager != null){
            locationManager.removeUpdates(this);
            locationManager.destory();
            Log.i("Location", "alive , destroy it!!");
        }
        locationManager =null;

        Log.i("Location","stopLocation()");
    }
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Only a non-null location whose AMap error code is 0 updates the fields; otherwise all
        // previous values stay.
        if (amapLocation != null
                && amapLocation.getAMapException().getErrorCode() == 0) {
            // 获取位置信息
            Double geoLat = amapLocation.getLatitude();
            Double geoLng = amapLocation.getLongitude();
            Bundle bundle = amapLocation.getExtras();
            // The "desc" extra holds the place description; with no extras it becomes an empty
            // string, which still splits into one part.
            String desc = bundle != null ? bundle.getString("desc", "") : "";
            Log.i("MyApplication", geoLat + "Lat");
            latitude = geoLat;
            longitude = geoLng;
            locationText = desc ;
            // Example: desc "A B C" gives province A, city B, district C and locationText "ABC".
            // Desc "A B" sets only province and city and leaves district unchanged.
            String[] ss = locationText.split(" ");
            if(ss[0]!=null){
                locationText = ss[0];
                province = ss[0];
            }
            if (ss.length > 1 && ss[1] != null) {
                locationText += ss[1];
                city = ss[1];
            }
            if (ss.length > 2 && ss[2] != null) {
                locationText += ss[2];
                district = ss[2];
                // When StringUtils.check accepts city, district is overwritten with city, so
                // fullAddress then contains the city twice.
                if(StringUtils.check(city)){
                    district = city;
                }
            }
            // Joins the three fields with no separator, using their values as they now stand.
            fullAddress = province+city+district;
        }
    }
    /**
     * The android.location callbacks required by the listener interface do nothing; only the
     * AMapLocation overload above handles fixes.
     */
    @Override
    public void onLocationChanged(Location arg0) {

    }
    @Override
    public void onProviderDisabled(String arg0) {

    }
    @Override
    public void onProviderEnabled(String arg0) {

    }
    @Override
    public void onStatusChanged(String arg0, int arg1, Bundle arg2) {

    }

    /**
     * 高德天气搜索回调
     */
    @Override
    public void onWeatherLiveSearched(AMapLocalWeatherLive weatherLive) {
        Log.i("MyApplicaiton","onWeatherLiveSearched()");
        // A fresh map is built, so weatherData is swapped in whole only on success; on failure the
        // last good weather stays cached for refreshWeather.
        Map<String, String> map = new HashMap<String, String>();
        Log.i("hello",""+(weatherLive == null ? null : weatherLive.getAMapException().getErrorCode()));
        if (weatherLive != null && weatherLive.getAMapException().getErrorCode() == 0) {
            map.put("城市", weatherLive.getCity());//城市
            map.put("温度", weatherLive.getTemperature());//温度
            map.put("风力", weatherLive.getWindPower());//风力
            map.put("风向", weatherLive.getWindDir());//风向
            map.put("天气情况", weatherLive.getWeather());//天气情况
            map.put("空气湿度", weatherLive.getHumidity());//空气湿度
            map.put("数据发布时间", weatherLive.getReportTime());//数据发布时间

            weatherData = map;
            Log.i("hello","I'm here~~~~~~~~~~~~~~~~");
            // Each view field is assigned by a screen and may be null, so each one is checked
            // before use.
            if(temperatureView!=null){
                temperatureView.setVisibility(View.VISIBLE);
                temperatureView.setText(weatherData.get("温度")+"°C");
            }
            if(cityView!=null){
                cityView.setVisibility(View.VISIBLE);
                cityView.setText(locationText);
            }
            if(publishTimeView!=null){
                publishTimeView.setVisibility(View.VISIBLE);
                if(temperatureView!=null) temperatureView.setVisibility(View.VISIBLE);
                publishTimeView.setText("发布时间："+weatherData.get("数据发布时间"));
            }
            if(weatherView!=null){
                weatherView.setVisibility(View.VISIBLE);
                weatherView.setText(weatherData.get("天气情况"));
            }
            if(weatherIcon!=null){
                // getWeatherIconId reads the weatherData assigned a few lines above.
                weatherIcon.setImageDrawable(getResources().getDrawable(getWeatherIconId()));
            }
            if(errorView!=null){
                errorView.setVisibility(View.INVISIBLE);
            }
        }
        else {

            // Failure hides the weather views and shows errorView, but leaves weatherData
            // unchanged.
            if(weatherView!=null){
                weatherView.setVisibility(View.INVISIBLE);
            }
            if(temperatureView!=null){
                temperatureView.setVisibility(View.INVISIBLE);
            }
            if(cityView!=null){
                cityView.setVisibility(View.INVISIBLE);
            }
            if(publishTimeView!=null){
                publishTimeView.setVisibility(View.INVISIBLE);
            }
            if(weatherView!=null){
                weatherView.setVisibility(View.INVISIBLE);
            }
            if(errorView!=null){
                errorView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Redraws the views from the cached weatherData without waiting; new data arrives later
     * through onWeatherLiveSearched.
     */
    public void refreshWeather(Boolean isTip) {
        Log.i("MyApplicaton","getWeatherMsg()");
        // Rebuilds the proxy after stopLocation has cleared it.
        if (locationManager == null) {
            locationManager = LocationManagerProxy.getInstance(this);

            // 此方法为每隔固定时间会发起一次定位请求
            locationManager.requestLocationData(
                    "lbs", 50*1000, 15, this);
            locationManager.setGpsEnable(false);
            // 请求实况天气
            locationManager.requestWeatherUpdates(
                    1, this);
        }
        // Drawing needs a temperature and a non-empty weather text; otherwise nothing changes on
        // screen and no toast is shown.
        if(weatherData.get("温度")!=null && weatherData.get("天气情况")!=null && weatherData.get("天气情况").length()>0){

            if(temperatureView!=null){
                temperatureView.setVisibility(View.VISIBLE);
                temperatureView.setText(weatherData.get("温度")+"°C");
            }
            if(cityView!=null){
                cityView.setVisibility(View.VISIBLE);
                cityView.setText(locationText);
            }
            if(publishTimeView!=null){
                publishTimeView.setVisibility(View.VISIBLE);
                if(temperatureView!=null) temperatureView.setVisibility(View.VISIBLE);
                publishTimeView.setText("发布时间："+weatherData.get("数据发布时间"));
            }
            if(weatherView!=null){
                weatherView.setVisibility(View.VISIBLE);
                weatherView.setText(weatherData.get("天气情况"));
            }
            if(weatherIcon!=null){
                weatherIcon.setImageDrawable(getResources().getDrawable(getWeatherIconId()));
            }
            if(errorView!=null){
                errorView.setVisibility(View.INVISIBLE);
            }
            // isTip decides whether the user sees the success toast.
            if(isTip){
                Toast.makeText(getApplicationContext(), "天气刷新成功", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Example: a weather text found directly in WEATHER_ICONS uses its icon. One found only in
     * WEATHER_ALIASES is mapped to another key and looked up again. Anything else, or no weather
     * yet, falls back to img_weather_qing.
     */
    public int getWeatherIconId() {
        Log.i("MyApplication", "getWeatherImgId()");
        int res = R.mipmap.img_weather_qing;
        if (weatherData.get("天气情况") != null) {
            String tmp = weatherData.get("天气情况");
            if (WeatherMappings.WEATHER_ICONS.get(tmp) != null) {
                res = WeatherMappings.WEATHER_ICONS.get(tmp);
            } else {
                if (WeatherMappings.WEATHER_ALIASES.get(tmp) != null) {
                    tmp = WeatherMappings.WEATHER_ALIASES.get(tmp);
                    if (WeatherMappings.WEATHER_ICONS.get(tmp) != null) {
                        res = WeatherMappings.WEATHER_ICONS.get(tmp);
                    } else {
                        res = R.mipmap.img_weather_qing;
                    }
                }

            }
        }
        return res;
    }
    @Override
    public void onWeatherForecaseSearched(
            AMapLocalWeatherForecast forecaseResult) {
        Log.i("MyApplication","onWeatherForecaseSearched()");
        // The list is replaced before the result is checked, so a failed search leaves
        // forecastList empty rather than holding the old forecast.
        forecastList = new ArrayList<Map<String,String>>();
        List<AMapLocalDayWeatherForecast> weatherForecast = forecaseResult == null ? null : forecaseResult.getWeatherForecast();
        if (forecaseResult != null && forecaseResult.getAMapException().getErrorCode() == 0) {
            // Each day's entry keeps only daytime values, using the same Chinese keys as
            // weatherData plus the date.
            for(int i=0;i<weatherForecast.size();i++){
                AMapLocalDayWeatherForecast model = weatherForecast.get(i);
                Map<String, String> map = new HashMap<String, String>();
                map.put("日期", model.getDate());//日期
                map.put("城市", model.getCity());//城市
                map.put("温度", model.getDayTemp());
                map.put("风力", model.getDayWindPower());//风力
                map.put("风向", model.getDayWindDir());//风向
                map.put("天气情况", model.getDayWeather());//天气情况
                forecastList.add(map);
            }
        }
        else {
            // The error message is appended when a result exists; a null result shows the prefix
            // alone.
            Toast.makeText(this, "获取天气预报失败:" + (forecaseResult == null ? "" : forecaseResult.getAMapException().getErrorMessage()), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Starts MapPathThread with the application context, the city and district, and true; the work
     * runs on that thread.
     */
    public void startDownload(String city, String district) {
        MapPathThread mpt = new MapPathThread(this.getApplicationContext(), city, district,
                true);
        mpt.start();
    }


    /**
     * The handler passed in is the one handed to CropThread; the field set by setHandler is not
     * involved. The number 21 and the empty string are passed as given.
     */
    public void startTask(Handler handler, String cityCode, String countyCode) {
        new CropThread(handler, 21, cityCode, countyCode, "").start();
    }


    /**
     * Replaces any earlier handler; passing null stops delivery through sendMessage.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }


    /**
     * The message is dropped when no handler is set: none has been yet, or the login screen that
     * set it has been destroyed.
     */
    public void sendMessage(int messageId) {
        if (this.handler != null)
            this.handler.sendEmptyMessage(messageId);
    }

}
