/*
 * Drives the account screens under Robolectric against the replacement server that AppTest starts:
 * login, registration, phone login, the drawer header, logout, password change, a settings switch
 * and the about screen. Each test begins logged out. Each waits for background replies with settle
 * until a condition holds: the activity is finishing, a given toast is showing, a log entry
 * appears or the saved user is cleared. Account names are made unique per run, because the server
 * may already hold earlier registrations.
 */
package com.galbevia.df.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galbevia.df.AppTest;
import com.galbevia.df.R;
import com.galbevia.df.fragments.LoginDrawerFragment;
import com.galbevia.df.tasks.HttpUtils;
import com.galbevia.df.util.AppPreferences;
import com.galbevia.df.views.widgets.UISwitchButton;
import com.galbevia.tools.models.TotalUser;
import com.galbevia.tools.models.User;
import com.galbevia.tools.security.digest.DigestEncoder;
import com.galbevia.tools.security.digest.Md5Hasher;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class AccountTest extends AppTest {
    /**
     * This counter is shared by every test in the class and combined with a time suffix so that
     * two names never repeat within a run.
     */
    private static int count;

    @Before
    public void loggedOut() {
        // Preferences must be initialised before saveUser. Saving null removes any stored user, so
        // every test starts logged out.
        AppPreferences.initPreferences(RuntimeEnvironment.getApplication());
        AppPreferences.saveUser(RuntimeEnvironment.getApplication(), null);
    }

    private static String newName() {
        // This is string concatenation, not addition: for example, count 3 with a time remainder
        // of 4217 gives farmer34217.
        return "farmer" + (++count) + System.nanoTime() % 100000;
    }

    private static User registered(String name, String password) throws Exception {
        // The user is registered straight through HttpUtils, bypassing the screen, with the
        // password sent as MD5 hex. The User comes back from the server's reply; a reply without a
        // TotalUser throws NullPointerException here.
        return HttpUtils.addUser(new User(name, DigestEncoder.encode(Md5Hasher.hash(password)))).getTotalUser().getUser();
    }

    private static void type(Activity activity, int id, String text) {
        EditText input = (EditText) activity.findViewById(id);
        // Focus is set on both the view and the shadow activity, so the activity's current focus
        // is the field being filled.
        input.requestFocus();
        shadowOf(activity).setCurrentFocus(input);
        input.setText(text);
    }

    private static void settleUntilFinished(final Activity activity) throws Exception {
        settle(new Callable<Boolean>() {
            public Boolean call() {
                // The activity calling finish is the sign that the background request completed
                // successfully.
                return activity.isFinishing();
            }
        });
    }

    private static void settleUntilToast(final String text) throws Exception {
        settle(new Callable<Boolean>() {
            public Boolean call() {
                // Only the latest toast is compared, so a matching toast that a later one replaced
                // does not count.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    private static String savedUserName() {
        TotalUser saved = AppPreferences.getUser(RuntimeEnvironment.getApplication());
        // Returns null both when nothing is saved and when the saved TotalUser has no User.
        return saved == null || saved.getUser() == null ? null : saved.getUser().getUserName();
    }

    private static LoginActivity login(String account, String password) {
        // Each call builds a fresh LoginActivity, types the password before the account and clicks
        // login. It returns without waiting, so the caller chooses what to wait for.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.text_login_password, password);
        type(login, R.id.text_login_account, account);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    @Test
    public void loginWithPassword() throws Exception {
        String name = newName();
        registered(name, "secret1");
        LoginActivity login = login(name, "secret1");
        settleUntilFinished(login);
        // A successful login both finishes with RESULT_OK and saves the user, so the two checks
        // together confirm it.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(name, savedUserName());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        String name = newName();
        registered(name, "secret1");
        login(name, "secret2");
        settleUntilToast("密码错误");
        // After the error toast nothing may be saved; a failed login must not leave a partial user
        // behind.
        assertNull(savedUserName());
        login("", "secret1");
        // No settle is needed here: the empty-account toast must appear during the click itself,
        // before any request.
        assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void qqLoginCreatesTheUser() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Uses the third-party login button. The expected name and nickname are the fixed values
        // this test expects the replacement server to issue.
        login.findViewById(R.id.btn_qq_login).performClick();
        settleUntilFinished(login);
        assertEquals("QQID:QZone-10001", savedUserName());
        assertEquals("QZone用户", AppPreferences.getUser(login).getUser().getNickName());
    }

    @Test
    public void registerThenTheSameNameIsRefused() throws Exception {
        String name = newName();
        for (int i = 0; i < 2; i++) {
            // A fresh RegistActivity is built on each pass. The first pass must finish and save
            // the new name; the second, with the same name, must end with the name-taken toast.
            RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
            type(regist, R.id.text_regist_account, name);
            type(regist, R.id.text_regist_password, "secret1");
            type(regist, R.id.text_regist_confirmPwd, "secret1");
            regist.findViewById(R.id.btn_registor).performClick();
            if (i == 0) {
                settleUntilFinished(regist);
                assertEquals(name, savedUserName());
            } else {
                settleUntilToast("用户名已存在");
            }
        }
    }

    @Test
    public void phoneRegistrationNeedsTheIssuedCode() throws Exception {
        // This gives an 11-digit number: "139" plus the time remainder padded to 8 digits. For
        // example, a remainder of 42 gives 13900000042.
        String phone = "139" + String.format("%08d", System.nanoTime() % 100000000);
        TelLoginActivity tel = Robolectric.buildActivity(TelLoginActivity.class).setup().get();
        type(tel, R.id.text_login_tel, phone);
        tel.findViewById(R.id.btn_submit_tel).performClick();
        // The issued code is read from the last four characters of the latest log message under
        // this tag, so the test waits until one exists.
        settle(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowLog.getLogsForTag("SMSSDK").size() > 0;
            }
        });
        List<ShadowLog.LogItem> sms = ShadowLog.getLogsForTag("SMSSDK");
        String text = sms.get(sms.size() - 1).msg;
        String code = text.substring(text.length() - 4);
        // The first attempt always uses a code that differs from the real one: 0000, or 1111 when
        // the real code is 0000.
        type(tel, R.id.text_login_password, code.equals("0000") ? "1111" : "0000");
        type(tel, R.id.text_login_tel_password, "Secret1");
        tel.findViewById(R.id.btn_login).performClick();
        settleUntilToast("验证码错误");
        // Both fields are typed again before the second submit, now with the issued code.
        type(tel, R.id.text_login_password, code);
        type(tel, R.id.text_login_tel_password, "Secret1");
        tel.findViewById(R.id.btn_login).performClick();
        settleUntilFinished(tel);
        assertEquals(phone, savedUserName());
        // A login through HttpUtils with the hashed password must then answer code 200.
        assertEquals(200, HttpUtils.loadUser(new User(phone, DigestEncoder.encode(Md5Hasher.hash("secret1")))).getCode());
    }

    @Test
    public void drawerHeaderFollowsTheLogin() throws Exception {
        String name = newName();
        User user = registered(name, "secret1");
        // The user is saved straight into preferences rather than through the login screen, so
        // only the header's reading of the saved user is tested.
        TotalUser total = new TotalUser();
        total.setUser(user);
        AppPreferences.saveUser(RuntimeEnvironment.getApplication(), total);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(name, ((TextView) home.findViewById(R.id.user_login_nickname)).getText().toString());
        ((View) home.findViewById(R.id.user_login_nickname).getParent()).performClick();
        // Only the intent is checked; the next screen is not started.
        assertEquals(UserInfoActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutClearsTheUser() throws Exception {
        TotalUser total = new TotalUser();
        total.setUser(registered(newName(), "secret1"));
        AppPreferences.saveUser(RuntimeEnvironment.getApplication(), total);
        // The home screen is set up first, because the other screens are reached from it and
        // depend on its setup.
        Robolectric.buildActivity(MainActivity.class).setup();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.settings_exit_login).performClick();
        ((SweetAlertDialog) ShadowDialog.getLatestDialog()).findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        assertNull(savedUserName());
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A newly built home screen must have no nickname view, and the shared static
        // currentUserInfo must be null too.
        assertNull(home.findViewById(R.id.user_login_nickname));
        assertNull(LoginDrawerFragment.currentUserInfo);
    }

    @Test
    public void changedPasswordLogsIn() throws Exception {
        String name = newName();
        TotalUser total = new TotalUser();
        total.setUser(registered(name, "secret1"));
        AppPreferences.saveUser(RuntimeEnvironment.getApplication(), total);
        Robolectric.buildActivity(MainActivity.class).setup();
        SafeguardActivity safeguard = Robolectric.buildActivity(SafeguardActivity.class).setup().get();
        type(safeguard, R.id.safe_value_old, "wrong12");
        type(safeguard, R.id.safe_value_new, "secret2");
        type(safeguard, R.id.safe_value_confirm, "secret2");
        safeguard.findViewById(R.id.btn_safe_ok).performClick();
        // Only the old-password field is retyped for the second attempt; the new and confirm
        // fields keep their values.
        settleUntilToast("原密码错误");
        type(safeguard, R.id.safe_value_old, "secret1");
        safeguard.findViewById(R.id.btn_safe_ok).performClick();
        // Success shows up as the saved user being cleared, so the test waits for that rather than
        // for a toast.
        settle(new Callable<Boolean>() {
            public Boolean call() {
                return savedUserName() == null;
            }
        });
        // After the change the server must refuse the old password with 403 and accept the new one
        // with 200.
        assertEquals(403, HttpUtils.loadUser(new User(name, DigestEncoder.encode(Md5Hasher.hash("secret1")))).getCode());
        assertEquals(200, HttpUtils.loadUser(new User(name, DigestEncoder.encode(Md5Hasher.hash("secret2")))).getCode());
    }

    @Test
    public void settingsSwitchPersists() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        UISwitchButton shake = (UISwitchButton) settings.findViewById(R.id.switch_shake);
        // Expectations are taken relative to the stored state, so the test holds whether vibration
        // starts on or off.
        boolean before = AppPreferences.isVibrateOpen(settings);
        assertEquals(before, shake.isChecked());
        shake.performClick();
        assertEquals(!before, AppPreferences.isVibrateOpen(settings));
        // A second SettingsActivity must read the flipped value back from preferences, which shows
        // the change was persisted.
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(!before, ((UISwitchButton) settings.findViewById(R.id.switch_shake)).isChecked());
    }

    @Test
    public void aboutShowsVersionAndNoUpdate() throws Exception {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertTrue(((TextView) about.findViewById(R.id.version_Name)).getText().toString().contains("1.0"));
        about.findViewById(R.id.about_update).performClick();
        settleUntilToast("当前版本为最新版本");
        about.findViewById(R.id.about_function).performClick();
        // The function button must pass a url extra ending in the feature page with
        // versionName=1.0.
        assertTrue(shadowOf(about).getNextStartedActivity().getExtras().getString("url").endsWith("/feature.jsp?versionName=1.0"));
    }
}
