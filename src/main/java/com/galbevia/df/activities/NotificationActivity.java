/*
 * Shows the user's notices in a list with pull-to-refresh and load-more, and lets a tap mark a
 * notice read and open a screen chosen by its type. On start it shows a welcome notice built on
 * the device. Refresh and load-more start a NewsThread that reports to networkHandler, which
 * records the page count and passes the page to updateHandler to replace or extend the rows. The
 * notices list is shared with the adapter. isRefreshing and pageNo are set before a request and
 * read when its result arrives, and they decide how that result is merged.
 */
package com.galbevia.df.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.galbevia.df.MyApplication;
import com.galbevia.df.R;
import com.galbevia.df.tasks.NewsThread;
import com.galbevia.df.util.AppPreferences;
import com.galbevia.df.views.adapters.NotificationAdapter;
import com.galbevia.df.views.widgets.AutoListView;
import com.galbevia.tools.interfaces.NoticeListPackage;
import com.galbevia.tools.models.Notice;
import com.galbevia.tools.models.TMPackage;
import com.galbevia.tools.models.TotalUser;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class NotificationActivity extends Activity implements
								AdapterView.OnItemClickListener, 
								AutoListView.OnLoadListener, 
								AutoListView.OnRefreshListener {

	private ImageButton backButton, emailButton, personalCenterButton, zanButton, collectButton, shareButton;
	private TextView titleView;
	private TextView titleTextView;
	private AutoListView listView;
	private NotificationAdapter adapter;
	/**
	 * Handed to the adapter in initListView, so the handlers change it in place (clear, addAll,
	 * set) and then call notifyDataSetChanged instead of assigning a new list.
	 */
	private List<Notice> notices = new ArrayList<Notice>();
	private ProgressDialog progressDialog;
	
	/**
	 * The next page a load-more asks for. Refresh always fetches page 1, so this is reset to 2
	 * after each refresh result and raised by one after each load-more result.
	 */
	private int pageNo = 2;
	/**
	 * Total page count from the last successful server result; load-more stops once pageNo exceeds
	 * it.
	 */
	private int pageCount = 1;
	private List<Notice> pageNotices = null;
	/**
	 * Set by loadNotices before a request starts and read by networkHandler when the result comes
	 * back, to choose between replacing the list and appending to it.
	 */
	private boolean isRefreshing = true;
	/**
	 * Set to -1 in onCreate when no stored user is found.
	 */
	private int userId;
	
	/**
	 * Receives NewsThread results. msg.what 200 carries a NoticeListPackage, 400 a package whose
	 * message is shown, and 403 a TMPackage; any other code is reported as a network error. Each
	 * error path closes the progress dialog and the refresh header so the list does not stay in
	 * its loading state.
	 */
	public Handler networkHandler = new Handler(){
		NoticeListPackage noticeListPackage = null;
		
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 200:
				noticeListPackage = (NoticeListPackage)msg.obj;
				if (noticeListPackage == null) {
					return;
				}
				switch (noticeListPackage.getCode()) {
				case 200:
					// Example: a refresh result with pageCount 3 resets pageNo to 2. Two
					// load-mores then fetch pages 2 and 3 and leave pageNo at 4, so a third
					// load-more is refused in loadNotices.
					pageCount = noticeListPackage.getPageCount();
					pageNotices = noticeListPackage.getNoticeList();
					Message message = new Message();
					if (NotificationActivity.this.isRefreshing) {
						pageNo = 2;
						message.what = 0;
					} else {
						pageNo++;
						message.what = 1;
					}
					message.obj = pageNotices;
					// The page is forwarded rather than merged here; updateHandler does the merge
					// and the redraw.
					updateHandler.sendMessage(message);
					break;
				default:
					break;
				}
				break;
			case 400:
				noticeListPackage = (NoticeListPackage)msg.obj;
				progressDialog.dismiss();
				listView.onRefreshComplete();
				Log.d("Code_BAD_REQUEST", noticeListPackage.getMessage());
				Toast.makeText(NotificationActivity.this, noticeListPackage.getMessage(), Toast.LENGTH_LONG).show();
				break;
			case 403:
				progressDialog.dismiss();
				listView.onRefreshComplete();
				Toast.makeText(NotificationActivity.this, ((TMPackage) msg.obj).getMessage(), Toast.LENGTH_SHORT).show();
				break;
			default:
				progressDialog.dismiss();
				listView.onRefreshComplete();
				Toast.makeText(NotificationActivity.this, "网络出现异常，请检查网络状态", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	/**
	 * Merges a page into notices according to msg.what: 0 replaces the list after a refresh, 1
	 * appends after a load-more, and 2 replaces the list with the welcome notice. A null page is
	 * treated as empty, so a refresh that returns no rows still clears the list.
	 */
	public Handler updateHandler = new Handler() {
		
		public void handleMessage(android.os.Message msg) {
			List<Notice> newNotices = (List<Notice>)msg.obj;
			if ( newNotices == null) {
				newNotices = new ArrayList<Notice>();
			}
			
			switch (msg.what) {
			case 0:
				listView.onRefreshComplete();
				notices.clear();
				notices.addAll(newNotices);
				for (int i=0; i<newNotices.size(); i++) {
					Log.d("NotificationActivity", "handler获得的资讯item ID："+newNotices.get(i).getNoticeID());
				}
				break;
			case 1:
				listView.onLoadComplete();
				notices.addAll(newNotices);
				break;
			case 2:
				listView.onRefreshComplete();
				notices.clear();
				notices.addAll(newNotices);
				listView.setResultSize(notices.size());
				break;

			default:
				break;
			}
			
			// Runs for every case: it updates the list's result size, redraws, and closes the
			// progress dialog opened by loadNotices.
			listView.setResultSize(notices.size());
			listView.refreshDrawableState();
			adapter.notifyDataSetChanged();
			
			progressDialog.dismiss();
		};
		
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification);
		
		MyApplication.getInstance().addActivity(this);
		
		TotalUser user = AppPreferences.getUser(this);
		if (user != null && user.getUser() != null) {
			userId = user.getUser().getUserID();
			Log.d("userID", userId + "");
		} else {
			userId = -1;
			Log.d("userID", userId + "");
		}
		
		// The views must exist before loadNotices runs, because both handlers use listView and
		// adapter.
		initTitleBar();
		initListView();
		// Paging state starts fresh before the first request.
		pageNo = 2;
		pageCount = 1;
		loadNotices(2);//加载欢迎消息
	}
	
	private void initTitleBar() {
		backButton = (ImageButton) findViewById(R.id.tb_back);
		titleView = (TextView) findViewById(R.id.tb_view_title);
		titleTextView = (TextView) findViewById(R.id.tb_title);
		emailButton = (ImageButton) findViewById(R.id.tb_email);
		personalCenterButton = (ImageButton) findViewById(R.id.tb_personalcenter);
		zanButton  = (ImageButton) findViewById(R.id.tb_zan);
		collectButton = (ImageButton) findViewById(R.id.tb_collect);
		shareButton = (ImageButton) findViewById(R.id.tb_share);
		
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				NotificationActivity.this.finish();
			}
		});
		titleView.setText("消息");
		titleTextView.setVisibility(View.GONE);
		emailButton.setVisibility(View.GONE);
		personalCenterButton.setVisibility(View.GONE);
		zanButton.setVisibility(View.GONE);
		collectButton.setVisibility(View.GONE);
		shareButton.setVisibility(View.GONE);
	}

	private void initListView() {
		listView = (AutoListView) findViewById(R.id.notification_list);
		adapter = new NotificationAdapter(this, notices, userId);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(this);
		listView.setOnLoadListener(this);
		listView.setOnItemClickListener(this);
	}
	
	/**
	 * Opens a cancelable progress dialog, then handles the tag: 0 refreshes from page 1; 1 loads
	 * pageNo if pageCount allows; 2 shows the welcome notice, or requests pageNo when no welcome
	 * list is built. The dialog is closed later by the handlers, or here when no page is left.
	 */
	private void loadNotices(int tag) {
		progressDialog  = ProgressDialog.show(this, null, " 请稍后，玩命加载中....");
		progressDialog.setCancelable(true);
		switch (tag) {
		case 0:
			isRefreshing = true;
			NewsThread newsThread0 = new NewsThread(20, userId, 1, networkHandler);
			newsThread0.start();
			break;
		case 1:
			// Example: with pageCount 1 and pageNo 2 there is no further page, so the footer is
			// finished with a result size of 0 and no request is started.
			if (pageCount >= pageNo) {
				isRefreshing = false;
				NewsThread newsThread1 = new NewsThread(20, userId, pageNo, networkHandler);
				newsThread1.start();
			} else {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				listView.onLoadComplete();
				listView.setResultSize(0);
			}
			break;
		case 2:
			isRefreshing = false;
			Message msg = new Message();
			if (createWelcomeNotices() != null) {
				msg.what = 2;
				msg.obj = createWelcomeNotices();
				updateHandler.sendMessage(msg);
			}else {
				isRefreshing = false;
				NewsThread newsThread2 = new NewsThread(5, userId, pageNo, networkHandler);
				newsThread2.start();
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onLoad() {
		loadNotices(1);
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh fetches page 1 from the server.
		loadNotices(0);
	}
	
	/**
	 * 创建欢迎消息
	 */
	public List<Notice> createWelcomeNotices() {
		// Builds one notice on the device, stamped with the current time to the hour, instead of
		// fetching it.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH时");
		List<Notice> list  = new ArrayList<Notice>();
		list.add(new Notice(-1,"欢迎使用，施肥博士","让我们共同创造最肥沃的土地！",formatter.format(System.currentTimeMillis()),3,0));
		return list;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back either scrolls a long-scrolled list to the top or closes the screen. Example:
			// on a screen 1920 pixels tall, an offset of 3840 or more scrolls to row 0, and
			// anything less finishes the activity.
			int height = getScreenHeight();
			Log.e("xxxxx", height+"", null);
			Log.e("yyyyy", listView.getChildAt(0).getTop()+"", null);
			Log.e("zzzzz", -2*height+"", null);
			Log.e("scrollHeight", ""+getScrollOffset(), null);
			if (height != 0 && getScrollOffset() >= 2*height) {
					Toast.makeText(getBaseContext(), "回到顶部", Toast.LENGTH_SHORT).show();
					listView.smoothScrollToPosition(0);
			} else 
				NotificationActivity.this.finish();
		}
		return false;
	}
	
	public int getScreenHeight() {
		int screenHeight = 0;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenHeight = dm.heightPixels;
		return screenHeight;
	}
	
	/**
	 * Estimates the pixels scrolled by assuming every row is as tall as the first visible one.
	 * Example: rows 100 pixels high, first visible position 5 and a top of -30 give 100*5+30 =
	 * 530. Returns 0 when the list has no child views.
	 */
	public int getScrollOffset() {
		int scrollOffset = 0;
		
		View child = listView.getChildAt(0); //this is the first visible row
		if (child != null) {
			int firstVisiblePosition = listView.getFirstVisiblePosition();
			int top = -child.getTop();
			scrollOffset = (child.getHeight() * firstVisiblePosition + top);
		}
		
		
		return scrollOffset;
	}
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The extras "pos" and "notice" replace the notice at that index.
		if (requestCode == 0 && resultCode == RESULT_CANCELED) {
			Bundle bundle = data.getExtras();
			int pos = bundle.getInt("pos");
			Notice notice = (Notice) bundle.getSerializable("notice");
			Log.d("onActivity","重获消息"+notice.getNoticeID()+"准备更新视图");
			// The adapter reads this same list, so replacing the entry and notifying redraws that
			// row.
			notices.set(pos, notice);
			adapter.notifyDataSetChanged();
		}
	}
	
	//若消息未读，将消息改为已读，刷新视图
	@Override
	public void onItemClick(AdapterView<?> listview, View view, int position, long id) {
		// The list's header row comes first, so the notice is one position earlier.
		Notice notice = notices.get(position - 1);
		// Only an unread notice opens a screen. It is marked read locally and the list is redrawn;
		// types 0, 1 and 2 each choose a screen, and other types are only marked read.
		if (notice.getIsRead() == 0) {
			notice.setIsRead(1);
			adapter.notifyDataSetChanged();
			switch(notice.getType()) {
			case 0:
				startActivity(new Intent(this, ZiXunActivity.class));
				break;
			case 1:
				startActivity(new Intent(this, LibraryActivity.class));
				break;
			case 2:
				startActivity(new Intent(this, MyQueAndAnsActivity.class));
				break;
			}
		} else {
			Toast.makeText(this, "您已经查看了这条消息了", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reports this screen's sessions to Umeng analytics, paired with the call in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the addActivity registration made in onCreate.
		MyApplication.getInstance().removeActivity(this);
	}
}
