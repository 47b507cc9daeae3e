/*
 * Keeps the app's settings in AppPreferences and builds ArcGIS REST URLs from them. Every accessor
 * first calls initPreferences with the given context, then reads or writes one string key.
 * Booleans, lists, enums and the SoilParams object are all stored as strings, the last three as
 * JSON. The stored map path is the shared input for the map, annotation and layer URLs, which the
 * identify, token and spatial-reference helpers in this package read. projectPoint converts device
 * coordinates into the service's coordinate system using the wkid fetched from the server.
 */
package com.galbevia.df.cache;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;
import com.galbevia.df.MyApplication;
import com.galbevia.df.R;
import com.galbevia.df.util.AppPreferences;
import com.galbevia.tools.models.plants.PlantEnum;
import com.galbevia.tools.models.plants.RankEnum;
import com.galbevia.tools.networks.GsonUtil;
import com.galbevia.tools.networks.PlantEnumSerializer;
import com.galbevia.tools.networks.RankEnumSerializer;

import java.util.List;

/**
 * 存于偏好设置中的默认值
 * 
 *
 */
public class MapUtils {
	public static String LOCATION_KEY = "LOCATION_KEY";

	/**
	 * Read once at class load from the df.serverUrl system property, with a built-in default when
	 * it is unset.
	 */
	public static String serverUrl = System.getProperty("df.serverUrl", "http://203.0.113.10:8080");
	
	/**
	 * Computed from serverUrl when the class loads, so assigning serverUrl later changes the
	 * service URLs below but not this one.
	 */
	public static String tokenUrl = serverUrl + "/arcgis/tokens";
	 
	// ArcGIS属性字段
	public static final String attributeNames[] = { "ID", "XZQMC", "碱解氮", "有效磷", "速效钾", "有机质", "pH", "市名称",
			"县名称", "镇名称" };
	
	/**
	 * 获取地图路径
	 * 
	 * @param context
	 */
	public static String getMapPath(Context context) {
		AppPreferences.initPreferences(context);
		return AppPreferences.getString("MAPPATH");
	}

	/**
	 * 设定地图路径
	 * 
	 * @param context
	 * @param mapPath
	 */
	public static void setMapPath(Context context, String mapPath) {
		AppPreferences.initPreferences(context);
		AppPreferences.putString("MAPPATH", mapPath);
	}

	/**
	 * 基础底图服务
	 * 
	 * @return 如果路径为空则返回"" 否则返回地图服务地址
	 */
	public static String getMapServiceUrl(Context context) {
		// The stored path is spliced between the services root and "/MapServer", so it must start
		// with a slash; e.g. "/Soil/Town" gives serverUrl +
		// "/arcgis/rest/services/Soil/Town/MapServer".
		String mPath = getMapPath(context);
		if (TextUtils.isEmpty(mPath)) {
			return "";
		} else {
			mPath = serverUrl + "/arcgis/rest/services" + mPath + "/MapServer";
			return mPath;
		}
	}

	/**
	 * 注记服务
	 * 
	 * @return 如果路径为空则返回"" 否则返回注记服务地址
	 */
	public static String getAnnoServiceUrl(Context context) {
		String mPath = getMapPath(context);
		if (TextUtils.isEmpty(mPath)) {
			return "";
		} else {
			// Same scheme with "_ANNO" appended to the path, e.g. "/Soil/Town" becomes
			// ".../Soil/Town_ANNO/MapServer".
			mPath = serverUrl + "/arcgis/rest/services" + mPath + "_ANNO/MapServer";
			return mPath;
		}
	}

	/**
	 * 获取identifylayer
	 */
	public static String getLayerUrl(Context context) {
		String baseUrl = getMapServiceUrl(context);
		// There is no empty-path check here: with no stored path the result is just "/6".
		baseUrl = baseUrl.concat("/6");
		return baseUrl;
	}
	
