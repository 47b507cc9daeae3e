/*
 * Looks up soil attributes at a WGS84 point by posting an identify request to the configured map
 * service and flattening the first result's attributes into a map. It chains shown helpers in
 * order: the service URL from preferences, a fresh token from requestToken, and the point
 * projected into the service's spatial reference, which itself fetches another token and the
 * service description. Only then does it post and parse. All of this is blocking network work, so
 * it must run off the UI thread.
 */
package com.galbevia.df.cache;

import android.content.Context;
import android.util.Log;

import com.esri.core.geometry.Point;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpIdentifyUtils {
	/**
	 * Returns null when the reply cannot be parsed as expected; x and y are WGS84 longitude and
	 * latitude, as projectPoint expects.
	 */
	public static Map<String, String> identify(Context context, String cityCode ,String countyCode ,double x ,double y ) {
	
		String url = MapUtils.getMapServiceUrl(context);
		// With no stored map path the base URL is empty, so the request goes to the bare path
		// "/identify".
		url +="/identify";
		Log.i("HttpIdentifyUtils", url);
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("f", "pjson"));
		params.add(new BasicNameValuePair("token", SSLUserAndTokenUtils.requestToken(context)));
		Point point=MapUtils.projectPoint(context, x, y);
		Log.i("HttpIdentifyUtils", "" + point.getX() + point.getY());
		params.add(new BasicNameValuePair("geometry", "x:" + point.getX() + "," + "y:" + point.getY()));
		params.add(new BasicNameValuePair("geometryType", "esriGeometryPoint"));
		params.add(new BasicNameValuePair("Layers", "4"));
		params.add(new BasicNameValuePair("Tolerance", "35"));
		params.add(new BasicNameValuePair("mapExtent", "98"));
		params.add(new BasicNameValuePair("imageDisplay", "4"));
		params.add(new BasicNameValuePair("returnGeometry", "False"));
		
		HashMap<String, String> attributes = null;
		
		try {
			attributes = parseIdentifyAttributes(HttpRequestUtils.post(context, url, params));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return attributes;
	}
	
	/**
	 * 解析地调返回属性集合
	 * @throws JSONException 
	 */
	private static HashMap<String, String> parseIdentifyAttributes(String str) throws JSONException {
		JSONObject jObj = new JSONObject(str);
		JSONArray jResult=jObj.getJSONArray("results");
		// Only the first result is read; an empty results array makes this throw JSONException, so
		// identify returns null.
		JSONObject jResultItem = jResult.getJSONObject(0);
		JSONObject jAttributes = jResultItem.getJSONObject("attributes");
		HashMap<String, String> attributes=new HashMap<String,String>();
		// Each key is copied under the same name; getString throws if any one is absent, so a
		// result missing a single field yields null for the whole lookup.
		attributes.put("碱解氮", jAttributes.getString("碱解氮"));
		attributes.put("有效磷", jAttributes.getString("有效磷"));
		attributes.put("速效钾", jAttributes.getString("速效钾"));
		attributes.put("有机质", jAttributes.getString("有机质"));
		attributes.put("pH", jAttributes.getString("pH"));
		attributes.put("单元编号", jAttributes.getString("单元编号"));
		attributes.put("内部标识码", jAttributes.getString("内部标识码"));
		attributes.put("镇名称", jAttributes.getString("镇名称"));
		attributes.put("XZQMC", jAttributes.getString("XZQMC"));

		return attributes;
	}
}
