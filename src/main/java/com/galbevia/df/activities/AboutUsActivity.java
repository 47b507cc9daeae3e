/*
 * Shows an about page with the installed version name and two actions: opening a feature page in
 * NewsActivity and running a manual update check. onCreate registers the activity on the
 * MyApplication stack, and initViews hides the title-bar buttons this page does not use and
 * attaches the click listeners. onClick routes each press by view id. The update check installs a
 * listener on the static UmengUpdateAgent before forcing the check, and onDestroy clears that
 * listener and removes the activity from the stack, so both lifecycle ends stay paired.
 * MobclickAgent is told of each resume and pause.
 */
package com.galbevia.df.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.galbevia.df.MyApplication;
import com.galbevia.df.R;
import com.galbevia.df.util.AppChannelUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.galbevia.df.cache.MapUtils;

public class AboutUsActivity extends AppCompatActivity implements
        View.OnClickListener {

    /**
     * Title-bar views come from the shared tb_ ids. After initViews only the back button and the
     * view title remain visible.
     */
    private ImageButton personalCenterButton;
    private ImageButton emailButton;
    private ImageButton backButton;
    private ImageButton zanButton;
    private ImageButton collectButton;
    private ImageButton shareButton;
    private Button functionButton;
    private Button updateButton;
    private TextView viewTitleView;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 添加Activity到堆栈
        MyApplication.getInstance().addActivity(this);

        setContentView(R.layout.activity_about);

        // Must follow setContentView, because every findViewById in initViews searches that layout
        // and would return null before it is set.
        initViews();
    }

    private void initViews() {
        personalCenterButton = (ImageButton) findViewById(R.id.tb_personalcenter);
        emailButton = (ImageButton) findViewById(R.id.tb_email);
        backButton = (ImageButton) findViewById(R.id.tb_back);
        zanButton = (ImageButton) findViewById(R.id.tb_zan);
        collectButton = (ImageButton) findViewById(R.id.tb_collect);
        shareButton = (ImageButton) findViewById(R.id.tb_share);
        titleView = (TextView) findViewById(R.id.tb_title);
        viewTitleView = (TextView) findViewById(R.id.tb_view_title);
        functionButton = (Button) findViewById(R.id.about_function);
        updateButton = (Button) findViewById(R.id.about_update);

        // The shared title bar carries buttons for other screens. Hiding them leaves back and the
        // text title.
        zanButton.setVisibility(View.GONE);
        collectButton.setVisibility(View.GONE);
        shareButton.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);
        emailButton.setVisibility(View.GONE);
        personalCenterButton.setVisibility(View.GONE);
        viewTitleView.setText("关于我们");

        backButton.setOnClickListener(this);
        functionButton.setOnClickListener(this);
        updateButton.setOnClickListener(this);
        TextView tv=(TextView)findViewById(R.id.version_Name);
        // The version name is read through the application context and is the same value later
        // appended to the feature page URL.
        tv.setText(AppChannelUtil.getVersionName(this.getApplicationContext()));

    }

    @Override
    public void onClick(View view) {
        // A new Intent and Bundle are built on every click, but only the feature case fills and
        // uses them.
        Intent i = new Intent();
        Bundle b = new Bundle();
        switch (view.getId()) {
            case R.id.about_function:
                i.setClass(this, NewsActivity.class);
                // NewsActivity receives mode 4 and a url made of the server base, the feature page
                // path and the current version name as the versionName query parameter.
                b.putInt("mode", 4);

                b.putString("url", MapUtils.serverUrl + "/feature.jsp?versionName=" + AppChannelUtil.getVersionName(this));
                i.putExtras(b);
                startActivity(i);
                break;
            case R.id.about_update:
                // 设置是否只在WIFI环境下显示升级提示
                UmengUpdateAgent.setUpdateOnlyWifi(false);
                // 设置升级时，是否提示用户
                UmengUpdateAgent.setUpdateAutoPopup(false);
                // The listener is set before the one check below. With the auto popup off, it is
                // the only thing that reacts to the check's result.
                UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

                    @Override
                    public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                        // Statuses other than 0, 1 and 3 match no case and give the user no
                        // feedback.
                        switch (updateStatus) {
                            case 0: // has update
                                // 显示友盟更新对话框
                                UmengUpdateAgent.showUpdateDialog(getApplicationContext(), updateInfo);
                                break;
                            case 1: // has no update
                                Toast.makeText(AboutUsActivity.this.getApplicationContext(), "当前版本为最新版本", Toast.LENGTH_SHORT).show();
                                break;
                            case 3: // time out
                                Toast.makeText(AboutUsActivity.this.getApplicationContext(), "连接超时", Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                });
                // 友盟强制升级，主动调用更新
                UmengUpdateAgent.forceUpdate(this);
                break;
            case R.id.tb_back:
                // Going through onBackPressed makes the back button use the same slide transition
                // as the system back key.
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed has finished the activity, so this pair replaces the
        // default exit animation.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // umeng
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // umeng
        MobclickAgent.onPause(this);
    }

    /**
     * The removal mirrors addActivity in onCreate, so neither the stack nor the update agent keeps
     * this activity after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        UmengUpdateAgent.setUpdateListener(null);

        // 从堆栈中移除该Activity
        MyApplication.getInstance().removeActivity(this);
    }
}
