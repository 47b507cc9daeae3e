/*
 * Posts a TMPackage serialized to JSON by GsonUtil.GsonString and returns the UTF-8 body of a 200
 * reply, or "" for any other status or an IO error.
 */
package com.galbevia.df.tasks;

import android.util.Log;

import com.galbevia.tools.models.TMPackage;
import com.galbevia.tools.networks.GsonUtil;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 以 JSON 形式 POST 一个数据包，返回服务器的回复，失败时返回""
 */
public class HttpRequestUtil {

	public static String sendRequest(TMPackage tmPackage, String url) {
		HttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost(url);
		try {
			post.setEntity(new StringEntity(GsonUtil.GsonString(tmPackage), "UTF-8"));
			// Set on the request so the server is told the body is JSON, not the plain-text type
			// the StringEntity carries by default.
			post.setHeader("Content-Type", "application/json; charset=UTF-8");
			HttpResponse response = client.execute(post);
			if (response.getStatusLine().getStatusCode() == 200) {
				return EntityUtils.toString(response.getEntity(), "UTF-8");
			}
		} catch (IOException e) {
			Log.e("HttpRequestUtil", url + ": " + e);
		}
		return "";
	}
}
