/*
 * Stand-in for the Baidu push receiver (see PushManager): turns the service's broadcasts into the
 * callbacks. The broadcast's "method" extra names the callback, the other extras its arguments
 * (a notification click: title, description, customContent).
 */
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
    public static final String EXTRA_METHOD = "method";

    @Override
    public final void onReceive(Context context, Intent intent) {
        // onBind always gets error code 0 and an empty request id in this stub, and onUnbind and
        // the tag callbacks are never called, whereas the Baidu service reports its real result
        // and calls those after the matching requests.
        String method = intent.getStringExtra(EXTRA_METHOD);
        if ("onBind".equals(method)) {
            onBind(context, 0, intent.getStringExtra("appId"), intent.getStringExtra("userId"),
                    intent.getStringExtra("channelId"), "");
        } else if ("onMessage".equals(method)) {
            onMessage(context, intent.getStringExtra("summary"), intent.getStringExtra("body"));
        } else if ("onNotificationArrived".equals(method)) {
            onNotificationArrived(context, intent.getStringExtra("title"), intent.getStringExtra("description"),
                    intent.getStringExtra("customContent"));
        } else if ("onNotificationClicked".equals(method)) {
            onNotificationClicked(context, intent.getStringExtra("title"), intent.getStringExtra("description"),
                    intent.getStringExtra("customContent"));
        }
    }

    public abstract void onBind(Context context, int errorCode, String appId, String userId, String channelId, String requestId);

    public abstract void onUnbind(Context context, int errorCode, String requestId);

    public abstract void onSetTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags, String requestId);

    public abstract void onDelTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags, String requestId);

    public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

    public abstract void onMessage(Context context, String summary, String body);

    public abstract void onNotificationClicked(Context context, String title, String description, String customContentString);

    public abstract void onNotificationArrived(Context context, String title, String description, String customContentString);
}
