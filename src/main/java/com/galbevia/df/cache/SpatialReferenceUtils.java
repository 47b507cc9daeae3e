/*
 * Asks the map service for its description and reads the wkid of its spatial reference, which
 * projectPoint uses as the target system.
 */
package com.galbevia.df.cache;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SpatialReferenceUtils {
	private static String TAG = "HTTPSpatialReferenceUtils";
	/**  
	 * 获取空间参考，解析失败时返回4326
	 */
	public static int getSpatialReferenceWkid(Context context) {
		String url = MapUtils.getMapServiceUrl(context);
		Log.i(TAG, url);
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("f", "pjson"));
		// Each call requests a new token before the description request, so one lookup costs a
		// token request plus the description request.
		params.add(new BasicNameValuePair("token", (SSLUserAndTokenUtils.requestToken(context))));
		int wkid = 0;
		try {
			wkid = parseWkid(HttpRequestUtils.post(context, url, params));
		} catch (JSONException e1) {
			e1.printStackTrace();
			// The fallback is WGS84, the system projectPoint projects from, so a failed lookup
			// leaves points unprojected.
			wkid = 4326;
		}
		return wkid;
	}

	/**
	 * 解析wkid
	 * @throws JSONException 
	 */
	public static int parseWkid(String result ) throws JSONException {
		JSONObject JO=new JSONObject(result);
		JSONObject JOSpatialReference=JO.getJSONObject("spatialReference");
		// getInt throws JSONException when spatialReference or wkid is missing, which the caller
		// turns into 4326.
		int wkid=JOSpatialReference.getInt("wkid");
		return wkid;
	}

}
