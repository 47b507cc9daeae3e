/*
 * Shows a pull-to-refresh list of saved articles, which holds both news items and knowledge
 * entries. It shares its list view, adapter, list and paging counters through static
 * ListDataManager fields. onResume rebinds and clears the list, installs a click handler that
 * opens NewsActivity for the tapped item, and reloads page 1. Refresh and load-more go through
 * loadData, which sets the Library download mode and starts a NewsThread with request code 14 on
 * fetchHandler. onPause saves the adapter's list and the counters to AppPreferences as strings for
 * getCollectedArticles to read back.
 */
package com.galbevia.df.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galbevia.df.R;
import com.galbevia.df.activities.NewsActivity;
import com.galbevia.df.tasks.NewsThread;
import com.galbevia.df.tasks.QuestionThread;
import com.galbevia.df.util.ListDataManager;
import com.galbevia.df.util.AppPreferences;
import com.galbevia.df.models.enums.DownloadListMode;
import com.galbevia.df.views.adapters.KnowledgesAdapter;
import com.galbevia.df.views.widgets.AutoListView;
import com.galbevia.tools.models.Knowledges;
import com.galbevia.tools.models.TotalUser;

import java.util.List;
import com.galbevia.df.cache.MapUtils;

/**
 * 文章列表界面。显示的是资讯和知识。
 */
