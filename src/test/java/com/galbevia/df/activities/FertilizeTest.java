/*
 * Covers the fertilizing flow: locating the user, filling in soil values for the located town,
 * picking a crop and a target, and opening the fertilizing card. It also covers picking a place by
 * hand, through lists or a map tap. Location fixes come through MyApplication, and some tests
 * steer them with the "amap.desc" system property, which is cleared after every test. Results are
 * checked in the screens' text views, in what MapUtils saves, and in the HTML that the card's url
 * returns.
 */
package com.galbevia.df.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galbevia.df.AppTest;
import com.galbevia.df.MyApplication;
import com.galbevia.df.R;
import com.galbevia.df.cache.MapUtils;
import com.galbevia.df.cache.SoilParams;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FertilizeTest extends AppTest {

    @After
    public void defaultFix() {
        System.clearProperty("amap.desc");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Opens the fertilize screen from home. It returns only once the pH value is shown and a crop
     * list has been saved, because the crop and target tests depend on both.
     */
    private static FertilizeActivity locatedFertilize() throws Exception {
        final FertilizeActivity fertilize = fromHome(R.id.btn_fertilize);
        settle(new Callable<Boolean>() {
            public Boolean call() {
                return text(fertilize, R.id.fertilize_ph_count).length() > 0 && MapUtils.getCropList(fertilize) != null;
            }
        });
        return fertilize;
    }

    /**
     * Reads the whole response body and decodes it as UTF-8, so the Chinese text in the page can
     * be compared. The loop ends when read returns 0 or -1.
     */
    private static String get(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        return body.toString("UTF-8");
    }

    @Test
    public void locateInGuangdongFillsTheSoilValues() throws Exception {
        FertilizeActivity fertilize = locatedFertilize();
        assertEquals("128.6", text(fertilize, R.id.fertilize_n_count));
        assertEquals("32.4", text(fertilize, R.id.fertilize_p_count));
        assertEquals("96", text(fertilize, R.id.fertilize_k_count));
        assertEquals("26.8", text(fertilize, R.id.fertilize_om_count));
        assertEquals("5.4", text(fertilize, R.id.fertilize_ph_count));
        SoilParams saved = MapUtils.getSoilParam(fertilize);
        assertEquals("5.4", saved.getPh());
        assertEquals("五山街道", saved.getTownName());
        // Tapping the OM question control empties only the OM value, and pH is left as it was.
        fertilize.findViewById(R.id.fertilize_om_q).performClick();
        assertEquals("", text(fertilize, R.id.fertilize_om_count));
        assertEquals("5.4", text(fertilize, R.id.fertilize_ph_count));
    }

    @Test
    public void noNetworkOrOutsideGuangdong() throws Exception {
        // The active network is saved before it is removed, so the later steps can restore it.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        Robolectric.buildActivity(MainActivity.class).setup();
        NetworkInfo active = connectivity.getActiveNetworkInfo();
        // With no active network, FertilizeActivity finishes and shows a toast starting "当前无网络"
        // ("no network currently").
        shadowOf(connectivity).setActiveNetworkInfo(null);
        final FertilizeActivity offline = Robolectric.buildActivity(FertilizeActivity.class).setup().get();
        settle(new Callable<Boolean>() {
            public Boolean call() {
                return offline.isFinishing() && ShadowToast.getTextOfLatestToast().startsWith("当前无网络");
            }
        });
        shadowOf(connectivity).setActiveNetworkInfo(active);
        // The next fix requested by startLocate reports this place, as the province wait below
        // shows. A fix outside Guangdong is refused with "只提供广东省范围的地图定位" (maps only for
        // Guangdong).
        System.setProperty("amap.desc", "湖南省 长沙市 岳麓区");
        MyApplication.getInstance().startLocate();
        settle(new Callable<Boolean>() {
            public Boolean call() {
                return "湖南省".equals(MyApplication.getInstance().province);
            }
        });
        Robolectric.buildActivity(FertilizeActivity.class).setup();
        settle(new Callable<Boolean>() {
            public Boolean call() {
                return "只提供广东省范围的地图定位".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // A Guangdong fix in a district with no map gives "暂无广州市越秀区的地图" (no map yet for that
        // district).
        System.setProperty("amap.desc", "广东省 广州市 越秀区");
        MyApplication.getInstance().startLocate();
        settle(new Callable<Boolean>() {
            public Boolean call() {
                return "越秀区".equals(MyApplication.getInstance().district);
            }
        });
        Robolectric.buildActivity(FertilizeActivity.class).setup();
        settle(new Callable<Boolean>() {
            public Boolean call() {
                return "暂无广州市越秀区的地图".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // a first fix that names only the province leaves city and district unknown
        MyApplication.getInstance().province = "广东省";
        MyApplication.getInstance().city = null;
        MyApplication.getInstance().district = null;
        final FertilizeActivity unknown = Robolectric.buildActivity(FertilizeActivity.class).setup().get();
        settle(new Callable<Boolean>() {
            public Boolean call() {
                // peekNextStartedActivity leaves the intent in the queue, so the poll can look at
                // it repeatedly. The expected screen is CityActivity, where the place is picked by
                // hand.
                Intent next = shadowOf(unknown).peekNextStartedActivity();
                return next != null && next.getComponent().getClassName().equals(CityActivity.class.getName());
            }
        });
    }

    @Test
    public void relocatingOutsideGuangdongLeavesNoCropToPick() throws Exception {
        final FertilizeActivity fertilize = locatedFertilize();
        assertTrue(fertilize.findViewById(R.id.fertilize_crop).isEnabled());
        System.setProperty("amap.desc", "湖南省 长沙市 岳麓区");
        fertilize.findViewById(R.id.fertilize_btn_resetlocation).performClick();
        // The wait after the first reset checks only that the province changed and that pH text is
        // still shown. The refusal toast is awaited after a second reset.
        settle(new Callable<Boolean>() {
            public Boolean call() {
                return "湖南省".equals(MyApplication.getInstance().province)
                        && text(fertilize, R.id.fertilize_ph_count).length() > 0;
            }
        });
        fertilize.findViewById(R.id.fertilize_btn_resetlocation).performClick();
        settle(new Callable<Boolean>() {
            public Boolean call() {
                return "只提供广东省范围的地图定位".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // After the refused fix, the crop control is disabled.
        assertFalse(fertilize.findViewById(R.id.fertilize_crop).isEnabled());
    }

    @Test
    public void cropThenTargetThenSoilCard() throws Exception {
        final FertilizeActivity fertilize = locatedFertilize();
        fertilize.findViewById(R.id.fertilize_crop).performClick();
        Intent pickCrop = shadowOf(fertilize).getNextStartedActivity();
        // The crop picker is built from the intent the fertilize screen started, and the grid
        // shows 7 crops.
        CropActivity crops = Robolectric.buildActivity(CropActivity.class, pickCrop).setup().get();
        GridView grid = (GridView) crops.findViewById(R.id.crop_grid);
        assertEquals(7, grid.getAdapter().getCount());
        // The item at position 2 returns "荔枝" (lychee). Passing the picker's result back to the
        // fertilize screen sets a default goal of 600.
        grid.performItemClick(null, 2, 2);
        assertEquals("荔枝", shadowOf(crops).getResultIntent().getStringExtra("crop"));
        shadowOf(fertilize).receiveResult(pickCrop, Activity.RESULT_OK, shadowOf(crops).getResultIntent());
        settle(new Callable<Boolean>() {
            public Boolean call() {
                return "600".equals(text(fertilize, R.id.fertilize_goal_count));
            }
        });
        fertilize.findViewById(R.id.fertilize_goal).performClick();
        Intent pickTarget = shadowOf(fertilize).getNextStartedActivity();
        ListActivity targets = Robolectric.buildActivity(ListActivity.class, pickTarget).setup().get();
        ((ListView) targets.findViewById(R.id.target_value)).performItemClick(null, 2, 2);
        // The target at position 2 replaces the goal with 1000, and that enables the OK button.
        shadowOf(fertilize).receiveResult(pickTarget, shadowOf(targets).getResultCode(), shadowOf(targets).getResultIntent());
        assertEquals("1000", text(fertilize, R.id.fertilize_goal_count));
        assertTrue(fertilize.findViewById(R.id.btn_fertilize_ok).isEnabled());
        fertilize.findViewById(R.id.btn_fertilize_ok).performClick();
        Intent card = shadowOf(fertilize).getNextStartedActivity();
        // The card opens in mode 3, where news pages use mode 0.
        assertEquals(3, card.getIntExtra("mode", -1));
        NewsActivity cardPage = Robolectric.buildActivity(NewsActivity.class, card).setup().get();
        cardPage.findViewById(R.id.tb_share).performClick();
        assertEquals("分享：五山街道施肥卡", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        String page = get(card.getStringExtra("url"));
        assertTrue(page, page.contains("荔枝") && page.contains("1000") && page.contains("推荐施肥方案"));
        // Each "N=" value in the url, up to the next "&", is replaced by 30. The page's N figure
        // must change while its K figure stays the same.
        String lowN = get(card.getStringExtra("url").replaceAll("N=[^&]*", "N=30"));
        assertNotEquals(between(page, "id=\"N\">", "<"), between(lowN, "id=\"N\">", "<"));
        assertEquals(between(page, "id=\"K\">", "<"), between(lowN, "id=\"K\">", "<"));
    }

    /**
     * Returns the text after the first start marker, up to the next end marker. For example,
     * between("<b id=\"N\">12.5</b>", "id=\"N\">", "<") gives "12.5".
     */
    private static String between(String text, String start, String end) {
        int from = text.indexOf(start) + start.length();
        return text.substring(from, text.indexOf(end, from));
    }

    @Test
    public void placePickedByHand() throws Exception {
        final FertilizeActivity fertilize = locatedFertilize();
        fertilize.findViewById(R.id.fertilize_location).performClick();
        Intent pick = shadowOf(fertilize).getNextStartedActivity();
        final CityActivity city = Robolectric.buildActivity(CityActivity.class, pick).setup().get();
        ((ListView) city.findViewById(R.id.cities_list)).performItemClick(null, 0, 0);
        final ListView districts = (ListView) city.findViewById(R.id.qu_list);
        final ListView towns = (ListView) city.findViewById(R.id.town_list);
        settle(new Callable<Boolean>() {
            public Boolean call() {
                return districts.getAdapter() != null && districts.getAdapter().getCount() == 2;
            }
        });
        districts.performItemClick(null, 0, 0);
        settle(new Callable<Boolean>() {
            public Boolean call() {
                return towns.getAdapter() != null && towns.getAdapter().getCount() == 2;
            }
        });
        towns.performItemClick(null, 0, 0);
        settle(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null
                        && ShadowDialog.getLatestDialog().findViewById(R.id.city_select_dialog_list) != null;
            }
        });
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.city_select_dialog_list)).performItemClick(null, 0, 0);
        assertTrue(city.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(city).getResultCode());
        assertEquals("广州市天河区五山街道", MapUtils.getLocation(city));
        assertEquals("五山村", MapUtils.getXzq(city));
        // The fertilize screen reads the saved location when it gets the result, not from the
        // result intent, which is null here.
        shadowOf(fertilize).receiveResult(pick, Activity.RESULT_OK, null);
        assertTrue(text(fertilize, R.id.fertilize_location).endsWith("广州市天河区五山街道"));
        // a town tapped just before Back: its reply comes to a closed screen and opens nothing
        final CityActivity left = Robolectric.buildActivity(CityActivity.class, pick).setup().get();
        ((ListView) left.findViewById(R.id.cities_list)).performItemClick(null, 0, 0);
        settle(new Callable<Boolean>() {
            public Boolean call() {
                return ((ListView) left.findViewById(R.id.qu_list)).getAdapter() != null;
            }
        });
        ((ListView) left.findViewById(R.id.qu_list)).performItemClick(null, 0, 0);
        settle(new Callable<Boolean>() {
            public Boolean call() {
                return ((ListView) left.findViewById(R.id.town_list)).getAdapter() != null;
            }
        });
        // Records how many dialogs have been shown so far, to compare after Back.
        int shown = ShadowDialog.getShownDialogs().size();
        ((ListView) left.findViewById(R.id.town_list)).performItemClick(null, 0, 0);
        left.onBackPressed();
        // Over about 1.5 seconds, each round runs tasks posted to the main looper and also sleeps
        // in real time, so a reply arriving off the main thread has time to come in and be
        // handled.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void mapTapReturnsSoilValues() throws Exception {
        // The home screen is set up first, before MapActivity is built below.
        Robolectric.buildActivity(MainActivity.class).setup();
        MapUtils.setMapPath(RuntimeEnvironment.getApplication(), "/GD/GZ_TH");
        final MapActivity map = Robolectric.buildActivity(MapActivity.class,
                new Intent().putExtra(MapUtils.LOCATION_KEY, false)).setup().get();
        settle(new Callable<Boolean>() {
            public Boolean call() {
                return "点击地图选择地块".equals(text(map, R.id.map_hint));
            }
        });
        View area = map.findViewById(R.id.map_area);
        long now = SystemClock.uptimeMillis();
        // A down and an up event at the same point, 90% across and halfway down, make up one tap.
        area.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, area.getWidth() * 0.9f, area.getHeight() / 2f, 0));
        area.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, area.getWidth() * 0.9f, area.getHeight() / 2f, 0));
        settle(new Callable<Boolean>() {
            public Boolean call() {
                return map.isFinishing();
            }
        });
        // The tap finishes the map with RESULT_OK and saves the soil values for 石牌街道 with pH 6.2.
        // It also sets the changed flag.
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        SoilParams soil = MapUtils.getSoilParam(map);
        assertEquals("石牌街道", soil.getTownName());
        assertEquals("6.2", soil.getPh());
        assertTrue(MapUtils.isSoilParamsChanged(map));
    }
}
