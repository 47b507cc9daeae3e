/*
 * Shows a paged list of questions and lets a logged-in user open a form to ask a new one. The list
 * view, adapter, backing list, page counters, mode and both handlers live as static fields in
 * ListDataManager, so this screen only sets them up and starts requests. Loads run a
 * QuestionThread that reports to ListDataManager.fetchHandler; the first load also posts the
 * cached list to listHandler so something shows before the network replies. Pull-to-refresh and
 * load-more arrive through the AutoListView listeners and map to loadPage modes 0 and 1. On
 * destroy, the current list and page counters are written to preferences for the next visit.
 */
package com.galbevia.df.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galbevia.df.MyApplication;
import com.galbevia.df.R;
import com.galbevia.df.models.enums.DownloadListMode;
import com.galbevia.df.tasks.QuestionThread;
import com.galbevia.df.util.AppPreferences;
import com.galbevia.df.util.ListDataManager;
import com.galbevia.df.views.adapters.QuestionListAdapter;
import com.galbevia.df.views.widgets.AutoListView;
import com.galbevia.tools.models.Question;
import com.galbevia.tools.models.TotalUser;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 施肥答疑
 */

public class DaYiActivity extends Activity implements AutoListView.OnLoadListener,
		AutoListView.OnRefreshListener {

	private ImageButton backButton;
	private TextView viewTitleView;
	private TextView titleView;
	private ImageButton emailButton;
	private ImageButton personalCenterButton;
	private ImageButton likeButton;
	private ImageButton collectButton;
	private ImageButton shareButton;

	/**
	 * Holds -1 when no user is stored; it is passed to the adapter and to every QuestionThread.
	 */
	private int userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dayi);
		MyApplication.getInstance().addActivity(this);

		TotalUser user = AppPreferences.getUser(DaYiActivity.this);

		// 获取userID
		if ((user != null) && (user.getUser() != null)) {
			userId = user.getUser().getUserID();
			Log.d("userID", "" + userId);
		} else {
			userId = -1;
			Log.d("userID", "" + userId);
		}

		Log.d("DaYiActivity", "进入答疑列表");

		AppPreferences.initBitmaps();

		initViews();
		
		// initList must run before loading, because loadPage and the handlers use the list view
		// and adapter it stores.
		initList();
		
		// The page counters are reset so the first request asks for page 1 and load-more is
		// allowed once.
		ListDataManager.questionPage = 1;
		ListDataManager.questionPageCount = 1;
		loadInitialData();

	}

	private void initViews() {
		backButton = (ImageButton) this.findViewById(R.id.tb_back);
		viewTitleView = (TextView) this.findViewById(R.id.tb_view_title);
		titleView = (TextView) this.findViewById(R.id.tb_title);
		emailButton = (ImageButton) this.findViewById(R.id.tb_email);
		personalCenterButton = (ImageButton) this
				.findViewById(R.id.tb_personalcenter);
		likeButton = (ImageButton) this.findViewById(R.id.tb_zan);
		collectButton = (ImageButton) this.findViewById(R.id.tb_collect);
		shareButton = (ImageButton) this.findViewById(R.id.tb_share);

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishes directly, without the slide animation the back key uses.
				DaYiActivity.this.finish();

			}
		});
		viewTitleView.setText("施肥答疑");
		titleView.setVisibility(View.GONE);
		emailButton.setVisibility(View.GONE);
		personalCenterButton.setVisibility(View.GONE);
		likeButton.setVisibility(View.GONE);
		collectButton.setVisibility(View.GONE);
		shareButton.setVisibility(View.GONE);
	}

	private void initList() {
		// 初始化列表数据
		ListDataManager.listView = (AutoListView) this
				.findViewById(R.id.list_dayi);
		// The list is shared static state, so it is emptied to drop items left from an earlier
		// visit before the new adapter wraps it.
		ListDataManager.questionList.clear();
		ListDataManager.questionAdapter = new QuestionListAdapter(this,
				ListDataManager.questionList, userId);
		ListDataManager.listView
				.setAdapter(ListDataManager.questionAdapter);
		ListDataManager.listView.setOnRefreshListener(this);
		ListDataManager.listView.setOnLoadListener(this);

		// 提问按钮
		this.questionButton = (Button) findViewById(R.id.btn_dayi_question);
		questionButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TotalUser user = AppPreferences.getUser(DaYiActivity.this);
				boolean flag = true;

				if ((user != null) && (user.getUser() != null)) {
					// Any stored user with a user record reaches this branch; an int turned into
					// text is never empty, so it opens the form with request code 1.
					if (!TextUtils.isEmpty(user.getUser().getUserID() + "")) // 登录成功则跳转到提问界面
					{
						startActivityForResult(new Intent(DaYiActivity.this,
								QuestionSubmitActivity.class), 1); // 利用startActivityForResult跳转到提交提问界面
						overridePendingTransition(R.anim.slide_in_right,
								R.anim.slide_out_left);
					} else {
						flag = false;
					}
				} else {
					flag = false;
				}

				if (!flag) // 未登录时则提示需要登录
				{
					// lastLoginPromptTime starts at 0, so the first tap always shows the hint; a
					// second tap within 3000 ms opens the login screen. Example: a tap at 10000 ms
					// hints, a tap at 11500 ms (1500 later) opens login, and a tap at 14000 ms
					// hints again.
					if ((System.currentTimeMillis() - lastLoginPromptTime) < 3000) {
						DaYiActivity.this.startActivity(new Intent(
								DaYiActivity.this, LoginActivity.class));
					} else {
						lastLoginPromptTime = System.currentTimeMillis();

						Toast.makeText(DaYiActivity.this, "再次点击进入登录",
								Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
		});
	}

	private Button questionButton;
	private long lastLoginPromptTime;

	private void loadInitialData() {
		loadPage(2);
	}

	// ===============================初始化提问列表数据===============================

	private void loadPage(int mode) {
		// The user is read again on every load, so a login made since onCreate changes the id that
		// is sent.
		TotalUser user = AppPreferences.getUser(DaYiActivity.this);

		// 获取userID
		if ((user != null) && (user.getUser() != null)) {
			userId = user.getUser().getUserID();
			Log.d("userID", "" + userId);
		} else {
			userId = -1;
			Log.d("userID", "" + userId);
		}

		// Marks the shared list state as holding questions before any request starts.
		ListDataManager.currentMode = DownloadListMode.Question;
		switch (mode) {
		// Refresh always asks for page 1 and flags the request as a refresh.
		case 0:
			ListDataManager.questionRefreshing = true;
			new QuestionThread(ListDataManager.fetchHandler,
					16, userId, 1).start();
			break;
		case 1:
			// Load-more fetches questionPage only while it does not exceed questionPageCount; with
			// page 3 and count 2 it just stops the footer and reports zero results.
			if (ListDataManager.questionPageCount >= ListDataManager.questionPage) {
				ListDataManager.questionRefreshing = false;
				new QuestionThread(ListDataManager.fetchHandler,
						16, userId,
						ListDataManager.questionPage).start();
			} else {
				ListDataManager.listView.onLoadComplete();
				ListDataManager.listView.setResultSize(0);
			}
			break;
		case 2:
			ListDataManager.questionRefreshing = true;
			// The cached list goes to listHandler with what 2 before the network request for
			// questionPage starts; a missing cache skips that message.
			List<Question> cachedQuestions = readCachedQuestions();
			if (cachedQuestions != null) {
				Message msg = new Message();
				msg.what = 2;
				msg.obj = cachedQuestions;
				ListDataManager.listHandler.sendMessage(msg);
			}
			new QuestionThread(ListDataManager.fetchHandler,
					16, userId,
					ListDataManager.questionPage).start();
			break;
		default:
			break;
		}

	}

	@Override
	public void onLoad() {
		loadPage(1);

	}

	@Override
	public void onRefresh() {
		loadPage(0);

	}

	public List<Question> readCachedQuestions() {
		String cachedString = AppPreferences
				.getString("DF_DAYI");
		List<Question> questions = null;
		// Null or empty text yields null, so loadPage sends no cached message; the TypeToken gives
		// Gson the generic List<Question> type.
		if ((cachedString != null) && !cachedString.equals("")) {
			Gson gson = new Gson();
			questions = gson.fromJson(cachedString,
					new TypeToken<List<Question>>() {
					}.getType());
		}

		return questions;
	}

	// 返回键：列表已滑远时回到顶部，否则结束页面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			Log.d("onKeyDown", "pDialog为空--");

			int screenHeight = getScreenHeight();
			int scrollHeight = getScrollOffset();

			// When the list is scrolled down at least two screen heights, back scrolls to the top
			// instead of leaving; a zero height skips this check. Example: with height 1920, an
			// offset of 4000 (at least 3840) scrolls up, while an offset of 3000 finishes with the
			// slide.
			if ((screenHeight != 0) && (scrollHeight >= (screenHeight * 2))) {
				Toast.makeText(getBaseContext(), "回到顶部", Toast.LENGTH_SHORT)
						.show();
				ListDataManager.listView.smoothScrollToPosition(0);
			}

			else {
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
				finish();
			}
		}

		// Every key event, back included, is reported as not consumed.
		return false;
	}

	public int getScreenHeight() {
		// 通过WindowManager获取
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenHeight = dm.heightPixels;

		return screenHeight;
	}

	// listview中第一项的滑动的偏移量
	public int getScrollOffset() {
		int scrollHeight = 0;
		View c = ListDataManager.listView.getChildAt(0);
		if (c != null) {
			int firstVisiblePosition = ListDataManager.listView
					.getFirstVisiblePosition();
			int top = c.getTop();
			// Exact only when all rows share the first child's height: position 5, height 200 and
			// top -50 give 50 + 1000 = 1050. With no child the offset stays 0.
			scrollHeight = -top + firstVisiblePosition * c.getHeight();
		}
		return scrollHeight;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only a canceled result, for any request code, resets paging, stores the DaYiDownLoad
		// flag, and reloads from cache and page 1.
		if (resultCode == RESULT_CANCELED)
		{
			ListDataManager.questionPage = 1;
			ListDataManager.questionPageCount = 1;
			AppPreferences.putString("DaYiDownLoad", "true");
			loadInitialData();
		}
	}

	
	// ////////////////////////////////////////////////////////////////////
	// // 友盟统计 //
	// ////////////////////////////////////////////////////////////////////
	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		MyApplication.getInstance().removeActivity(this);
		
		Gson gson = new Gson();
		String cache = "";
		// An empty list saves an empty string, which readCachedQuestions later reads as no cache.
		if (ListDataManager.questionAdapter.getList().size() > 0) {
			cache = gson.toJson(ListDataManager.questionAdapter.getList());
		}
		
		
		Log.d("资讯列表的json串", cache);
		// 资讯列表持久化
		AppPreferences.putString("DF_DAYI", cache);
		
		// The page counters are saved as text alongside the list.
		AppPreferences.putString("DaYiCurrentPageNo", "" + ListDataManager.questionPage);
		AppPreferences.putString("DaYiAllPageCount", "" + ListDataManager.questionPageCount);

	}
}