	/**
	 * 将wgs84坐标系的坐标投影到与图层相同的坐标系上
	 */
	public static Point projectPoint(Context context, double x, double y) {
		Point pt = new Point(x, y);
		// getSpatialReferenceWkid performs blocking HTTP requests on every call, so this method
		// does too.
		final SpatialReference sr_L = SpatialReference.create(SpatialReferenceUtils.getSpatialReferenceWkid(context));
		final SpatialReference sr_WGS1984 = SpatialReference.create(4326);
		// The input is taken as WGS84 (wkid 4326); when the wkid lookup falls back to 4326, the
		// projection leaves the coordinates unchanged.
		pt = (Point) GeometryEngine.project(pt, sr_WGS1984, sr_L);
		return pt;
	}

	public static void setXzqmc(Context context, String xzqmc) {
		AppPreferences.initPreferences(context);
		// Unlike the map path, this and the following keys come from string resources, so renaming
		// a resource changes which stored value is read.
		AppPreferences.putString(context.getResources().getString(R.string.xzqmc), xzqmc);
	}

	public static String getXzqmc(Context context) {
		AppPreferences.initPreferences(context);
		return AppPreferences.getString(context.getResources().getString(R.string.xzqmc));

	}

	public static void setXzq(Context context, String xzq) {
		AppPreferences.initPreferences(context);
		AppPreferences.putString(context.getResources().getString(R.string.xzq), xzq);
	}

	public static String getXzq(Context context) {
		AppPreferences.initPreferences(context);
		return AppPreferences.getString(context.getResources().getString(R.string.xzq));

	}

	public static void setSoilParam(Context context, SoilParams soilParam) {

		AppPreferences.initPreferences(context);
		// The JSON is logged before the null check; Gson renders null as the text "null" here.
		Log.i("MapUtils", toJson(soilParam));
		if (soilParam == null) {
			// Null is stored as an empty string, which Gson reads back as null in getSoilParam.
			AppPreferences.putString(context.getResources().getString(R.string.soilparam), "");
		} else {
			AppPreferences.putString(context.getResources().getString(R.string.soilparam), toJson(soilParam));
		}

	}

	public static SoilParams getSoilParam(Context context) {
		AppPreferences.initPreferences(context);
		return fromJson(AppPreferences.getString(context.getResources().getString(R.string.soilparam)));
	}

	/**
	 * The same two enum adapters are registered here and in fromJson, so writing and reading use
	 * one format.
	 */
	private static String toJson(Object obj) {
		com.google.gson.GsonBuilder gson = new com.google.gson.GsonBuilder();
		gson.registerTypeAdapter(RankEnum.class, new RankEnumSerializer());
		gson.registerTypeAdapter(PlantEnum.class, new PlantEnumSerializer());
		return gson.create().toJson(obj);
	}

	private static SoilParams fromJson(String obj) {
		com.google.gson.GsonBuilder gson = new com.google.gson.GsonBuilder();
		gson.registerTypeAdapter(RankEnum.class, new RankEnumSerializer());
		gson.registerTypeAdapter(PlantEnum.class, new PlantEnumSerializer());
		// Gson fills fields directly rather than through the setters, so stored numbers are not
		// reformatted on load.
		return gson.create().fromJson(obj, SoilParams.class);
	}

	public static void setIsGet(Context context, Boolean isGet) {
		AppPreferences.initPreferences(context);
		// Stored as "true"/"false"; isGet uses Boolean.parseBoolean, so an unset key reads as
		// false.
		AppPreferences.putString(context.getResources().getString(R.string.isget), String.valueOf(isGet));
	}

	public static Boolean isGet(Context context) {
		AppPreferences.initPreferences(context);
		return Boolean.parseBoolean(AppPreferences.getString(context.getResources().getString(R.string.isget)));
	}

	public static void setCrop(Context context, PlantEnum crop) {
		// A null crop only blanks the crop key and leaves the crop inside the stored SoilParams as
		// it was.
		if (crop == null)
			AppPreferences.putString(context.getResources().getString(R.string.crop), "");
		else {
			AppPreferences.initPreferences(context);
			// The crop is written twice: as toString text inside SoilParams, and as JSON under its
			// own key, which getCrop reads.
			SoilParams df = getSoilParam(context);
			if (df == null) {
				df = new SoilParams();
			}
			df.setCrop(crop.toString());
			setSoilParam(context, df);
			AppPreferences.putString(context.getResources().getString(R.string.crop), GsonUtil.GsonString(crop));
		}

	}

