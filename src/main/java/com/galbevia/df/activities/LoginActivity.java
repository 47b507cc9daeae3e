/*
 * Runs the login screen. A typed account and password are trimmed and lowercased, the password is
 * hashed, and the result is sent on a background UserRequestThread. QQ and Weibo login go through
 * ShareSDK instead, and its callbacks turn the fetched profile into an AuthUserLoadingPara that is
 * sent on another UserRequestThread. The SDK callbacks post numbered messages to one Handler,
 * which each request thread is also given. The handler shows or hides the progress dialog and the
 * main layout, and on code 200 saves the user and finishes with RESULT_OK. Registration and phone
 * login run as child activities started for result, and their OK result is passed straight back.
 */
package com.galbevia.df.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.galbevia.df.MyApplication;
import com.galbevia.df.R;
import com.galbevia.df.managers.MyPushReceiver;
import com.galbevia.df.tasks.UserRequestThread;
import com.galbevia.df.util.AppPreferences;
import com.galbevia.df.util.FormUtil;
import com.galbevia.df.util.InputValidator;
import com.galbevia.tools.security.digest.DigestEncoder;
import com.galbevia.tools.security.digest.Md5Hasher;
import com.galbevia.tools.interfaces.TotalUserPackage;
import com.galbevia.tools.models.AuthUserLoadingPara;
import com.galbevia.tools.models.TMPackage;
import com.galbevia.tools.models.TotalUser;
import com.galbevia.tools.models.User;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 登陆模块的主页面：
 * 包含：
 * 密码，注册，手机号登陆，QQ登陆，微博登陆
 *
 */
