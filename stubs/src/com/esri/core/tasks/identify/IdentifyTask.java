/*
 * Stand-in for the ArcGIS Runtime identify task: asks the map service's token endpoint for a token
 * with the credentials, then posts the service's REST identify (f=pjson) and reads its results.
 */
package com.esri.core.tasks.identify;

import com.esri.core.io.UserCredentials;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class IdentifyTask {
    private final String url;
    private final UserCredentials credentials;

    public IdentifyTask(String url, UserCredentials credentials) {
        this.url = url;
        this.credentials = credentials;
    }

    public IdentifyResult[] execute(IdentifyParameters params) throws Exception {
        String tokenUrl = url.substring(0, url.indexOf("/arcgis/")) + "/arcgis/tokens";
        String token = new JSONObject(post(tokenUrl, "f=pjson&Username=" + encode(credentials.getUserName())
                + "&Password=" + encode(credentials.getPassword()))).getString("token");
        StringBuilder layers = new StringBuilder();
        for (int layer : params.layers) {
            layers.append(layers.length() == 0 ? "" : ",").append(layer);
        }
        // Only attributes are kept and no geometry is requested, unlike ArcGIS, whose identify
        // results also give the feature's geometry, layer and display field.
        JSONArray results = new JSONObject(post(url + "/identify", "f=pjson&token=" + encode(token)
                + "&geometry=" + encode("x:" + params.geometry.getX() + ",y:" + params.geometry.getY())
                + "&geometryType=esriGeometryPoint&Layers=" + encode(layers.toString())
                + "&Tolerance=" + params.tolerance + "&returnGeometry=False")).getJSONArray("results");
        IdentifyResult[] found = new IdentifyResult[results.length()];
        for (int i = 0; i < found.length; i++) {
            JSONObject attributes = results.getJSONObject(i).getJSONObject("attributes");
            Map<String, Object> map = new HashMap<String, Object>();
            for (Iterator<String> keys = attributes.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, attributes.get(key));
            }
            found[i] = new IdentifyResult(map);
        }
        return found;
    }

    private static String encode(String value) throws Exception {
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }

    private static String post(String address, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        OutputStream out = connection.getOutputStream();
        out.write(form.getBytes("UTF-8"));
        out.close();
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        in.close();
        return body.toString("UTF-8");
    }
}
