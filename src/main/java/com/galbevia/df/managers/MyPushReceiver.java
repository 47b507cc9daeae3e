/*
 * Handles Baidu push callbacks: most only log, onBind keeps the channel ID in a static field, and
 * onNotificationClicked acts on the notification's custom JSON. A numeric "key" picks the action:
 * 0 opens a news page, 1 stores a pushed question and opens the question screens, and 2 shows a
 * toast. The two build methods supply three-intent arrays that PendingIntent.getActivities
 * launches as a whole back stack, rooted at a fresh MainActivity task.
 */
package com.galbevia.df.managers;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.galbevia.df.activities.AnsAndQueActivity;
import com.galbevia.df.activities.MainActivity;
import com.galbevia.df.activities.MyQueAndAnsActivity;
import com.galbevia.df.activities.NewsActivity;
import com.galbevia.df.activities.ZiXunActivity;
import com.galbevia.df.fragments.LoginDrawerFragment;
import com.galbevia.df.util.AppPreferences;
import com.galbevia.tools.models.News;
import com.galbevia.tools.models.Question;
import com.galbevia.tools.models.User;
import com.galbevia.tools.networks.GsonUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import com.galbevia.df.cache.MapUtils;

public class MyPushReceiver extends PushMessageReceiver {

	/**
	 * Copied once when the receiver is constructed, so a later change to
	 * LoginDrawerFragment.currentUserInfo does not reach this instance.
	 */
	private User currentUser = LoginDrawerFragment.currentUserInfo;
	private PendingIntent pendingIntent;
	/**
	 * Public and static, so the last bound channel ID is readable from elsewhere; it stays empty
	 * until onBind runs.
	 */
	public static String channelId = "";