public class LoginActivity extends ActionBarActivity implements TextWatcher,
        View.OnClickListener, View.OnFocusChangeListener, PlatformActionListener {

    private EditText accountInput, passwordInput;
    private Button loginButton, lookAroundButton;
    // 注册,手机号登陆,QQ登陆,微博登陆,清除输入按钮
    private Button registButton, telLoginButton, qqLoginButton,
            weiboLoginButton, clearAccountButton, clearPasswordButton;
    private ProgressDialog progressDialog;
    /**
     * Set by the QQ and Weibo buttons and read by the 400/403/417 case to revoke that
     * authorization after a server error.
     */
    private Platform platform;
    //用户输入的完整的账号与密码
    private String account;
    /**
     * Holds the trimmed, lowercased plain text from the last login click; it is stored in
     * MyApplication on success.
     */
    private String password;

    /**
     * 用来处理各种异常信息
     */
    private Handler handler = new Handler() {
        // The handler is created with the activity on the main thread, so background posts are
        // handled there. Codes 2 to 8 drive the UI: 2 and 3 end an authorization by sending 5, 5
        // and 6 show or hide the dialog and the layout together, 7 only hides the layout, and 8
        // only shows the dialog. Code 4 carries a third-party profile.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:// 取消授权
                    // A cancel shows no toast; it only restores the layout that code 7 hid when
                    // authorization began.
                    handler.sendEmptyMessage(5);
                    break;
                case 3:// 授权失败
                    handler.sendEmptyMessage(5);
                    Toast.makeText(LoginActivity.this, "授权失败！",
                            Toast.LENGTH_SHORT).show();

                    break;
                case 4:
                    // authuser为空时提示授权错误
                    if (msg.obj == null) {
                        // A null obj means onComplete could not build a profile, for example when
                        // a Weibo field was missing; the dialog from code 8 is closed and the
                        // screen restored.
                        dismissProgress();
                        showContent();
                        Toast.makeText(LoginActivity.this, "授权错误！",
                                Toast.LENGTH_SHORT).show();

                    } else {
                        AuthUserLoadingPara authUser = (AuthUserLoadingPara) msg.obj;
                        if (authUser == null) {
                            dismissProgress();
                            showContent();
                            Toast.makeText(LoginActivity.this, "授权错误！",
                                    Toast.LENGTH_SHORT).show();

                        } else {
                            // Request type 4 sends the third-party identity with this same
                            // handler, and the dialog from code 8 stays up meanwhile.
                            new UserRequestThread(4,
                                    authUser, handler).start();
                        }

                    }
                    break;
                case 5:// 关闭progress窗口并显示主体部分
                    dismissProgress();
                    showContent();
                    break;
                case 6:// 加载progress窗口
                    showProgress();
                    hideContent();
                    break;
                case 7:// 授权对话框触发
                    hideContent();
                    break;
                case 8:// 显示加载窗口
                    showProgress();
                    break;
                case 200:// 登陆成功

                    // 暂存输入的账号密码到MyApplication中
                    MyApplication myApplication = (MyApplication) getApplication();
                    // These hold whatever the last password-login click stored, so after a QQ or
                    // Weibo login they may be null or left over from that click.
                    myApplication.savedAccount = account;
                    myApplication.savedPassword = password;
                    setResult(RESULT_OK);
                    Toast.makeText(LoginActivity.this, "登陆成功", Toast.LENGTH_SHORT)
                            .show();
                    TotalUserPackage totalUserPackage = (TotalUserPackage) msg.obj;
                    User user = totalUserPackage.getTotalUser().getUser();
                    // The current push channel ID is attached before saving, and only the User is
                    // copied into a fresh TotalUser for preferences.
                    user.setChannelID(MyPushReceiver.channelId);
                    TotalUser totalUser=new TotalUser();
                    totalUser.setUser(user);
                    AppPreferences.saveUser(getApplication(), totalUser);
                    overridePendingTransition(R.anim.slide_in_left,
                            R.anim.slide_out_right);
                    finish();
                    break;
                case 400:
                case 403:
                case 417:// 请求失败
                    // The TMPackage message is shown as is, the third-party authorization is
                    // revoked so a retry starts fresh, and code 5 then restores the screen.
                    TMPackage tmp = (TMPackage) msg.obj;
                    if (platform != null) {
                        platform.removeAccount(); // 移除授权
                    }
                    Toast.makeText(LoginActivity.this, tmp.getMessage(),
                            Toast.LENGTH_SHORT).show();
                    handler.sendEmptyMessage(5);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        MyApplication.getInstance().addActivity(this);

        // This runs after setContentView so that findViewById can return the views; it also hands
        // the handler to MyApplication.
        initViews();
    }

    /**
     * 初始化全局组件
     */
    private void initViews() {
        accountInput = (EditText) findViewById(R.id.text_login_account);
        passwordInput = (EditText) findViewById(R.id.text_login_password);
        loginButton = (Button) findViewById(R.id.btn_login);
        lookAroundButton = (Button) findViewById(R.id.btn_look_around);
        // 注册，手机号登陆，微博登陆，qq登陆
        registButton = (Button) findViewById(R.id.btn_regist_account);
        qqLoginButton = (Button) findViewById(R.id.btn_qq_login);
        telLoginButton = (Button) findViewById(R.id.btn_tel_login);
        weiboLoginButton = (Button) findViewById(R.id.btn_weibo_login);
        clearAccountButton = (Button) findViewById(R.id.btn_clear_account);
        clearPasswordButton = (Button) findViewById(R.id.btn_clear_password);
        // 设置监听器
        loginButton.setOnClickListener(this);
        lookAroundButton.setOnClickListener(this);
        registButton.setOnClickListener(this);
        qqLoginButton.setOnClickListener(this);
        telLoginButton.setOnClickListener(this);
        weiboLoginButton.setOnClickListener(this);
        clearAccountButton.setOnClickListener(this);
        clearPasswordButton.setOnClickListener(this);
        accountInput.addTextChangedListener(this);
        accountInput.setOnFocusChangeListener(this);
        passwordInput.addTextChangedListener(this);
        passwordInput.setOnFocusChangeListener(this);

        // Makes this handler reachable through the application object; onDestroy sets it back to
        // null.
        MyApplication.getInstance().setHandler(handler);
    }

    /**
     * 显示主体部分
     */
    private void showContent() {
        LinearLayout content = (LinearLayout) findViewById(R.id.activity_login
        );
        content.setVisibility(View.VISIBLE);

    }

    /**
     * 隐藏主体部分
     */
    private void hideContent() {
        LinearLayout content = (LinearLayout) findViewById(R.id.activity_login);
        content.setVisibility(View.GONE);
    }

    /**
     * 显示不可取消的progressDialog
     */
    private void showProgress() {
        // This replaces any dialog held in the field. Unlike the one the login button opens, it
        // cannot be cancelled, so the screen stays blocked until code 5 or finish() dismisses it.
        progressDialog = ProgressDialog.show(LoginActivity.this, null,
                "正在登录,请稍后....");
        progressDialog.setCancelable(false);
    }

    /**
     * 隐藏ProgressDialog
     */
    private void dismissProgress() {
        // This does nothing when no dialog is showing, so finish(), onBackPressed and onDestroy
        // can all call it. Nulling the field lets a later showProgress start fresh.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both child screens use request code 1, and the code is not checked. An OK from either is
        // passed on as this activity's result and it closes. The queued code 8 is handled after
        // finish(), so onDestroy closes that dialog.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            handler.sendEmptyMessage(8);

            finish();

        } else {

            // A cancelled child leaves the layout hidden by code 7, and code 5 brings it back.
            handler.sendEmptyMessage(5);

        }

    }


    private void hideKeyboard() {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_clear_account:
                accountInput.setText("");

                break;
            case R.id.btn_clear_password:
                passwordInput.setText("");
                break;

            case R.id.btn_login: // 登陆后执行的任务

                // 账号密码转化成小写后再提交
                account = accountInput.getText().toString().trim().toLowerCase();
                password = passwordInput.getText().toString().trim()
                        .toLowerCase();
                // The clear buttons are hidden whether or not the empty check passes.
                clearAccountButton.setVisibility(View.INVISIBLE);
                clearPasswordButton.setVisibility(View.INVISIBLE);
                if (!isInputEmpty()) {

                    User user = null;
                    try {
                        // Only the MD5 hash of the lowercased password, passed through
                        // DigestEncoder, goes into the User. For example, a password typed as
                        // "PaSS " is hashed as "pass".
                        user = new User(account, DigestEncoder.encode(Md5Hasher.hash(password)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Request type 1 is the password login. Its thread gets this handler, whose
                    // 200 and 400/403/417 cases read a TotalUserPackage or a TMPackage from obj.
                    new UserRequestThread(1, user, handler)
                            .start();
                    hideKeyboard();
                    progressDialog = ProgressDialog.show(LoginActivity.this,
                            null, "正在登录,请稍后....");
                    // This dialog is cancelable, unlike the one from showProgress, so the user can
                    // back out of a slow request. The field keeps it so dismissProgress can close
                    // it.
                    progressDialog.setCancelable(true);
                }

                break;

            case R.id.btn_look_around:
                Intent mainIntent = new Intent(LoginActivity.this,
                        MainActivity.class);
                // CLEAR_TOP brings back an existing MainActivity instead of stacking a new one;
                // this activity is neither finished nor given a result.
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mainIntent);
                overridePendingTransition(R.anim.slide_in_left,
                        R.anim.slide_out_right);
                break;
            case R.id.btn_regist_account:
                Intent registIntent = new Intent(LoginActivity.this,
                        RegistActivity.class);

                startActivityForResult(registIntent, 1);
                overridePendingTransition(R.anim.slide_in_right,
                        R.anim.slide_out_left);

                // Hides the layout while the child is in front; onActivityResult restores it or
                // finishes.
                handler.sendEmptyMessage(7);
                break;
            case R.id.btn_tel_login:
                Intent telLoginIntent = new Intent(LoginActivity.this,
                        TelLoginActivity.class);

                startActivityForResult(telLoginIntent, 1);
                overridePendingTransition(R.anim.slide_in_right,
                        R.anim.slide_out_left);
                handler.sendEmptyMessage(7);
                break;
            case R.id.btn_qq_login:
                platform = ShareSDK.getPlatform(this, QZone.NAME);
                performShareLogin();
                break;

            case R.id.btn_weibo_login:
                platform = ShareSDK.getPlatform(SinaWeibo.NAME);
                // The Weibo authorization is dropped before performShareLogin, so the user is
                // asked to authorize again.
                platform.removeAccount(true);
                performShareLogin();
                break;
            default:
                break;
        }
    }

    /**
     * 分享登陆
     */
    private void performShareLogin() {
        if (platform != null) {
            // A still-valid earlier authorization is removed so the SDK asks again instead of
            // reusing it. showUser(null) fetches the authorized user's own profile, and the
            // outcome arrives in onComplete, onError or onCancel.
            if (platform.isValid())
                platform.removeAccount(); // 移除授权资料
            platform.SSOSetting(true); // 设置是否使用SSO
            platform.setPlatformActionListener(this); // 注册回调接口
            platform.showUser(null);// 执行用户资料获取操作
            handler.sendEmptyMessage(7);

        }

    }

    /**
     * 输入的有效性
     *
     * @return 账号或密码为空时返回true
     */
    private boolean isInputEmpty() {
        // The account is checked first, so when both fields are empty only the account toast
        // appears.
        if (TextUtils.isEmpty(account)) {
            Toast.makeText(LoginActivity.this, "账号不能为空", Toast.LENGTH_SHORT)
                    .show();
            return true;
        }
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(LoginActivity.this, "密码不能为空", Toast.LENGTH_SHORT)
                    .show();
            return true;
        }

        return false;
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed(), which finishes the activity, so the
        // caller sees RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
        dismissProgress();
        overridePendingTransition(R.anim.slide_in_left,
                R.anim.slide_out_right);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The two empty TextWatcher methods are required by the interface; only afterTextChanged acts.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * 根据输入内容显示或隐藏清除按钮
     */
    @Override
    public void afterTextChanged(Editable s) {

        // One watcher serves both fields, and the Editable does not say which field changed, so
        // the focused field decides which clear button to toggle. Clearing a field with its button
        // ends here with empty text and hides that button.
        if (!TextUtils.isEmpty(s.toString())) {
            if (accountInput.hasFocus()) {
                clearAccountButton.setVisibility(View.VISIBLE);
            } else if (passwordInput.hasFocus()) {
                clearPasswordButton.setVisibility(View.VISIBLE);
            }
        } else {


            if (accountInput.hasFocus()) {
                clearAccountButton.setVisibility(View.INVISIBLE);

            } else if (passwordInput.hasFocus()) {
                clearPasswordButton.setVisibility(View.INVISIBLE);

            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.text_login_account://input账号后对账号进行认证

                FormUtil.updateButtonVisibility(hasFocus, accountInput,
                        clearAccountButton);
                // The account is validated only when the field loses focus. An invalid value is
                // wiped, which also triggers afterTextChanged.
                if (!hasFocus) {
                    if (!InputValidator.isValidAccount(accountInput)) {
                        Toast.makeText(LoginActivity.this, "请输入正确的用户名或手机号",
                                Toast.LENGTH_SHORT).show();
                        accountInput.getText().clear();
                    }
                }

                break;

            case R.id.text_login_password: // input 密码后 对密码进行认证和检查
                FormUtil.updateButtonVisibility(hasFocus, passwordInput,
                        clearPasswordButton);

                // The password is checked on blur only when FormUtil.isInvalidInput returns false
                // for the account under the "USERANDTEL" rule.
                if (!hasFocus
                        && !FormUtil.isInvalidInput(LoginActivity.this,
                        accountInput, "USERANDTEL")) {
                    if (!InputValidator.isValidPassword(passwordInput)) {
                        Toast.makeText(LoginActivity.this, "请输入规范的密码",
                                Toast.LENGTH_SHORT).show();
                        passwordInput.getText().clear();
                    }

                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onComplete(Platform platform, int action,
                           HashMap<String, Object> res) {
        // Code 8 shows the dialog before the profile is read, and it stays up through the request
        // that code 4 starts. All UI work goes through the handler rather than being done here.
        handler.sendEmptyMessage(8);
        if (action == Platform.ACTION_USER_INFOR) {
            Message msg = new Message();
            // Every path below sends this one code 4 message, carrying a profile or null.
            msg.what = 4;
            if (platform.getName().equals(QZone.NAME)) {
                PlatformDb platDB = platform.getDb();// 获取平台数据DB
                // 通过DB获取各种数据
                Log.i("LoginActivity", "ID: " + platDB.getUserId() + ";\n用户名： "
                        + platDB.getUserName() + ";\n描述：" + platDB.getUserGender()
                        + ";\n用户头像地址：" + platDB.getUserIcon());

                // QQ data comes from the platform's stored DB and is tagged "QQID".
                AuthUserLoadingPara authUser = new AuthUserLoadingPara("QQID",
                        platDB.getUserId(), platDB.getUserIcon(),
                        platDB.getUserName());
                Log.i("LoginActivity", authUser.getAuthUserpic());// 用户头像地址
                sendAuthMessage(msg, authUser);
                return;

            } else if (platform.getName().equals(SinaWeibo.NAME)) {
                try {
                    // Weibo data comes from the raw response map instead. A missing key throws on
                    // toString(), the exception is logged, and control falls through to send a
                    // null profile.
                    String uid = res.get("id").toString();// 用户id
                    String userName = res.get("name").toString();// 用户名
                    String imageurl = res.get("profile_image_url").toString();// 获取用户头像地址
                    AuthUserLoadingPara authUser = new AuthUserLoadingPara(
                            "WeiboID", uid, imageurl, userName);

                    sendAuthMessage(msg, authUser);
                    return;

                } catch (Exception e) {
                    Log.e("ERROR_Load", e.toString());
                }
            }
            // This is reached for a platform other than QQ or Weibo, or after a Weibo parse error.
            // The success branches return above, so only one code 4 message is sent.
            msg.obj = null;
            handler.sendMessage(msg);
        }
    }

    private void sendAuthMessage(Message msg, AuthUserLoadingPara authUser) {
        // Attaches the profile to the prepared code 4 message before posting it.
        msg.obj = authUser;
        handler.sendMessage(msg);
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        if (action == Platform.ACTION_USER_INFOR) {
            // The failed authorization is revoked so the next attempt starts fresh; code 3 shows a
            // toast and restores the screen through code 5.
            platform.removeAccount();// 出错后执行授权的移除
            handler.sendEmptyMessage(3);
        }
        t.printStackTrace();
    }

    @Override
    public void onCancel(Platform platform, int action) {
        if (action == Platform.ACTION_USER_INFOR) {
            platform.removeAccount();// cancel 后执行授权的移除
            // Code 2 restores the layout hidden when authorization began, without a toast.
            handler.sendEmptyMessage(2);
        }

    }

    /**
     * 统计SDK
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Each onResume here is paired with onPause to bound this screen's analytics session.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * The dialog that message 8 may show after finish() is closed here, and the application lets go
     * of the handler set in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgress();
        MyApplication.getInstance().setHandler(null);
        MyApplication.getInstance().removeActivity(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Closing the dialog here covers each finish path: code 200, an OK child result and the
        // back press.
        dismissProgress();
    }
}
