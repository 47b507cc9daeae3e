/*
 * Supplies the fixed ArcGIS account in two forms: as UserCredentials for SDK tasks such as the
 * identify task, and as a token fetched by posting the same account to the token endpoint. The
 * token request names the current map service URL as HTTP referer, and a new token is requested on
 * each call.
 */
package com.galbevia.df.cache;

import android.content.Context;
import android.util.Log;

import com.esri.core.io.UserCredentials;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置userName和password
 * 获取token
 */
public class SSLUserAndTokenUtils {

	/**
	 * 创建访问的凭证
	 */
	public static UserCredentials createCredentials(Context context) {
		// Ignores the context and builds the same account as createDefaultCredentials.
		UserCredentials userCredentials = new UserCredentials();
		userCredentials.setUserAccount("AndroidUser","PASSWORD_PLACEHOLDER");
		return userCredentials;
	}
	
	public static UserCredentials createDefaultCredentials() {
		UserCredentials userCredentials = new UserCredentials();
		userCredentials.setUserAccount("AndroidUser","PASSWORD_PLACEHOLDER");
		return userCredentials;
	}

	// 请求token，失败时返回null
	public static String requestToken(Context context) {

        String token = null;
		HttpClient client = new DefaultHttpClient();
		String url = MapUtils.tokenUrl;
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("f", "pjson"));
		params.add(new BasicNameValuePair("Username", "AndroidUser"));
		params.add(new BasicNameValuePair("Password", "PASSWORD_PLACEHOLDER"));
		params.add(new BasicNameValuePair("Client", "HTTP Referer"));
		// The referer is the current map service URL, which is empty when no map path is stored.
		params.add(new BasicNameValuePair("HTTPReferer", MapUtils.getMapServiceUrl(context)));
		try {
			post.setEntity(new UrlEncodedFormEntity(params));
			HttpResponse response = client.execute(post);

			// Any status other than 200 skips parsing and leaves token null.
			if (response.getStatusLine().getStatusCode() == 200) {
				String strResponse = EntityUtils.toString(response
						.getEntity());
				
				JSONObject jObj = new JSONObject(strResponse);
				 // A reply without a "token" field throws JSONException, caught below, so null is
				 // returned.
				 token = jObj.getString("token");
				Log.i("SSLUserAndTokenUtils", "token received");
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached after success and after each caught exception, so a fresh client is created and
		// shut down per call.
		client.getConnectionManager().shutdown();
		return token;
	}
}
