/*
 * Configures the push service's default notification style from the stored audio and vibrate
 * switches and registers it as builder 1.
 */
package com.galbevia.df.util;

import android.app.Notification;
import android.content.Context;
import android.util.Log;

import com.baidu.android.pushservice.BasicPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.galbevia.df.R;

public class PushNotificationUtil {
		
	private static String TAG_PUSH = "PushUtils"; 	
		 
	public static void applyNotificationSettings(Context context){
		BasicPushNotificationBuilder notificationBuilder = new BasicPushNotificationBuilder();
		// Auto-cancel removes the notification once it is tapped.
		notificationBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
		//显示在通知栏上的图标
		notificationBuilder.setStatusbarIcon(R.mipmap.ic_launcher);
		Boolean isAudio = AppPreferences.isAudioOpen(context);
		Boolean isVibrate = AppPreferences.isVibrateOpen(context);
		Boolean allDefault = isAudio&&isVibrate;
		Boolean anyDefault = isAudio||isVibrate;
		Log.i(TAG_PUSH, "audio  "+isAudio +" isVibrate "+isVibrate); 
		if(allDefault){
			notificationBuilder.setNotificationDefaults(Notification.DEFAULT_ALL);
		}
		else if(!allDefault&&anyDefault){
			if(isAudio)
				notificationBuilder.setNotificationDefaults(Notification.DEFAULT_SOUND);
			if(isVibrate)
				notificationBuilder.setNotificationDefaults(Notification.DEFAULT_VIBRATE);
		}else{
			notificationBuilder.setNotificationDefaults(Notification.DEFAULT_LIGHTS);
		}
		PushManager.setNotificationBuilder(context, 1, notificationBuilder);
	}

}
