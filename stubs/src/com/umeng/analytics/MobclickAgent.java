/* Stand-in for Umeng analytics (an online service): records nothing and has no online parameters. */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onKillProcess(Context context) {
    }

    public static String getConfigParams(Context context, String key) {
        return "";
    }
}
