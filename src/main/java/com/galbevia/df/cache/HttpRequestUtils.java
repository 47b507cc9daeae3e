/*
 * Sends form fields as a UTF-8 URL-encoded POST and returns the UTF-8 response body, or "" for any
 * non-200 status or IO failure, so callers must treat "" as an error.
 */
package com.galbevia.df.cache;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 表单 POST，返回服务器的回复，失败时返回""
 */
public class HttpRequestUtils {

	public static String post(Context context, String url, List<NameValuePair> params) {
		HttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost(url);
		try {
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse response = client.execute(post);
			if (response.getStatusLine().getStatusCode() == 200) {
				return EntityUtils.toString(response.getEntity(), "UTF-8");
			}
		} catch (IOException e) {
			// Only IOException is caught here; runtime exceptions from the client reach the
			// caller.
			Log.e("HttpRequestUtils", url + ": " + e);
		}
		return "";
	}
}
