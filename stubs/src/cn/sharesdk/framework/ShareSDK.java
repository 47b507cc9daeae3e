/*
 * Stand-in for ShareSDK (sign-in and share services). A platform answers a sign-in with an
 * account from system properties: sharesdk.<platform name>.id, .name and .icon.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    public static void initSDK(Context context) {
    }

    public static Platform getPlatform(Context context, String name) {
        return new Platform(name);
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
