/*
 * Posts a new Message to the given Handler with what 417 and a TMPackage holding the network-error
 * text.
 */
package com.galbevia.df.tasks;

import android.os.Handler;
import android.os.Message;

import com.galbevia.tools.models.TMPackage;

public class NetworkErrorNotifier {

    public static void sendErrorMessage(Handler handler) {
        Message msg = new Message();
        msg.what = 417;
        msg.obj = new TMPackage(417, "网络出现异常，请检查网络状态");
        handler.sendMessage(msg);
    }
}
