/*
 * Stand-in for the Baidu push service (an online service). startWork binds this device: the
 * service's broadcast (PushMessageReceiver.ACTION_RECEIVE) carries onBind with a new channel id
 * to the app's receiver. stopWork and resumeWork switch the service off and on.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class PushManager {
    private static boolean enabled;
    private static BasicPushNotificationBuilder notificationBuilder;

    public static void startWork(Context context, int loginType, String apiKey) {
        enabled = true;
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE).setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_METHOD, "onBind");
        intent.putExtra("appId", apiKey);
        intent.putExtra("userId", UUID.randomUUID().toString());
        intent.putExtra("channelId", UUID.randomUUID().toString().replace("-", ""));
        context.sendBroadcast(intent);
    }

    public static boolean isPushEnabled(Context context) {
        return enabled;
    }

    public static void resumeWork(Context context) {
        enabled = true;
    }

    public static void stopWork(Context context) {
        enabled = false;
    }

    public static void setNotificationBuilder(Context context, int id, BasicPushNotificationBuilder builder) {
        notificationBuilder = builder;
    }
}
