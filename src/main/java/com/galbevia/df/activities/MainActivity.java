/*
 * Drives the app's home screen: on creation it checks for updates, sets up the toolbar, side
 * drawer, shortcut tiles and weather widgets, then fills an endlessly looping ad banner, first
 * from the cached list and later from a background fetch delivered through messageHandler. The
 * weather views are handed to the application object before the first weather refresh so that
 * refresh can write into them. The banner and its dot indicator share the advertisements list, and
 * page positions are reduced modulo its size to pick the highlighted dot. Lifecycle callbacks
 * start and stop banner auto-scroll and analytics sessions and swap in the logged-in drawer panel.
 * On destroy, cached download flags and map state are reset.
 */
package com.galbevia.df.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.sharesdk.framework.ShareSDK;

import com.baidu.android.pushservice.PushManager;
import com.galbevia.df.MyApplication;
import com.galbevia.df.R;
import com.galbevia.df.cache.MapUtils;
import com.galbevia.df.tasks.NewsThread;
import com.galbevia.df.util.AppChannelUtil;
import com.galbevia.df.util.AppPreferences;
import com.galbevia.df.util.ImageFiles;
import com.galbevia.df.util.ListUtil;
import com.galbevia.df.util.PushNotificationUtil;
import com.galbevia.df.fragments.LoginDrawerFragment;
import com.galbevia.df.views.adapters.ImagePagerAdapter;
import com.galbevia.df.views.widgets.AutoScrollViewPager;
import com.galbevia.tools.interfaces.AdvertisementListPackage;
import com.galbevia.tools.models.Advertisement;
import com.galbevia.tools.models.TMPackage;
import com.galbevia.tools.models.TotalUser;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class MainActivity extends ActionBarActivity implements View.OnClickListener {

    /**
     * Static, so it outlives this instance while the process lives. Loaded once in initData and
     * read by onStart to decide whether to show the logged-in drawer panel; the drawer items
     * reread the stored user on each click instead.
     */
    private static TotalUser totalUser;

    private ImageButton personalCenterButton;
    private ImageButton emailButton;
    public TextView reportTimeText;
    public TextView temperatureText;
    public TextView conditionText;
    public TextView locationText;
    public ImageView weatherIcon;
    public TextView reloadingText;
    private RelativeLayout weatherLayout;

    private AutoScrollViewPager bannerViewPager;
    /**
     * Source list for both the banner adapter and the dot count; replaced wholesale when the
     * background fetch succeeds.
     */
    private List<Advertisement> advertisements;

    private ViewGroup dotsGroup = null;


    private ImagePagerAdapter bannerAdapter;

    private ImageButton backButton;
    private ImageButton collectButton;
    private ImageButton shareButton;
    private ImageButton zanButton;
    private TextView titleText;
    private TextView viewTitleText;
    private DrawerLayout drawerLayout;
    private RelativeLayout drawerQuestionsItem;
    private RelativeLayout drawerCollectionItem;
    private RelativeLayout drawerSettingsItem;
    private RelativeLayout drawerSafeguardItem;
    private RelativeLayout zixunLayout;
    private RelativeLayout fertilizeLayout;
    private RelativeLayout libraryLayout;
    private RelativeLayout questionsLayout;
    private Button drawerExitButton;
    /**
     * Time of the last back press that only showed the exit hint. It starts at 0, so the first
     * press never exits.
     */
    private long lastBackPressTime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Registers with the application's activity list; onDestroy removes it again.
        MyApplication.getInstance().addActivity(this);

        //检查是否需要更新app
        checkUpdate();
        AppPreferences.initBitmaps();

        // initViews must run before initData because it hands the weather views to the
        // application, and initData's weather refresh then writes into them. It also looks up the
        // banner pager that initData builds on.
        initViews();
        initData();

        //分享sdk
        ShareSDK.initSDK(this);

        //拷贝应用程序图标文件
        copyLauncherIcon();

        //推送 - 启动推送
        if (AppPreferences.isNotifyOpen(getApplicationContext())) {
            // Push starts only when notifications are enabled in preferences, and the notification
            // settings are applied right after the start call.
            PushManager.startWork(getApplicationContext(), 0, "YOUR_BAIDU_PUSH_API_KEY");
            PushNotificationUtil.applyNotificationSettings(getApplicationContext());
        }
    }


    /**
     * Sets auto scroll to every 3000 ms, installs a new looping adapter over the current list and
     * jumps to innerIndex. Callers pass a middle index that is a multiple of the list size, so the
     * first ad shows and there is room to swipe either way. The page listener is attached after
     * the jump, so the jump itself does not redraw the dots on the first build.
     */
    private void initBanner(int innerIndex) {
        bannerViewPager.setInterval(3000);
        bannerViewPager.startAutoScroll();
        bannerAdapter = new ImagePagerAdapter(this, advertisements).setInfiniteLoop(true);
        bannerViewPager.setAdapter(bannerAdapter);
        bannerViewPager.setCurrentItem(innerIndex);
        bannerViewPager.setOnPageChangeListener(new PageChangeListener());
    }

    /**
     * 检查是否有新版本，
     */
    private void checkUpdate() {
        //检查是否有最新版本
        UmengUpdateAgent.update(this);
        //获取在线参数
        String upgradeModeStr = MobclickAgent.getConfigParams(this, "upgrade_mode");
        // Only the plain update check above runs when the online parameter is absent or empty. The
        // value is a semicolon-separated list: for example "a;bf" splits into "a" and "bf", and
        // only an entry equal to this build's channel id followed by "f" installs the blocking
        // listeners.
        if (!TextUtils.isEmpty(upgradeModeStr)) {
            String[] upgradeMode = upgradeModeStr.split(";");
            //检查是否需要强制更新
            UmengUpdateAgent.setUpdateOnlyWifi(false);
            UmengUpdateAgent.update(this);
            UmengUpdateAgent.setUpdateAutoPopup(false);
            // The forced update is requested for any non-empty parameter, even when no entry
            // matches this channel; the loop below only decides whether declining closes the
            // screen.
            UmengUpdateAgent.forceUpdate(this);
            for (String mode : upgradeMode) {
                if (mode.equals(AppChannelUtil.getChannelId(getApplicationContext()) + "f")) {
                    //按分发渠道控制强制更新
                    UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
                        @Override
                        public void onUpdateReturned(int i, UpdateResponse updateResponse) {

                        }
                    });
                    //监听强制更新展示框的按钮响应
                    UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {
                        @Override
                        public void onClick(int i) {
                            switch (i) {
                                // 5：用户选择了更新
                                case 5:
                                    break;
                                default:
                                    //恢复推送
                                    if (PushManager.isPushEnabled(getApplicationContext()))
                                        PushManager.resumeWork(getApplicationContext());
                                    // Any dialog button other than 5 counts as declining: a hint
                                    // is shown and the home screen closes.
                                    Toast.makeText(getApplicationContext(), "请更新后再使用", Toast.LENGTH_SHORT).show();
                                    finish();
                                    break;
                            }
                        }
                    });
                    // Stops at the first matching entry, so the listeners are installed once.
                    break;
                }
            }
        }
    }

    /**
     * 将应用图标从raw资源拷贝到本地文件，以备使用。
     */
    private void copyLauncherIcon() {
        ImageFiles.ensureImageDirs();
        String fileName = ImageFiles.getAppIconPath();
        saveRawResource(fileName, R.raw.ic_launcher);
    }

    /**
     * Copies a raw resource to filePath only if nothing exists there yet, so the icon is written
     * once and later launches return at the existence check. It reads in 8192-byte chunks until
     * read returns 0 or less. An IOException is only printed, leaving whatever bytes were already
     * written.
     */
    private void saveRawResource(String filePath, int resId) {
        File file = new File(filePath);
        if (file.exists()) return;

        Log.i("MainActivity", "文件不存在");
        InputStream is = getResources().openRawResource(resId);
        Log.i("MainActivity", "开始读入");
        try {
            FileOutputStream fout = new FileOutputStream(file);
            Log.i("MainActivity", "开始写出");
            byte[] buf = new byte[8192];
            int len;
            while ((len = is.read(buf)) > 0) {
                fout.write(buf, 0, len);
            }
            Log.i("MainActivity", "已创建完成");
            fout.close();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the cached ads at once, then starts a background fetch whose result reaches
     * messageHandler and rebuilds the banner.
     */
    private void initData() {
        //获取天气
        ((MyApplication) getApplication()).refreshWeather(false);

        advertisements = AppPreferences.getAdvertisementList();
        if (!ListUtil.isEmpty(advertisements)) {
            // Worked example: Integer.MAX_VALUE / 2 is 1073741823; with 4 ads the remainder is 3,
            // giving 1073741820, which is 0 modulo 4, so the first ad and the first dot line up.
            // This is skipped when the cache is empty, which leaves no page listener in place.
            initBanner(Integer.MAX_VALUE / 2 - (Integer.MAX_VALUE / 2) % ListUtil.size(advertisements));
        }

        //异步获取广告列表信息
        NewsThread advertisementThread = new NewsThread(17, messageHandler);
        advertisementThread.start();
        //获取个人信息
        totalUser = AppPreferences.getUser(this);
    }

    private void initViews() {
        personalCenterButton = (ImageButton) findViewById(R.id.tb_personalcenter);
        emailButton = (ImageButton) findViewById(R.id.tb_email);

        backButton = (ImageButton) findViewById(R.id.tb_back);
        zanButton = (ImageButton) findViewById(R.id.tb_zan);
        collectButton = (ImageButton) findViewById(R.id.tb_collect);
        shareButton = (ImageButton) findViewById(R.id.tb_share);
        titleText = (TextView) findViewById(R.id.tb_title);
        viewTitleText = (TextView) findViewById(R.id.tb_view_title);
        drawerLayout = (DrawerLayout) findViewById(R.id.Df_DrawerLayout);
        drawerQuestionsItem = (RelativeLayout) findViewById(R.id.drawer_action_questions);
        drawerCollectionItem = (RelativeLayout) findViewById(R.id.drawer_action_collection);
        drawerSettingsItem = (RelativeLayout) findViewById(R.id.drawer_action_settings);
        drawerSafeguardItem = (RelativeLayout) findViewById(R.id.drawer_action_safeguard);
        drawerExitButton = (Button) findViewById(R.id.drawer_action_exit);

        zixunLayout = (RelativeLayout) findViewById(R.id.btn_zixun);
        weatherLayout = (RelativeLayout) findViewById(R.id.weather_layout);
        fertilizeLayout = (RelativeLayout) findViewById(R.id.btn_fertilize);
        libraryLayout = (RelativeLayout) findViewById(R.id.btn_library);
        questionsLayout = (RelativeLayout) findViewById(R.id.btn_questions);

        // On the home screen the detail-page toolbar actions are hidden, leaving the title,
        // personal center and message buttons.
        backButton.setVisibility(View.GONE);
        zanButton.setVisibility(View.GONE);
        collectButton.setVisibility(View.GONE);
        shareButton.setVisibility(View.GONE);
        viewTitleText.setVisibility(View.GONE);

        personalCenterButton.setOnClickListener(this);
        emailButton.setOnClickListener(this);

        drawerQuestionsItem.setOnClickListener(this);
        drawerCollectionItem.setOnClickListener(this);
        drawerSettingsItem.setOnClickListener(this);
        drawerSafeguardItem.setOnClickListener(this);
        drawerExitButton.setOnClickListener(this);

        //跳转按钮
        zixunLayout.setOnClickListener(this);
        fertilizeLayout.setOnClickListener(this);
        weatherLayout.setOnClickListener(this);
        libraryLayout.setOnClickListener(this);
        questionsLayout.setOnClickListener(this);

        //天气相关控件
        temperatureText = (TextView) findViewById(R.id.weather_temperature);
        conditionText = (TextView) findViewById(R.id.weather_condition);
        locationText = (TextView) findViewById(R.id.weather_location);
        reportTimeText = (TextView) findViewById(R.id.weather_reporttime);
        weatherIcon = (ImageView) findViewById(R.id.weather_icon);
        reloadingText = (TextView) findViewById(R.id.tv_reloading_weather);
        //赋值给全局变量，以方便跟新天气
        ((MyApplication) getApplication()).temperatureView = temperatureText;
        ((MyApplication) getApplication()).weatherView = conditionText;
        ((MyApplication) getApplication()).cityView = locationText;
        ((MyApplication) getApplication()).publishTimeView = reportTimeText;
        ((MyApplication) getApplication()).weatherIcon = weatherIcon;
        ((MyApplication) getApplication()).errorView = reloadingText;


        //广告栏控件
        bannerViewPager = (AutoScrollViewPager) findViewById(R.id.view_pager);
        dotsGroup = (ViewGroup) findViewById(R.id.dotsGroup);
        // Draws four dots with the first highlighted before any ads are known. The first page
        // change redraws them using the real list size.
        updateDots(0, 4);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tb_personalcenter:
                // The personal center button toggles the end drawer, the same way the menu key
                // does in onKeyDown.
                if (drawerLayout.isDrawerOpen(Gravity.END)) {
                    drawerLayout.closeDrawer(Gravity.END);
                } else {
                    drawerLayout.openDrawer(Gravity.END);
                }
                break;
            case R.id.tb_email:
                startActivity(new Intent(this, NotificationActivity.class));
                break;

            case R.id.drawer_action_questions:
                // Login is checked by rereading the stored user at click time, so a login made
                // after onCreate is honored. Both a null record and a record without an inner user
                // count as logged out.
                TotalUser user = AppPreferences.getUser(MainActivity.this);
                if (user != null && user.getUser() != null) {
                    startActivity(new Intent(MainActivity.this, MyQueAndAnsActivity.class));
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                } else {
                    Toast.makeText(MainActivity.this, "您尚未登录！", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.drawer_action_collection:
                TotalUser user1 = AppPreferences.getUser(MainActivity.this);
                if (user1 != null && user1.getUser() != null) {
                    startActivity(new Intent(MainActivity.this, MyCollectionActivity.class));
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                } else {
                    Toast.makeText(MainActivity.this, "您尚未登录！", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.drawer_action_settings:
                startActivity(new Intent(MainActivity.this, SettingsActivity.class));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case R.id.drawer_action_safeguard:
                TotalUser user2 = AppPreferences.getUser(MainActivity.this);
                if (user2 != null && user2.getUser() != null) {
                    startActivity(new Intent(MainActivity.this, SafeguardActivity.class));
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                } else {
                    Toast.makeText(MainActivity.this, "您尚未登录！", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.drawer_action_exit:
                SweetAlertDialog dialog = new SweetAlertDialog(this);
                // Confirming finishes the activity, lets analytics record the session before the
                // process is killed, and then exits the process. Cancelling only dismisses the
                // dialog.
                dialog.setTitleText("提醒").setContentText("确认退出施肥博士?").setConfirmText("确定").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        finish();
                        MobclickAgent.onKillProcess(MainActivity.this);
                        System.exit(0);
                    }
                }).showCancelButton(true).setCancelText("取消").setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                }).show();
                break;
            case R.id.weather_layout:
                Toast.makeText(getApplicationContext(), "正在刷新", Toast.LENGTH_SHORT).show();
                ((MyApplication) getApplication()).refreshWeather(true);
                break;
            case R.id.btn_fertilize:
                // Resets the stored map path before opening the fertilizing screen; onDestroy
                // resets it the same way.
                MapUtils.setMapPath(getApplicationContext(), "");
                startActivity(new Intent(MainActivity.this, FertilizeActivity.class));
                break;
            case R.id.btn_zixun:
                startActivity(new Intent(MainActivity.this, ZiXunActivity.class));
                break;
            case R.id.btn_questions:
                startActivity(new Intent(MainActivity.this, DaYiActivity.class));
                break;
            case R.id.btn_library:
                startActivity(new Intent(MainActivity.this, LibraryActivity.class));
                break;
        }
    }

    /**
     * Created in a field initializer on the main thread, so messages from the background ad thread
     * are handled on the UI thread, where views can be touched. packageResult is a field reused
     * across messages and holds the last cast result.
     */
    private Handler messageHandler = new Handler() {
        AdvertisementListPackage packageResult = null;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    packageResult = (AdvertisementListPackage) msg.obj;
                    // The fresh list is saved so the next launch's initData can show it from the
                    // cache.
                    if (packageResult != null && packageResult.getAdvertisementList() != null) {
                        AppPreferences.saveAdvertisementList(packageResult.getAdvertisementList());
                        advertisements = packageResult.getAdvertisementList();
                        // The banner is built again with the fresh list, the same way initData
                        // does, starting on index 0: the adapter keeps the list it was built with.
                        if (!ListUtil.isEmpty(advertisements)) {
                            initBanner(Integer.MAX_VALUE / 2 - (Integer.MAX_VALUE / 2) % ListUtil.size(advertisements));
                        }
                    } else {
                        String errorLog = "访问成功了，但是由于其他原因，导致数据获取失败了";
                        Log.d("Code_OK", "访问成功了，但是由于其他原因，导致数据获取失败了");
                        Toast.makeText(MainActivity.this, errorLog, Toast.LENGTH_LONG).show();
                    }
                    break;
                // Only a toast is shown here, so the banner keeps the cached list.
                case 417:
                    Toast.makeText(MainActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
                    break;
                case 400:
                    packageResult = (AdvertisementListPackage) msg.obj;
                    if (packageResult != null) {
                        Log.d("Code_BAD_REQUEST", packageResult.getMessage());
                        Toast.makeText(MainActivity.this, packageResult.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    break;
                case 403:
                    // This branch expects a TMPackage in msg.obj rather than an
                    // AdvertisementListPackage.
                    TMPackage forbiddenErrorPackage = (TMPackage) msg.obj;
                    if (forbiddenErrorPackage != null) {
                        Toast.makeText(MainActivity.this, forbiddenErrorPackage.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int i) {
            // Pages are virtual indexes into an endless loop, and reducing by the list size gives
            // the real ad. Example: page 1073741821 with 4 ads highlights dot 1 of 4.
            updateDots(i % ListUtil.size(advertisements), ListUtil.size(advertisements));
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }

    /**
     * Rebuilds every dot on each call rather than toggling two of them. A current value outside 0
     * to length-1 leaves all dots unhighlighted, and a length of zero or less leaves the group
     * empty.
     */
    private void updateDots(int current, int length) {
        dotsGroup.removeAllViews();
        for (int i = 0; i < length; i++) {
            ImageView imageView = new ImageView(getBaseContext());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            imageView.setPadding(12, 0, 12, 0);
            if (i == current) {
                imageView.setImageResource(R.drawable.doc_pressed);
            } else {
                imageView.setImageResource(R.drawable.doc_normal);
            }

            dotsGroup.addView(imageView);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (drawerLayout.isDrawerOpen(Gravity.END)) {
                drawerLayout.closeDrawer(Gravity.END);
            } else {
                drawerLayout.openDrawer(Gravity.END);
            }
        }
        // The menu key is still passed to super, so default key handling continues after the
        // toggle.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Uses replace rather than add, so repeated onStart calls keep a single fragment in the
        // container.
        if (totalUser != null) {
            Log.i("MainActivity", "mTotalUser不为空");
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.user_account_container, new LoginDrawerFragment());
            transaction.commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with stopAutoScroll in onPause.
        bannerViewPager.startAutoScroll();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        bannerViewPager.stopAutoScroll();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Auto-scroll is also stopped here, alongside the stop in onPause.
        bannerViewPager.stopAutoScroll();
    }

    @Override
    public void onBackPressed() {
        // Example: a press at 10000 ms stores the time and shows the hint. A second press at 12500
        // ms is 2500 ms later and finishes the activity; a press at 14000 ms instead re-arms the
        // timer and shows the hint again.
        if (System.currentTimeMillis() - lastBackPressTime < 3000) {
            finish();
        } else {
            lastBackPressTime = System.currentTimeMillis();
            Toast.makeText(MainActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This is paired with startLocate in onRestart. removeActivity balances the addActivity
        // call in onCreate.
        MyApplication.getInstance().stopLocation();
        MyApplication.getInstance().removeActivity(this);
        bannerViewPager.stopAutoScroll();
        // Resets the download flags and cached content strings, plus the map path, soil parameter
        // and fetch flag, so they do not carry over into the next start of this screen.
        AppPreferences.putString("LibraryDownLoad", "false");
        AppPreferences.putString("ZiXunDownLoad", "false");
        AppPreferences.putString("DF_ZIXUN", "");
        AppPreferences.putString("DF_LIBRARY", "");
        MapUtils.setMapPath(getApplicationContext(), "");
        MapUtils.setSoilParam(getApplicationContext(), null);
        MapUtils.setIsGet(getApplicationContext(), false);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ((MyApplication) getApplication()).startLocate();
        bannerViewPager.startAutoScroll();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Defaults to -1 when the extra is absent, so only an explicit 1 swaps the drawer panel.
        int regist_state = intent.getIntExtra("Regist_State", -1);
        Log.i("MainActivity", "regist_state=" + regist_state);
        if (regist_state == 1) {
            //注册成功后台登录成功，登录界面消失
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Swaps the drawer's account area to the logged-in panel directly; onStart does this
            // only when totalUser, loaded at creation, is non-null.
            transaction.replace(R.id.user_account_container, new LoginDrawerFragment());
            transaction.commit();
        }
    }
}