	@Override
	public void onBind(
			Context context,
			int errorCode,
			String appId,
			String userId,
			String channelId,
			String requestId
	) {
		//设置绑定
		String responseString = " errorCode=" + errorCode
				+ " appId=" + appId + " userId=" + userId + " channelId="
				+ channelId + " requestId=" + requestId;
		Log.i("MyPushReceiver", "onBind" + responseString);
		// The parameter shadows the static field, hence the class-qualified assignment.
		MyPushReceiver.channelId = channelId;
	}

	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		//解除绑定
		Log.i("MyPushReceiver", "onUnBind" + errorCode + requestId);
	}

	@Override
	public void onSetTags(Context context, int errorCode,
						  List<String> sucessTags, List<String> failTags,
						  String requestId) {
		//设置Tag
		Log.i("MyPushReceiver", "onSetTags" + errorCode + requestId);
	}

	@Override
	public void onDelTags(Context context, int errorCode,
						  List<String> sucessTags, List<String> failTags,
						  String requestId) {
		//删除Tag
		Log.i("MyPushReceiver", "onDelTags" + errorCode + requestId);
	}

	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
						   String requestId) {
		Log.i("MyPushReceiver", "onListTags" + errorCode + requestId);
	}

	@Override
	public void onMessage(Context context, String summary, String body) {

		Log.i("MyPushReceiver", "onMessage" + summary + body);

	}

	// 当通知被点击时回调的函数
	@Override
	public void onNotificationClicked(Context context, String title,
									  String description, String customContentString) {
		String notifyString = "通知点击 title=" + title + " description="
				+ description + " customContent=" + customContentString;
		Log.d("MyPushReceiver", notifyString); // 打印到日志
		/*
		 *获取自定义内容 key:type value:内容
		 */
		if (customContentString != null && customContentString != "") {
			JSONObject customJson = null;
			try {
				customJson = new JSONObject(customContentString);
				if (!customJson.isNull("key")) {
					// key arrives as a string and is parsed to int. Only JSONException and
					// CanceledException are caught below, so it must be a decimal number.
					switch (Integer.parseInt(customJson.getString("key"))) {
						case 0:// 新闻推送
							if (!customJson.isNull("value")) {
								String newsId = customJson.getString("value");
								String newsTitle = "新标题";
								if (!customJson.isNull("title")) {
									newsTitle = customJson.getString("title");
								}
								String url = MapUtils.serverUrl + "/app_zx.jsp?noticeID=" + newsId;
								Bundle pushBundle = new Bundle();
								pushBundle.putInt("mode", 0);
								pushBundle.putString("url", url);
								pushBundle.putInt("pos", -1);
								// value must also parse as an int, since it becomes the News ID;
								// the page URL reuses the same text as noticeID on
								// MapUtils.serverUrl.
								pushBundle.putSerializable("news", new News(Integer.parseInt(newsId),
										newsTitle, "", "", ""));
								Intent[] intents = buildNewsIntents(context);
								// Extras go only on the last intent, NewsActivity, which is the
								// screen shown on top; the earlier intents form the back stack
								// beneath it.
								intents[2].putExtras(pushBundle);
								pendingIntent = PendingIntent.getActivities(context, 0, intents, PendingIntent.FLAG_UPDATE_CURRENT);
								// send() launches the stack immediately rather than posting
								// anything; a cancelled PendingIntent lands in the catch below.
								pendingIntent.send();
							}
							break;
						case 1:// 提问推送
							if (customJson.isNull("value")) break;
							String questionStr = customJson.getString("value");
							Question question = GsonUtil.GsonToBean(questionStr, Question.class);
							Toast.makeText(context, "你的问题：" + question.getQuestionID() + " 有新回答了！", Toast.LENGTH_SHORT).show();
							// The question is saved to preferences before the question screens are
							// started.
							AppPreferences.saveQuestion(context, question);
							Intent[] intents = buildQuestionIntents(context);
							pendingIntent = PendingIntent.getActivities(context, 0, intents, PendingIntent.FLAG_UPDATE_CURRENT);
							pendingIntent.send();
							break;
						case 2:// 认证专家成功之后
							Toast.makeText(context, "type=2,认证专家成功", Toast.LENGTH_SHORT).show();
							break;
						case 3:
							if (TextUtils.isEmpty(customJson.getString("value"))) break;
							break;
						default:
							break;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (PendingIntent.CanceledException e) {
				e.printStackTrace();
			}
		}
	}

	// 当通知到达时回调的函数
	@Override
	public void onNotificationArrived(Context context, String title,
									  String description, String customContentString) {
		Log.i("MyPushReceiver", "onNotificationArrived" + title + description + customContentString);
	}


	//组装资讯列表的返回栈
	public Intent[] buildNewsIntents(Context context) {
		// makeRestartActivityTask clears any existing task and restarts it with MainActivity as
		// root, so Back from NewsActivity returns through ZiXunActivity to MainActivity.
		Intent[] intents = new Intent[3];
		ComponentName componentName = new ComponentName(context, MainActivity.class);
		// 用于构建后续的intent
		intents[0] = Intent.makeRestartActivityTask(componentName);
		// 构建Acitions
		intents[0].setAction(Intent.ACTION_MAIN);
		// 构建Category
		intents[0].addCategory(Intent.CATEGORY_LAUNCHER);

		// 启动一个新的Activity
		intents[1] = new Intent(context, ZiXunActivity.class);
		intents[2] = new Intent(context, NewsActivity.class);

		return intents;
	}

	//组装问答列表的返回栈
	public Intent[] buildQuestionIntents(Context context) {
		// Same layout as buildNewsIntents: MainActivity as a fresh task root, then
		// MyQueAndAnsActivity, with AnsAndQueActivity on top. No extras are added here or by the
		// caller.
		Intent[] intents = new Intent[3];
		ComponentName componentName = new ComponentName(context, MainActivity.class);
		// 用于构建后续的intent
		intents[0] = Intent.makeRestartActivityTask(componentName);
		// 构建Acitions
		intents[0].setAction(Intent.ACTION_MAIN);
		// 构建Category
		intents[0].addCategory(Intent.CATEGORY_LAUNCHER);

		// 启动一个新的Activity
		intents[1] = new Intent(context, MyQueAndAnsActivity.class);
		intents[2] = new Intent(context, AnsAndQueActivity.class);

		return intents;
	}


}
