/* Stand-in for the Baidu push notification style (see PushManager): flags, icon and defaults. */
package com.baidu.android.pushservice;

public class BasicPushNotificationBuilder {
    int notificationFlags;
    int statusbarIcon;
    int notificationDefaults;

    public void setNotificationFlags(int flags) {
        notificationFlags = flags;
    }

    public void setStatusbarIcon(int icon) {
        statusbarIcon = icon;
    }

    public void setNotificationDefaults(int defaults) {
        notificationDefaults = defaults;
    }
}
