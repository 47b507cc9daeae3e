/*
 * Shows the news list and keeps its list, adapter, page counters and handlers in static fields of
 * ListDataManager, so NewsThread results go to ListDataManager.fetchHandler and cached items go to
 * listHandler. onCreate resolves the user id, resets paging to page 1, starts the first load and
 * then binds the AutoListView. Pull-to-refresh and load-more both go through loadNews. A tapped
 * row opens NewsActivity, and the News it returns replaces that row. onDestroy writes the list and
 * the page counters to AppPreferences, and the next start reads the list back as its cache.
 */
package com.galbevia.df.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galbevia.df.MyApplication;
import com.galbevia.df.R;
import com.galbevia.df.tasks.NewsThread;
import com.galbevia.df.util.AppPreferences;
import com.galbevia.df.util.ListDataManager;
import com.galbevia.df.models.enums.DownloadListMode;
import com.galbevia.df.views.adapters.ListViewAdapter;
import com.galbevia.df.views.widgets.AutoListView;
import com.galbevia.tools.models.News;
import com.galbevia.tools.models.TotalUser;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import com.galbevia.df.cache.MapUtils;

/**
 * 资讯列表界面
 */
public class ZiXunActivity extends Activity implements AutoListView.OnLoadListener,
		AutoListView.OnRefreshListener {
	private ImageButton backButton;
	private ImageButton emailButton, personalCenterButton;
	private TextView titleView, titleLabel;
	/**
	 * Set to -1 when no stored user holds a User; it is passed to the adapter and to every
	 * NewsThread this screen starts.
	 */
	private int userId;

	private ImageButton zanButton;
	private ImageButton shareButton;
	private ImageButton collectButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cardlist);
		MyApplication.getInstance().addActivity(this);

		TotalUser u = AppPreferences.getUser(this);
		if (u != null && u.getUser() != null) {
			this.userId = u.getUser().getUserID();
			Log.d("userID", "" + userId);
		} else {
			this.userId = -1;
			Log.d("userID", "" + userId);
		}
		initViews();
		// Paging lives in static fields that outlive this screen, so both counters go back to 1
		// here and the initial load then asks for page 1.
		ListDataManager.newsPage = 1;
		ListDataManager.newsPageCount = 1;
		// The first load starts before initList builds the adapter; sendMessage only queues the
		// cached list for listHandler and does not handle it here.
		startLoading();
		initList();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initViews() {
		backButton = (ImageButton) this.findViewById(R.id.tb_back);
		titleView = (TextView) this.findViewById(R.id.tb_view_title);

		titleLabel = (TextView) this.findViewById(R.id.tb_title);
		emailButton = (ImageButton) this.findViewById(R.id.tb_email);
		personalCenterButton = (ImageButton) this
				.findViewById(R.id.tb_personalcenter);

		zanButton = (ImageButton) this.findViewById(R.id.tb_zan);
		collectButton = (ImageButton) this.findViewById(R.id.tb_collect);
		shareButton = (ImageButton) this.findViewById(R.id.tb_share);

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		titleView.setText("资讯");
		titleLabel.setVisibility(View.GONE);
		emailButton.setVisibility(View.GONE);
		personalCenterButton.setVisibility(View.GONE);

		zanButton.setVisibility(View.GONE);
		collectButton.setVisibility(View.GONE);
		shareButton.setVisibility(View.GONE);
	}

	private void initList() {
		ListDataManager.listView = (AutoListView) this
				.findViewById(R.id.cardlist);
		// The static list is emptied so rows from an earlier visit do not show before new data
		// arrives.
		ListDataManager.newsList.clear();
		ListDataManager.newsAdapter = new ListViewAdapter(this,
				ListDataManager.newsList, userId);
		ListDataManager.listView.setAdapter(ListDataManager.newsAdapter);
		ListDataManager.listView.setOnRefreshListener(this);
		ListDataManager.listView.setOnLoadListener(this);
		ListDataManager.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Row positions are shifted down by one before indexing newsList, so
						// position 1 maps to item 0; position 0 and any position past the list are
						// ignored.
						if (position - 1 < ListDataManager.newsAdapter.getList().size()
								&& position - 1 >= 0) {
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							intent.setClass(ZiXunActivity.this,
									NewsActivity.class);
							Log.d("ZiXunActivity", "点击ID："
									+ ListDataManager.newsList.get(position - 1).getNoticeID());
							bundle.putInt("mode", 0);
							bundle.putString("url",
									MapUtils.serverUrl + "/app_zx.jsp?noticeID="+ ListDataManager.newsList.get(position - 1).getNoticeID());
							// pos lets onActivityResult put the returned News back at the same
							// index.
							bundle.putInt("pos", position - 1);
							bundle.putSerializable("news",
									ListDataManager.newsList.get(position - 1));
							intent.putExtras(bundle);
							// Request code 0 is the one onActivityResult checks.
							startActivityForResult(intent, 0);
							overridePendingTransition(R.anim.slide_in_right,
									R.anim.slide_out_left);
						}
					}
				});
	}

	private void startLoading() {
		loadNews(2);
	}

	private void loadNews(int mode) {
		ListDataManager.currentMode = DownloadListMode.ZiXun;
		switch (mode) {
		case 0:// 刷新
			// Refresh always asks for page 1 and flags the result as a refresh.
			ListDataManager.newsRefreshing = true;
			NewsThread newsThread_refresh = new NewsThread(5, userId, 1,
					ListDataManager.fetchHandler);
			newsThread_refresh.start();
			break;
		case 1:// 加载
			// Load-more only requests while the current page does not exceed the page count. With
			// newsPage 3 and newsPageCount 2, the footer is closed with a result size of 0 and no
			// request is made. newsPage is sent as it is and is not advanced here.
			if (ListDataManager.newsPageCount >= ListDataManager.newsPage) {
				ListDataManager.newsRefreshing = false;
				NewsThread newsThread_load = new NewsThread(5, userId,
						ListDataManager.newsPage, ListDataManager.fetchHandler);
				newsThread_load.start();
			} else {
				ListDataManager.listView.onLoadComplete();
				ListDataManager.listView.setResultSize(0);
			}
			break;
		case 2:// 初始化
			ListDataManager.newsRefreshing = true;
			// On the initial load, a cached list, if there is one, is posted to listHandler with
			// what 2, and page newsPage is fetched whether or not a cache existed.
			List<News> cachedNewses = readCachedNews();
			if (cachedNewses != null) {
				Message initList = new Message();
				initList.what = 2;
				initList.obj = cachedNewses;
				ListDataManager.listHandler.sendMessage(initList);
			}
			NewsThread newsThread_init = new NewsThread(5, userId,
					ListDataManager.newsPage, ListDataManager.fetchHandler);
			newsThread_init.start();
		}
	}

	@Override
	public void onLoad() {
		loadNews(1);

	}

	@Override
	public void onRefresh() {
		loadNews(0);

	}

	public List<News> readCachedNews() {
		String jsonList = AppPreferences.getString("DF_ZIXUN");
		List<News> list;
		// A missing or empty string means there is no cache. onDestroy stores an empty string when
		// the list is empty, so that case also returns null.
		if (jsonList == null || jsonList.equals("")) {
			return null;
		} else {
			Gson gson = new Gson();
			list = gson.fromJson(jsonList, new TypeToken<List<News>>() {
			}.getType());
			return list;
		}
	}

	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        if(keyCode == KeyEvent.KEYCODE_BACK){ 
        	int t = getScreenHeight();
        	Log.e("xxxxx", t+"", null);
        	Log.e("yyyyy", ListDataManager.listView.getChildAt(0).getTop()+"", null);
        	Log.e("zzzzz", t*(-2)+"", null);
        	Log.e("scrollHeight", getScrollOffset()+"", null);
        	// Once the list is at least two screen heights down, back scrolls to the top instead
        	// of closing. On an 800 px screen, an offset of 1700 scrolls up and 1500 finishes; a
        	// zero height always finishes.
        	if (t != 0 && getScrollOffset() >= 2*t) {
        		Toast.makeText(getBaseContext(), "回到顶部", Toast.LENGTH_SHORT).show();
        		ListDataManager.listView.smoothScrollToPosition(0);
        	} else {
        		finish(); 
        	}
        }
        // false is returned for every key, including a back press that was handled.
        return false;   
    }
	
	public int getScreenHeight()
	{
	    DisplayMetrics dm = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(dm);
	    int screenHeight = dm.heightPixels;// 屏幕高（像素，如：800px）  
	    return screenHeight;
    }
	
	public int getScrollOffset(){
		View c = ListDataManager.listView.getChildAt(0);
		int top = 0;
		if (c != null) {
			int firstVisiblePosition = ListDataManager.listView.getFirstVisiblePosition();
			// Gives the offset in pixels above the viewport, using the first visible child's
			// height for each earlier row: first visible position 5, row height 300 and top -120
			// give 120 + 1500 = 1620. With no child the offset stays 0.
			top = -c.getTop() + firstVisiblePosition * c.getHeight();
		}
		return top;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 0 is the NewsActivity opened from a row. The updated News comes back under
		// RESULT_CANCELED.
		if (requestCode == 0 && resultCode == RESULT_CANCELED) {
			Bundle bundle = data.getExtras();
			int pos = bundle.getInt("pos");
			News news = (News) bundle.getSerializable("news");
			Log.d("collectNum", news.getCollectNum() + "");
			// pos comes from the extras set on the row click, so the returned News replaces the
			// row that was opened.
			ListDataManager.newsList.set(pos, news);
			ListDataManager.newsAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Gson gson = new Gson();
		String jsonList = "";
		// An empty list is saved as an empty string, which readCachedNews reads as no cache.
		if (ListDataManager.newsAdapter.getList().size() > 0) {
			jsonList = gson.toJson(ListDataManager.newsAdapter.getList());
		}
		Log.d("资讯列表的json串", jsonList);
		AppPreferences.putString("DF_ZIXUN", jsonList);
		// The page counters are stored as strings, and the Activity is removed from the
		// application's tracked set last.
		AppPreferences.putString("ZiXunCurrentPageNo", ListDataManager.newsPage + "");
		AppPreferences.putString("ZiXunAllPageCount", ListDataManager.newsPageCount + "");
		MyApplication.getInstance().removeActivity(this);
	}
}
