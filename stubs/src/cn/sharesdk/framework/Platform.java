/*
 * Stand-in for a ShareSDK sign-in platform (see ShareSDK): showUser answers the listener on the
 * main thread with the account from the settings, in the platform's db and as the user map
 * (id, name, profile_image_url).
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
    public static final int ACTION_USER_INFOR = 8;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public boolean isValid() {
        return db.getUserId() != null;
    }

    public void removeAccount() {
        db.clear();
    }

    /**
     * The removeCookie flag is ignored here, and the account is cleared just as removeAccount()
     * does.
     */
    public void removeAccount(boolean removeCookie) {
        db.clear();
    }

    /**
     * An empty body here, so the setting changes nothing; in ShareSDK it turns single sign-on
     * through the installed client on or off.
     */
    public void SSOSetting(boolean disabled) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void showUser(String account) {
        String prefix = "sharesdk." + name + ".";
        db.set(System.getProperty(prefix + "id", name + "-10001"), System.getProperty(prefix + "name", name + "用户"),
                System.getProperty(prefix + "icon", ""));
        final HashMap<String, Object> res = new HashMap<String, Object>();
        res.put("id", db.getUserId());
        res.put("name", db.getUserName());
        res.put("profile_image_url", db.getUserIcon());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onComplete(Platform.this, ACTION_USER_INFOR, res);
                }
            }
        });
    }
}
