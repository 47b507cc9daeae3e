/*
 * Checks the guide and home screens. These cover the guide's page dots and entry, weather from the
 * location service and its failure path, and the banner's cached then server adverts. They also
 * cover how each banner adapter maps its positions to adverts, the drawer's login guard, the
 * screens the tiles open, and pressing Back twice to exit. launchHome starts each home screen with
 * no saved user. Weather and adverts arrive asynchronously, so tests wait for them with settle.
 */
package com.galbevia.df.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbevia.df.AppTest;
import com.galbevia.df.MyApplication;
import com.galbevia.df.R;
import com.galbevia.df.util.AppPreferences;
import com.galbevia.df.util.ImageFiles;
import com.galbevia.df.views.adapters.ImagePagerAdapter;
import com.galbevia.tools.models.Advertisement;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTest {

    /**
     * Clears the saved user before building the activity, so home starts logged out.
     */
    private MainActivity launchHome() {
        AppPreferences.initPreferences(RuntimeEnvironment.getApplication());
        AppPreferences.saveUser(RuntimeEnvironment.getApplication(), null);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void guideEntersHome() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ((ViewPager) guide.findViewById(R.id.guide_view_pager)).setCurrentItem(3);
        assertEquals(R.drawable.doc_selected, shadowOf(((ImageView) guide.findViewById(R.id.guide_dot4)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.doc_normal, shadowOf(((ImageView) guide.findViewById(R.id.guide_dot1)).getDrawable()).getCreatedFromResId());
        // The enter button starts MainActivity and finishes the guide.
        guide.findViewById(R.id.guide_enter).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void weatherFromTheLocationService() throws Exception {
        final MainActivity home = launchHome();
        final TextView temperature = (TextView) home.findViewById(R.id.weather_temperature);
        // Waits until the temperature text is filled in, then checks 25°C, "晴" (sunny), the place,
        // and that the reload hint is hidden.
        settle(new Callable<Boolean>() {
            public Boolean call() {
                return temperature.getText().length() > 0;
            }
        });
        assertEquals("25°C", temperature.getText().toString());
        assertEquals("晴", ((TextView) home.findViewById(R.id.weather_condition)).getText().toString());
        assertEquals("广东省广州市天河区", ((TextView) home.findViewById(R.id.weather_location)).getText().toString());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.tv_reloading_weather).getVisibility());
        home.findViewById(R.id.weather_layout).performClick();
        // Tapping the weather area refreshes it and shows "天气刷新成功" (weather refreshed).
        assertEquals("天气刷新成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedWeatherShowsReload() throws Exception {
        // This property makes the weather request fail. The test clears it in finally, so later
        // tests get weather again.
        System.setProperty("amap.weatherError", "1");
        try {
            final MainActivity home = launchHome();
            settle(new Callable<Boolean>() {
                public Boolean call() {
                    return home.findViewById(R.id.tv_reloading_weather).getVisibility() == View.VISIBLE;
                }
            });
            assertEquals(View.INVISIBLE, home.findViewById(R.id.weather_temperature).getVisibility());
            // Both weather callbacks are called directly with null. The forecast failure toast
            // ends in an empty reason after the colon, and the reload hint stays visible.
            MyApplication.getInstance().onWeatherLiveSearched(null);
            MyApplication.getInstance().onWeatherForecaseSearched(null);
            assertEquals("获取天气预报失败:", ShadowToast.getTextOfLatestToast());
            assertEquals(View.VISIBLE, home.findViewById(R.id.tv_reloading_weather).getVisibility());
        } finally {
            System.clearProperty("amap.weatherError");
        }
    }

    @Test
    public void bannerShowsCachedThenServerAdverts() throws Exception {
        AppPreferences.initPreferences(RuntimeEnvironment.getApplication());
        List<Advertisement> cached = new ArrayList<Advertisement>();
        cached.add(new Advertisement(9, "旧广告", "", "", "", "缓存"));
        AppPreferences.saveAdvertisementList(cached);
        AppPreferences.saveUser(RuntimeEnvironment.getApplication(), null);
        // Only create() runs, and the adapter already shows the cached advert before the server
        // replies.
        final ViewPager banner = (ViewPager) Robolectric.buildActivity(MainActivity.class).create().get().findViewById(R.id.view_pager);
        assertEquals("缓存", ((ImagePagerAdapter) banner.getAdapter()).advertisementList.get(0).getTitle());
        // The server's 3 adverts then replace the cached one and are saved back to preferences.
        settle(new Callable<Boolean>() {
            public Boolean call() {
                return ((ImagePagerAdapter) banner.getAdapter()).advertisementList.size() == 3;
            }
        });
        assertEquals("测土配方施肥进万家", ((ImagePagerAdapter) banner.getAdapter()).advertisementList.get(0).getTitle());
        assertEquals(3, AppPreferences.getAdvertisementList().size());
    }

    @Test
    public void eachBannerAdapterOpensItsOwnAdverts() {
        MainActivity home = launchHome();
        List<Advertisement> adverts = new ArrayList<Advertisement>();
        adverts.add(new Advertisement(7, "", "", "", "", "第一"));
        // This adapter wraps the list, and a second advert is added to that list only after the
        // adapter is built.
        ImagePagerAdapter older = new ImagePagerAdapter(home, adverts).setInfiniteLoop(true);
        // An empty list gives a count of 0 even with infinite looping turned on.
        assertEquals(0, new ImagePagerAdapter(home, new ArrayList<Advertisement>()).setInfiniteLoop(true).getCount());
        adverts.add(new Advertisement(8, "", "", "", "", "第二"));
        // With the two adverts now in the list, position 3 opens the second one, ID 8. The older
        // adapter therefore sees the later addition.
        older.getView(3, null, null).performClick();
        assertTrue(shadowOf(home).getNextStartedActivity().getStringExtra("url").endsWith("advertiseID=8"));
    }

    @Test
    public void emptyAdvertListLeavesTheBannerAlone() {
        AppPreferences.initPreferences(RuntimeEnvironment.getApplication());
        // An empty saved list must not finish the home screen.
        AppPreferences.saveAdvertisementList(new ArrayList<Advertisement>());
        MainActivity home = launchHome();
        assertFalse(home.isFinishing());
    }

    @Test
    public void drawerOpensAndGuardsItemsWithoutLogin() throws Exception {
        MainActivity home = launchHome();
        final DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.Df_DrawerLayout);
        home.findViewById(R.id.tb_personalcenter).performClick();
        settle(new Callable<Boolean>() {
            public Boolean call() {
                // computeScroll is called on every poll to move the drawer's opening animation
                // forward until it reports open.
                drawer.computeScroll();
                return drawer.isDrawerOpen(Gravity.END);
            }
        });
        // Without a login, collection shows "您尚未登录！" (not logged in) and starts nothing. Settings
        // still opens.
        home.findViewById(R.id.drawer_action_collection).performClick();
        assertEquals("您尚未登录！", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        home.findViewById(R.id.drawer_action_settings).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tilesOpenTheirScreens() {
        MainActivity home = launchHome();
        // Tiles and screens are parallel arrays: tile i must start screen i.
        // getNextStartedActivity removes each intent as it reads it, so every round sees only its
        // own.
        int[] tiles = {R.id.btn_zixun, R.id.btn_fertilize, R.id.btn_library, R.id.btn_questions, R.id.tb_email};
        Class<?>[] screens = {ZiXunActivity.class, FertilizeActivity.class, LibraryActivity.class, DaYiActivity.class, NotificationActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
        // After home has launched, a file exists at the path of the app icon.
        assertTrue(new File(ImageFiles.getAppIconPath()).isFile());
    }

    @Test
    public void backTwiceCloses() {
        MainActivity home = launchHome();
        // The first Back press only shows "再按一次退出程序" (press again to exit). The second press
        // finishes the activity.
        home.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
