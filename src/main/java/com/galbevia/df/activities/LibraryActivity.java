/*
 * Shows a pull-to-refresh, load-more list of knowledge-base entries, working through static fields
 * of ListDataManager: the list view, the backing list, the adapter, the page counters, the
 * handlers and the current mode. onCreate works out the user id, sets up the toolbar and the list,
 * resets the page counters and starts the first load. That load posts any cached list to the list
 * handler and starts a NewsThread that reports to the fetch handler. Tapping an entry opens
 * NewsActivity with that entry's URL and position, and the entry sent back replaces the list item.
 * onDestroy saves the list as JSON under the key the first load reads as its cache, along with the
 * page counters.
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
import com.galbevia.df.views.adapters.KnowledgesAdapter;
import com.galbevia.df.views.widgets.AutoListView;
import com.galbevia.tools.models.Knowledges;
import com.galbevia.tools.models.News;
import com.galbevia.tools.models.TotalUser;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import com.galbevia.df.cache.MapUtils;

public class LibraryActivity extends Activity implements AutoListView.OnLoadListener, AutoListView.OnRefreshListener {
    private static String TAG = "LibraryActivity";
    /**
     * Id of the stored user, or -1 when no user or no inner user is stored; it is passed to the
     * adapter and to each NewsThread.
     */
    private int userId;

    //toolbar上按钮和文字
    private ImageButton backButton;
    private TextView viewTitle;
    private TextView titleView;
    private ImageButton emailButton;
    private ImageButton personalButton;
    private ImageButton zanButton;
    private ImageButton collectButton;
    private ImageButton shareButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cardlist);
        MyApplication.getInstance().addActivity(this);

        //判断是否登录
        TotalUser tUser = AppPreferences.getUser(LibraryActivity.this);
        if (tUser != null && tUser.getUser() != null) {
            userId = tUser.getUser().getUserID();
            Log.d("userID", userId + "");
        } else {
            userId = -1;
            Log.d("userID", userId + "");
        }

        initToolbar();

        initList();

        // 初始化页码
        ListDataManager.knowledgesPage = 1;
        // Both counters are static, so they are reset before the first request; otherwise they
        // would keep the values left by an earlier visit.
        ListDataManager.knowledgesPageCount = 1;
        //initpage
        loadFirstPage();
    }

    private void initToolbar() {
        backButton = (ImageButton) findViewById(R.id.tb_back);
        viewTitle = (TextView) findViewById(R.id.tb_view_title);
        titleView = (TextView) findViewById(R.id.tb_title);
        emailButton = (ImageButton) findViewById(R.id.tb_email);
        personalButton = (ImageButton) findViewById(R.id.tb_personalcenter);
        zanButton = (ImageButton) findViewById(R.id.tb_zan);
        collectButton = (ImageButton) findViewById(R.id.tb_collect);
        shareButton = (ImageButton) findViewById(R.id.tb_share);

        //初始化按钮显示
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LibraryActivity.this.finish();
            }
        });
        // Only the back button and the page title stay visible; every other toolbar control is
        // hidden on this screen.
        viewTitle.setText("知识库");
        titleView.setVisibility(View.GONE);
        emailButton.setVisibility(View.GONE);
        personalButton.setVisibility(View.GONE);
        zanButton.setVisibility(View.GONE);
        collectButton.setVisibility(View.GONE);
        shareButton.setVisibility(View.GONE);

    }

    private void initList() {
        // The shared listView field is reused for this list; loadPage sets currentMode to
        // Library before each request.
        ListDataManager.listView = (AutoListView) findViewById(R.id.cardlist);
        // The shared backing list is emptied before a new adapter wraps it, so entries from an
        // earlier visit are not shown.
        ListDataManager.knowledgesList.clear();
        ListDataManager.knowledgesAdapter = new KnowledgesAdapter(LibraryActivity.this, ListDataManager.knowledgesList, userId);
        ListDataManager.listView.setAdapter(ListDataManager.knowledgesAdapter);
        ListDataManager.listView.setOnRefreshListener(LibraryActivity.this);
        ListDataManager.listView.setOnLoadListener(LibraryActivity.this);
        ListDataManager.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicked positions are shifted down by one to index the list, and out-of-range
                // positions are ignored. Example: with 10 entries, position 1 opens entry 0, while
                // positions 0 and 11 do nothing.
                if ((position - 1) < ListDataManager.knowledgesAdapter.getList().size() && (position - 1) >= 0) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    intent.setClass(LibraryActivity.this, NewsActivity.class);
                    Log.d(TAG, "点击ID：" + ListDataManager.knowledgesList.get(position - 1).getKnowledgeID());
                    bundle.putInt("mode", 1);
                    bundle.putString("url", MapUtils.serverUrl + "/app_zsk.jsp?knowledgeID=" + ListDataManager.knowledgesList.get(position - 1).getKnowledgeID());
                    Log.d(TAG, MapUtils.serverUrl + "/app_zsk.jsp?knowledgeID=" + ListDataManager.knowledgesList.get(position - 1).getKnowledgeID());
                    // pos lets onActivityResult put the returned entry back at the same index.
                    bundle.putInt("pos", position - 1);
                    bundle.putSerializable("knowledge", ListDataManager.knowledgesList.get(position - 1));
                    intent.putExtras(bundle);
                    // Request code 1 is the code onActivityResult checks for.
                    startActivityForResult(intent, 1);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            }
        });
    }

    /**
     * 默认加载页面，首先加载缓存，再启动线程获取最新数据
     */
    private void loadFirstPage() {
        loadPage(2);
    }

    /**
     * @param action 0:下拉刷新;1:加载更多;2:初始化加载
     */
    private void loadPage(int action) {
        // Set on every call so the shared handlers treat the results that come in as library data.
        ListDataManager.currentMode = DownloadListMode.Library;
        switch (action) {
            case 2:                        //初始化
                ListDataManager.knowledgesRefreshing = true;
                Message cachedMessage = new Message();
                List<News> cachedList;
                // Any cached list is queued to the list handler with what = 2 before the network
                // thread is started.
                cachedList = loadCachedNews();  //加载缓存的知识库列表
                if (cachedList != null) {
                    cachedMessage.what = 2;
                    cachedMessage.obj = cachedList;
                    ListDataManager.listHandler.sendMessage(cachedMessage);
                }
                // This request uses the current page number, which onCreate has just reset to 1.
                new NewsThread(6, userId, ListDataManager.knowledgesPage, 0,
                        ListDataManager.fetchHandler).start();
                break;
            case 0:                        //下拉刷新
                ListDataManager.knowledgesRefreshing = true;
                // Refresh always asks for page 1, whatever page the list has reached.
                new NewsThread(6, userId, 1, 0,
                        ListDataManager.fetchHandler).start();

                break;
            case 1:                        //上拉加载更多
                // When knowledgesPage is greater than knowledgesPageCount, no request is made; the
                // list's loading state is ended with a result size of 0. Example: with a count of
                // 3, page 4 stops here while page 3 still fetches.
                if (ListDataManager.knowledgesPageCount < ListDataManager.knowledgesPage) {
                    ListDataManager.listView.onLoadComplete();
                    ListDataManager.listView.setResultSize(0);
                } else {
                    // Load-more clears the refreshing flag, while the other two actions set it
                    // before their request.
                    ListDataManager.knowledgesRefreshing = false;
                    new NewsThread(6, userId, ListDataManager.knowledgesPage, 0,
                            ListDataManager.fetchHandler).start();
                }
                break;
        }
    }

    @Override
    public void onLoad() {
        loadPage(1);//加载更多
    }

    @Override
    public void onRefresh() {
        loadPage(0);//刷新更多
    }

    /**
     * 加载缓存中的知识库列表
     *
     * @return 知识库列表
     */
    public List<News> loadCachedNews() {
        List<News> list = null;
        // Reads the JSON that onDestroy saved under the same key; an empty string, which onDestroy
        // writes for an empty list, counts as no cache and gives null.
        String JSONList = AppPreferences.getString("DF_LIBRARY");     //从缓存中获取字符串
        if (JSONList != null && !JSONList.equals("")) {
            Gson gson = new Gson();
            list = gson.fromJson(JSONList, new TypeToken<List<Knowledges>>() {
            }.getType());   //将获得list重新赋给list
        }
        return list;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            int screenHeight = getScreenHeight();//屏幕的高度
            int scrollOffset = getScrollOffset();//滚动的距离
            // Back scrolls to the top only after the list has moved at least two screen heights;
            // otherwise it closes the activity. Example: on a 1920-pixel screen, an offset of 3840
            // or more scrolls up, and 3000 closes.
            if ((screenHeight != 0) && (scrollOffset >= screenHeight * 2)) {
                Toast.makeText(getBaseContext(), "回到顶部", Toast.LENGTH_SHORT).show();
                ListDataManager.listView.smoothScrollToPosition(0);
            } else {
                finish();
            }

        }
        return false;
    }

    //获取屏幕高度
    public int getScreenHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int mScreenHeight = dm.heightPixels;
        return mScreenHeight;
    }

    //获取列表滚动的距离
    public int getScrollOffset() {
        int scrollOffset = 0;
        // With no child views, for example an empty list, the offset stays 0.
        View c = ListDataManager.listView.getChildAt(0);
        if (c != null) {
            int firstVisiblePosition = ListDataManager.listView.getFirstVisiblePosition();
            int top = -c.getTop();
            // Estimates the offset from the first visible row, as if every row had its height.
            // Example: first visible position 5, row height 200 and top at -50 give 5 * 200 + 50 =
            // 1050.
            scrollOffset = firstVisiblePosition * c.getHeight() + top;
        }
        return scrollOffset;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The returned knowledge replaces the entry at the index sent as "pos".
        if (requestCode == 1 && resultCode == RESULT_CANCELED)  //RESULT_CANCELED 知识库列表项的更新
        {
            // The returned bundle must hold both pos and knowledge; pos must still be a valid
            // index into the shared list.
            Bundle bundle = data.getExtras();
            int index = bundle.getInt("pos");
            Knowledges knowledge = (Knowledges) bundle.getSerializable("knowledge");
            ListDataManager.knowledgesList.set(index, knowledge);
            ListDataManager.knowledgesAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MyApplication.getInstance().removeActivity(this);//移除该activity
        Gson gson = new Gson();
        String JSONList = "";
        // An empty list is stored as an empty string, which loadCachedNews treats as having no
        // cache.
        if (ListDataManager.knowledgesAdapter.getList().size() > 0)
            JSONList = gson.toJson(ListDataManager.knowledgesAdapter.getList());        //list转换为字符串

        Log.d("资讯列表的json串", JSONList);
        AppPreferences.putString("DF_LIBRARY", JSONList);
        // The page counters are saved as strings next to the cached list.
        AppPreferences.putString("LibraryCurrentPageNo", ListDataManager.knowledgesPage + "");     //保存当前页号
        AppPreferences.putString("LibraryAllPageCount", ListDataManager.knowledgesPageCount + "");  //保存总页数

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this); //友盟统计
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);//友盟统计
    }

}