	public static String getCrop(Context context) {
		AppPreferences.initPreferences(context);
		PlantEnum crop = GsonUtil.GsonToBean(AppPreferences.getString(context.getResources().getString(R.string.crop)), PlantEnum.class);
		return crop == null ? null : crop.toString();

	}

	public static void setPlantValue(Context context, PlantEnum plant, String value) {
		AppPreferences.initPreferences(context);
		// The enum's toString text is the preference key, so getStoredValue with that same text
		// reads the value back.
		AppPreferences.putString(plant.toString(), value);
	}

	public static void setStoredValue(Context context, String key, String value) {
		AppPreferences.initPreferences(context);
		AppPreferences.putString(key, value);
	}

	public static String getStoredValue(Context context, String key) {
		AppPreferences.initPreferences(context);
		return AppPreferences.getString(key);
	}

	public static void setTargetList(Context context, List<String> targetList) {
		AppPreferences.initPreferences(context);
		if (targetList == null)
			AppPreferences.putString(context.getString(R.string.TargetList), "");
		else
			AppPreferences.putString(context.getString(R.string.TargetList), GsonUtil.GsonString(targetList));
	}

	public static List<String> getTargetList(Context context) {
		AppPreferences.initPreferences(context);
		String ts = AppPreferences.getString(context.getString(R.string.TargetList));
		// Returns null only when nothing was ever stored; after a reset, the empty string is
		// handed to GsonToList.
		return ts == null ? null : GsonUtil.GsonToList(ts, String.class);
	}
	
	public static void setCropList(Context context, List<String> cropList) {
		AppPreferences.initPreferences(context);
		if (cropList == null)
			AppPreferences.putString(context.getString(R.string.CroptList), "");
		else
			AppPreferences.putString(context.getString(R.string.CroptList), GsonUtil.GsonString(cropList));
	}

	public static List<String> getCropList(Context context) {
		AppPreferences.initPreferences(context);
		String ts = AppPreferences.getString(context.getString(R.string.CroptList));
		return ts == null ? null : GsonUtil.GsonToList(ts, String.class);
	}

	/**
	 * Clears more than resetDefaults: also the crop key and every PlantEnum value, and it uses the
	 * application context rather than a caller's.
	 */
	public static void resetAll() {
		setSoilParam(MyApplication.getAppContext(), null);
		setTargetList(MyApplication.getAppContext(), null);
		setCropList(MyApplication.getAppContext(), null);
		setCropList(MyApplication.getAppContext(), null);
		setCrop(MyApplication.getAppContext(), null);
		for (int i = 0; i < PlantEnum.values().length; i++) {
			setPlantValue(MyApplication.getAppContext(), PlantEnum.values()[i], "");
		}
	}


	/**
	 * 保存定位或手选的地点（市县镇）
	 */
	public static void saveLocation(Context context, String location) {
		AppPreferences.initPreferences(context);
		AppPreferences.putString("LOCATION", location);
	}

	public static String getLocation(Context context) {
		AppPreferences.initPreferences(context);
		return AppPreferences.getString("LOCATION");
	}

	/**
	 * 地图选点后土壤参数是否有变化
	 */
	public static void setSoilParamsChanged(Context context, boolean changed) {
		AppPreferences.initPreferences(context);
		// Kept as text like the other flags; isSoilParamsChanged reads anything other than "true"
		// as false.
		AppPreferences.putString("SOILPARAMS_CHANGED", String.valueOf(changed));
	}

	public static boolean isSoilParamsChanged(Context context) {
		AppPreferences.initPreferences(context);
		return Boolean.parseBoolean(AppPreferences.getString("SOILPARAMS_CHANGED"));
	}

	public static void resetDefaults(Context context) {
		setSoilParam(context, null);
		setTargetList(context, null);	
		setCropList(context, null);
	}
}
