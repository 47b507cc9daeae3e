/*
 * Lets the user pick a spot for a soil query, either by tapping a blank view that stands for the
 * map service's full extent or, when the starting intent asks for it, by using the stored phone
 * position. A background thread started in onCreate sends the projected position first if asked,
 * then fetches the extent, and reports both through the main-thread handler; taps made before the
 * extent arrives are ignored. Each chosen point goes to identify, which gives a SoilQueryTask this
 * same handler. A found soil unit ends in saveSoilParams, which stores the attributes and finishes
 * with RESULT_OK.
 */
package com.galbevia.df.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.esri.core.geometry.Point;
import com.esri.core.tasks.identify.IdentifyParameters;
import com.esri.core.tasks.identify.IdentifyResult;
import com.galbevia.df.MyApplication;
import com.galbevia.df.R;
import com.galbevia.df.cache.HttpRequestUtils;
import com.galbevia.df.cache.MapUtils;
import com.galbevia.df.cache.SSLUserAndTokenUtils;
import com.galbevia.df.cache.SoilParams;
import com.galbevia.df.cache.SoilQueryTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 地图选点：显示县的地图服务范围（不绘制地图），点一下即在该处查询土壤单元；
 * 要求定位时直接用手机的位置查询。查到后保存土壤参数并返回 RESULT_OK
 */
public class MapActivity extends Activity implements View.OnTouchListener {
    private TextView hintText;
    // 地图服务的范围：xmin, ymin, xmax, ymax
    private double[] extent;

    /**
     * Created on the main thread, so every message is handled there, including those posted by the
     * worker thread and by SoilQueryTask; codes 4 and 5 are not sent in this class, only by the
     * task that identify starts.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:// 地图范围已取得
                    // extent is written and read only on the main thread; once it is set, onTouch
                    // starts accepting taps.
                    extent = (double[]) msg.obj;
                    hintText.setText("点击地图选择地块");
                    break;
                case 2:// 投影后的定位点
                    identify((Point) msg.obj);
                    break;
                case 4:// 查到土壤单元
                    saveSoilParams(((IdentifyResult) msg.obj).getAttributes());
                    break;
                case 5:// 没有结果
                    hintText.setText("点击地图选择地块");
                    Toast.makeText(MapActivity.this, "该位置没有土壤数据，请重新选择", Toast.LENGTH_SHORT).show();
                    break;
                // Sent by the worker thread's catch-all when the projection, the token request,
                // the POST or the JSON parsing throws.
                case 417:
                    Toast.makeText(MapActivity.this, "地图服务连接失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        hintText = (TextView) findViewById(R.id.map_hint);
        findViewById(R.id.map_area).setOnTouchListener(this);
        // A missing extra counts as false, so by default only taps start a query.
        final boolean locate = getIntent().getBooleanExtra(MapUtils.LOCATION_KEY, false);
        new Thread() {
            @Override
            public void run() {
                try {
                    // The position query is sent before the extent request, so it does not wait
                    // for that network round trip.
                    if (locate) {
                        MyApplication app = MyApplication.getInstance();
                        handler.obtainMessage(2, MapUtils.projectPoint(MapActivity.this, app.longitude, app.latitude)).sendToTarget();
                    }
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("f", "pjson"));
                    params.add(new BasicNameValuePair("token", SSLUserAndTokenUtils.requestToken(MapActivity.this)));
                    // HttpRequestUtils.post returns "" on a non-200 status or an IO error; new
                    // JSONObject("") then throws, so those failures also end in message 417, and
                    // extent stays null so taps stay ignored.
                    JSONObject full = new JSONObject(HttpRequestUtils.post(MapActivity.this,
                            MapUtils.getMapServiceUrl(MapActivity.this), params)).getJSONObject("fullExtent");
                    handler.obtainMessage(1, new double[]{full.getDouble("xmin"), full.getDouble("ymin"),
                            full.getDouble("xmax"), full.getDouble("ymax")}).sendToTarget();
                } catch (Exception e) {
                    handler.sendEmptyMessage(417);
                }
            }
        }.start();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The width and height checks avoid dividing by zero, and only ACTION_UP picks a point.
        if (event.getAction() == MotionEvent.ACTION_UP && extent != null && v.getWidth() > 0 && v.getHeight() > 0) {
            // View pixels map linearly onto the extent, with y flipped because screen y grows
            // downward and map y upward; e.g. extent {100, 200, 300, 600}, a 200x400 view and a
            // tap at (50, 100) give x = 100 + 200*50/200 = 150 and y = 600 - 400*100/400 = 500.
            double x = extent[0] + (extent[2] - extent[0]) * event.getX() / v.getWidth();
            double y = extent[3] - (extent[3] - extent[1]) * event.getY() / v.getHeight();
            identify(new Point(x, y));
        }
        // Consuming every event, ACTION_DOWN included, is what makes the view deliver the later
        // ACTION_UP.
        return true;
    }

    private void identify(Point point) {
        hintText.setText("正在查询土壤数据…");
        // The query covers a single layer with a fixed tolerance, and its result returns through
        // the shared handler as message 4 or 5.
        IdentifyParameters params = new IdentifyParameters();
        params.setGeometry(point);
        params.setLayers(new int[]{4});
        params.setTolerance(35);
        new SoilQueryTask(this, point, handler).execute(params);
    }

    private void saveSoilParams(Map<String, Object> attributes) {
        SoilParams soilParams = new SoilParams();
        // String.valueOf turns a missing attribute into the text "null" instead of failing.
        soilParams.setAlkaliNitrogen(String.valueOf(attributes.get("碱解氮")));
        soilParams.setAvailPhosphorus(String.valueOf(attributes.get("有效磷")));
        soilParams.setAvailPotassium(String.valueOf(attributes.get("速效钾")));
        soilParams.setOrganicMatter(String.valueOf(attributes.get("有机质")));
        soilParams.setPh(String.valueOf(attributes.get("pH")));
        soilParams.setCityName(String.valueOf(attributes.get("市名称")));
        soilParams.setCountyName(String.valueOf(attributes.get("县名称")));
        soilParams.setTownName(String.valueOf(attributes.get("镇名称")));
        soilParams.setVillageName(String.valueOf(attributes.get("XZQMC")));
        soilParams.setPlotId(String.valueOf(attributes.get("内部标识码")));
        // The parameters and the changed flag are saved before finishing, so the caller can read
        // them as soon as it gets RESULT_OK.
        MapUtils.setSoilParam(this, soilParams);
        MapUtils.setSoilParamsChanged(this, true);
        setResult(RESULT_OK);
        finish();
    }
}