public class ArticleFragment extends Fragment implements AutoListView.OnLoadListener,
		AutoListView.OnRefreshListener {
	private static String TAG = "ArticleFragment";
	public View rootView = null;
	/**
	 * Holds the stored user's id, or -1 with no stored user. It is refreshed on each loadData
	 * call.
	 */
	public int userId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_article, container, false);

		// 从文件中读取本地用户Id
		TotalUser totalUser = AppPreferences.getUser(getActivity());
		if (totalUser != null && totalUser.getUser() != null) {
			userId = totalUser.getUser().getUserID();
		} else {
			userId = -1;
		}

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

		// listView is a shared ListDataManager field that MyAnswerFragment also assigns, so it
		// points at whichever of the two fragments resumed last.
		ListDataManager.listView = (AutoListView) rootView
				.findViewById(R.id.fragment_crticle_list);

		// 初始化content数据
		ListDataManager.knowledgesList.clear();
		// The list is cleared before the new adapter is built, so each resume starts empty and
		// waits for the page-1 request below.
		ListDataManager.knowledgesAdapter = new KnowledgesAdapter(getActivity(),
				ListDataManager.knowledgesList, userId);
		ListDataManager.listView
				.setAdapter(ListDataManager.knowledgesAdapter);
		ListDataManager.listView.setOnRefreshListener(this);
		ListDataManager.listView.setOnLoadListener(this);

		ListDataManager.listView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// A row position is one more than its index in the list, so position 1 is
						// item 0. Position 0 and positions past the adapter's list are ignored.
						if ((position - 1) >= ListDataManager.knowledgesAdapter
								.getList().size() || (position - 1) < 0)
							return;
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						intent.setClass(getActivity(), NewsActivity.class);

						// 根据收藏类型区分资讯和知识
						if (ListDataManager.knowledgesList.get(position - 1)
								.getCollectType() == 0) {
							bundle.putInt("mode", 0);
							bundle.putSerializable("news",
									ListDataManager.knowledgesList
											.get(position - 1));
							// Example: a type-0 item with knowledgeID 42 gets MapUtils.serverUrl +
							// "/app_zx.jsp?noticeID=42".
							bundle.putString(
									"url",
									MapUtils.serverUrl + "/app_zx.jsp?noticeID="
											+ ListDataManager.knowledgesList
													.get(position - 1)
													.getKnowledgeID());
							Log.d(TAG,
									MapUtils.serverUrl + "/app_zx.jsp?noticeID="
											+ ListDataManager.knowledgesList
													.get(position - 1)
													.getKnowledgeID());
						} else if (ListDataManager.knowledgesList.get(position - 1)
								.getCollectType() == 1) {
							bundle.putInt("mode", 1);
							bundle.putSerializable("knowledge",
									ListDataManager.knowledgesList
											.get(position - 1));
							bundle.putString(
									"url",
									MapUtils.serverUrl + "/app_zsk.jsp?knowledgeID="
											+ ListDataManager.knowledgesList
													.get(position - 1)
													.getKnowledgeID());
							Log.d(TAG,
									MapUtils.serverUrl + "/app_zsk.jsp?knowledgeID="
											+ ListDataManager.knowledgesList
													.get(position - 1)
													.getKnowledgeID());
						}

						Log.d(TAG,
								"点击ID："
										+ ListDataManager.knowledgesList
												.get(position - 1)
												.getKnowledgeID());

						// pos carries the zero-based row index to NewsActivity. The activity is
						// started for a result with request code 2.
						bundle.putInt("pos", position - 1);
						intent.putExtras(bundle);
						startActivityForResult(intent, 2);
						getActivity().overridePendingTransition(R.anim.slide_in_right,
								R.anim.slide_out_left); // 切换效果
					}
				});

		// The next load-more page is 2 and the count is 1, so load-more stops at once until
		// knowledgesPageCount reaches 2 or more.
		ListDataManager.knowledgesPage = 2;
		ListDataManager.knowledgesPageCount = 1;

		// 发送线程消息，开始加载，初始化数据
		reloadData();
	}

	/**
	 * This is public so other code can force a page-1 reload. It does the same as a
	 * pull-to-refresh.
	 */
	public void reloadData() {
		loadData(0);
	}

	private void loadData(int what) {
		// 从文件中读取本地用户Id
		TotalUser totalUser = AppPreferences.getUser(getActivity());
		if (totalUser != null && totalUser.getUser() != null) {
			userId = totalUser.getUser().getUserID();
			Log.d("userID", userId + "");
		} else {
			userId = -1;
			Log.d("userID", userId + "");
		}

		// currentMode is set before every branch. It records which list the shared fetchHandler's
		// requests belong to, and MyAnswerFragment sets Answer on the same field.
		ListDataManager.currentMode = DownloadListMode.Library;
		switch (what) {
		case 0:
			// Only the page-1 request sets knowledgesRefreshing to true. Load-more and cache reads
			// set it to false.
			ListDataManager.knowledgesRefreshing = true;
			new NewsThread(14, userId, 1, ListDataManager.fetchHandler).start();
			break;
		case 1:
			// Example: with page 2 and count 1, the test fails and the list is just told its load
			// is complete with 0 results, without any request.
			if (ListDataManager.knowledgesPageCount >= ListDataManager.knowledgesPage) {
				ListDataManager.knowledgesRefreshing = false;
				new NewsThread(14, userId, ListDataManager.knowledgesPage,
						ListDataManager.fetchHandler).start();
			} else {
				ListDataManager.listView.onLoadComplete();
				ListDataManager.listView.setResultSize(0);
			}
			break;
		case 2:
			// 读取存在本地的收藏的资讯列表
			ListDataManager.knowledgesRefreshing = false;
			Message msg = new Message();
			// A non-null cached list is sent to listHandler as a what-2 message. With no cache, a
			// QuestionThread with code 9 fetches knowledgesPage on fetchHandler.
			if (getCollectedArticles() != null) {
				msg.what = 2;
				msg.obj = getCollectedArticles();
				ListDataManager.listHandler.sendMessage(msg);
			}
			// 如果本地没有数据，则重新加载数据
			else {
				ListDataManager.knowledgesRefreshing = false;
				new QuestionThread(ListDataManager.fetchHandler, 9, userId,
						ListDataManager.knowledgesPage).start();
			}
			break;
		}
	}

	@Override
	public void onLoad() {
		loadData(1);
	}

	@Override
	public void onRefresh() {
		loadData(0);
	}

	// 从文件中取出CollectedArticleList
	public List<Knowledges> getCollectedArticles() {
		String jsonArticles = AppPreferences
				.getString("DF_MY_COLLECTION_ARTICLE");
		List<Knowledges> knowledges = null;

		// Returns null both for a missing key and for the empty string that onPause writes when
		// the list is empty.
		if ((jsonArticles == null) || (jsonArticles.equals("")))
			return null;

		Gson gson = new Gson();
		knowledges = gson.fromJson(
				jsonArticles, new TypeToken<List<Knowledges>>() {
				}.getType());
		return knowledges;
	}

	@Override
	public void onPause() {
		super.onPause();

		Gson gson = new Gson();
		String jsonArticles = "";

		if (ListDataManager.knowledgesAdapter.getList().size() > 0) {
			jsonArticles = gson.toJson(ListDataManager.knowledgesAdapter
					.getList());
		}

		Log.d("文章列表的json串", jsonArticles);

		// 存到文件中
		AppPreferences.putString("DF_MY_COLLECTION_ARTICLE", jsonArticles);

		// Counters are saved as decimal strings; for example, page 2 and count 1 become "2" and
		// "1".
		AppPreferences.putString("MyCollectionArticleCurrentPageNo",
				"" + ListDataManager.knowledgesPage);
		AppPreferences.putString("MyCollectionArticleAllPageCount",
				"" + ListDataManager.knowledgesPageCount);
	}
}
