/*
 * Runs the settings screen. Three switches mirror the stored audio, notification and vibration
 * flags and write changes back; the notification switch also starts or stops push work. Sharing
 * fetches a link on a background thread, stores it in shareUrl and posts to the handler, which
 * opens the one-key share dialog on the UI thread. Logout goes through a confirm dialog that
 * clears the saved user, deletes a temp image and resets the static login state in
 * LoginDrawerFragment before going back. Other rows clear the cache or open the feedback and about
 * screens.
 */
package com.galbevia.df.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.baidu.android.pushservice.PushManager;
import com.galbevia.df.MyApplication;
import com.galbevia.df.R;
import com.galbevia.df.tasks.HttpRequestUtil;
import com.galbevia.df.util.ImageFiles;
import com.galbevia.df.util.PushNotificationUtil;
import com.galbevia.df.util.AppPreferences;
import com.galbevia.df.fragments.LoginDrawerFragment;
import com.galbevia.df.views.widgets.UISwitchButton;
import com.galbevia.tools.models.TMPackage;
import com.galbevia.tools.models.TotalUser;
import com.galbevia.tools.models.User;
import com.galbevia.tools.networks.GsonUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import com.galbevia.df.cache.MapUtils;

public class SettingsActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private ImageButton personalCenterButton, emailButton, backButton, zanButton, collectButton, shareButton;
    private TextView titleView, viewTitle;

    private RelativeLayout clearCacheLayout, shareAppLayout, submitOpinionsLayout, aboutLayout;
    private Button exitButton;
    private UISwitchButton audioSwitch, notifySwitch, shakeSwitch;

    /**
     * Written by the request thread just before it posts to the handler and read by
     * showShareDialog; it stays null until a request returns code 200.
     */
    private String shareUrl;

    private User user = LoginDrawerFragment.currentUserInfo;
    /**
     * Taken from LoginDrawerFragment when the activity is constructed; the logout callback tests
     * it to decide whether anyone is logged in and then sets it to null.
     */
    private TotalUser totalUser = LoginDrawerFragment.currentUser;
    private SweetAlertDialog confirmDialog;

    /**
     * These defaults are replaced in initViews by the values read from AppPreferences.
     */
    private boolean audioEnabled = true;
    private boolean notifyEnabled = true;
    private boolean shakeEnabled = true;

    /**
     * Any message opens the share dialog; msg.obj is not read. The handler is created on the main
     * thread, so the dialog is shown there.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            showShareDialog();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Paired with removeActivity in onDestroy.
        MyApplication.getInstance().addActivity(this);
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
        viewTitle = (TextView) findViewById(R.id.tb_view_title);

        // Only the back button and the view title stay visible in the shared toolbar.
        zanButton.setVisibility(View.GONE);
        collectButton.setVisibility(View.GONE);
        shareButton.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);
        emailButton.setVisibility(View.GONE);
        personalCenterButton.setVisibility(View.GONE);
        viewTitle.setText("设置");

        clearCacheLayout = (RelativeLayout) findViewById(R.id.settings_clear_cache);
        shareAppLayout = (RelativeLayout) findViewById(R.id.settings_share_app);
        submitOpinionsLayout = (RelativeLayout) findViewById(R.id.settings_submit_opinions);
        aboutLayout = (RelativeLayout) findViewById(R.id.settings_about);
        exitButton = (Button) findViewById(R.id.settings_exit_login);

        audioSwitch = (UISwitchButton) findViewById(R.id.switch_audio);
        notifySwitch = (UISwitchButton) findViewById(R.id.switch_notify);
        shakeSwitch = (UISwitchButton) findViewById(R.id.switch_shake);

        backButton.setOnClickListener(this);
        audioSwitch.setOnCheckedChangeListener(this);
        notifySwitch.setOnCheckedChangeListener(this);
        shakeSwitch.setOnCheckedChangeListener(this);
        clearCacheLayout.setOnClickListener(this);
        shareAppLayout.setOnClickListener(this);
        submitOpinionsLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        exitButton.setOnClickListener(this);

        // Stored flags decide the starting state of each switch below.
        audioEnabled = AppPreferences.isAudioOpen(this);
        notifyEnabled = AppPreferences.isNotifyOpen(this);
        shakeEnabled = AppPreferences.isVibrateOpen(this);

        // Each switch ends up checked exactly when its stored flag is true.
        if (audioEnabled) {
            audioSwitch.setChecked(true);
        } else {
            audioSwitch.setChecked(false);
        }

        if (notifyEnabled) {
            notifySwitch.setChecked(true);
        } else {
            notifySwitch.setChecked(false);
        }

        if (shakeEnabled) {
            shakeSwitch.setChecked(true);
        } else {
            shakeSwitch.setChecked(false);
        }
    }


    /**
     * Builds and shows the share dialog; the title link, content link and site link all use the
     * shareUrl fetched before this call.
     */
    private void showShareDialog() {

        // 分享
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.setDialogMode();
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle("施肥博士，有料你就用");
        // titleUrl是标题的网络链接
        oks.setTitleUrl(shareUrl);
        // text是分享文本
        oks.setText("小伙伴吖，你的施肥博士，全民的施肥助手，拿起手机装上吧！");
        // imagePath是图片的本地路径
        String imagePath = ImageFiles.getAppIconPath();
        // The app icon is attached only if its file exists; otherwise the share goes out without
        // an image.
        File file = new File(imagePath);
        if (file.exists()) {
            oks.setImagePath(imagePath);
        }

        oks.setUrl(shareUrl);

        // comment是我对这条分享的评论
        oks.setComment("");
        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(shareUrl);

        oks.show(SettingsActivity.this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tb_back:
                onBackPressed();
                break;

            case R.id.settings_clear_cache:
                // clearAllCache's boolean result picks the success or failure toast.
                if (AppPreferences.clearAllCache()) {
                    Toast.makeText(this, "清除缓存成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "清除缓存失败", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.settings_share_app:
                // The request runs off the main thread because Android rejects network calls on
                // it; the handler carries the result back to the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The request body is a TMPackage built from a fixed string, sent to the
                        // endpoint under MapUtils.serverUrl.
                        String tempResult = HttpRequestUtil.sendRequest(new TMPackage("GalbeVia"), MapUtils.serverUrl + "/ReturnLastVersionServlet");
                        // If the response is empty, cannot be parsed or has a code other than 200,
                        // no message is sent and no share dialog appears.
                        if (!TextUtils.isEmpty(tempResult)) {
                            TMPackage tmPackage = GsonUtil.GsonToBean(tempResult, TMPackage.class);
                            if (tmPackage != null && tmPackage.getCode() == 200) {
                                // The response key holds the link, and it is assigned before
                                // sendMessage so the handler reads the new value.
                                shareUrl = tmPackage.getKey();
                                Message msg = new Message();
                                msg.obj = tempResult;
                                handler.sendMessage(msg);
                            }
                        }
                    }
                }).start();
                break;

            case R.id.settings_submit_opinions:
                // Forward navigation slides in from the right, the mirror of the slide used when
                // going back.
                Intent intent = new Intent(this, SubmitOpinionsActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;

            case R.id.settings_about:
                intent = new Intent(this, AboutUsActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;

            case R.id.settings_exit_login:
                // Logout only happens from the confirm button; cancel just closes the dialog.
                confirmDialog = new SweetAlertDialog(this)
                        .setTitleText("提醒").setContentText("确认退出登录？")
                        .setConfirmText("确定").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                // With no user logged in, only a toast is shown; both branches
                                // then go back through onBackPressed.
                                if (totalUser == null) {
                                    Toast.makeText(SettingsActivity.this, "请先登录，谢谢合作", Toast.LENGTH_SHORT).show();
                                } else {
                                    totalUser = null;
                                    // Persisting null removes the stored login.
                                    AppPreferences.saveUser(SettingsActivity.this, totalUser);
                                    // Inside the anonymous listener, this is the listener object,
                                    // so the lock is taken on it and not on the activity.
                                    synchronized (this) {
                                        // The temporary zoom image is deleted if present; the
                                        // result of delete is not checked.
                                        File file = new File(ImageFiles.getZoomTempPath());
                                        if (file.exists()) {
                                            file.delete();
                                        }

                                        // Resetting the static fields makes other screens that
                                        // read LoginDrawerFragment see a logged-out state and no
                                        // cached head image.
                                        LoginDrawerFragment.iconDownloaded = false;
                                        LoginDrawerFragment.headBitmap = null;
                                        LoginDrawerFragment.currentUser = null;
                                        LoginDrawerFragment.currentUserInfo = null;
                                    }
                                    Toast.makeText(SettingsActivity.this, "退出成功", Toast.LENGTH_SHORT).show();
                                }
                                // This runs whether or not a user was logged in, so confirming
                                // always leaves the screen; the finish override dismisses the
                                // dialog.
                                onBackPressed();
                            }
                        }).showCancelButton(true).setCancelText("取消").setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                            }
                        });
                confirmDialog.show();
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (compoundButton.getId()) {
            case R.id.switch_audio:
                AppPreferences.setAudioOpen(this, isChecked);
                PushNotificationUtil.applyNotificationSettings(getApplicationContext());
                break;

            case R.id.switch_notify:
                if (isChecked) {
                    // Push work is resumed only when it is not already enabled, and stopped only
                    // when it is, so a repeated toggle makes no extra call.
                    if (!PushManager.isPushEnabled(this)) {
                        PushManager.resumeWork(this);
                    }
                    AppPreferences.setNotifyOpen(this, true);
                } else {
                    if (PushManager.isPushEnabled(this)) {
                        PushManager.stopWork(this);
                    }
                    AppPreferences.setNotifyOpen(this, false);
                }
                break;

            case R.id.switch_shake:
                AppPreferences.setVibrateOpen(this, isChecked);
                PushNotificationUtil.applyNotificationSettings(getApplicationContext());
                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Analytics sessions need onResume and onPause reported in pairs.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.getInstance().removeActivity(this);
    }

    @Override
    public void finish() {
        super.finish();
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
    }
}
