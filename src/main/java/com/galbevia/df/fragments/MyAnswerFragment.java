/*
 * Shows the user's answers in a pull-to-refresh list. It reuses the question-list layout and
 * shares its view, adapter, list and paging counters through ListDataManager, with listView shared
 * with ArticleFragment. onResume rebinds and clears the list and loads page 1, with request code
 * 11 on fetchHandler under Answer mode. Load-more fetches the next page while the page count
 * allows it. Tapping a row stores that answer's question in AppPreferences and opens
 * AnsAndQueActivity, and onPause saves answerList and the counters.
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
import com.galbevia.df.activities.AnsAndQueActivity;
import com.galbevia.df.tasks.QuestionThread;
import com.galbevia.df.util.ListDataManager;
import com.galbevia.df.util.AppPreferences;
import com.galbevia.df.models.enums.DownloadListMode;
import com.galbevia.df.views.adapters.AnswerAdapter;
import com.galbevia.df.views.widgets.AutoListView;
import com.galbevia.tools.models.Answer;
import com.galbevia.tools.models.Question;
import com.galbevia.tools.models.TotalUser;

import java.util.List;

/**
 * 我的回答界面
 */
public class MyAnswerFragment extends Fragment implements AdapterView.OnItemClickListener,
		AutoListView.OnLoadListener, AutoListView.OnRefreshListener {
	/**
	 * Holds the stored user's id, or -1 with no stored user.
	 */
	private int userId;
	public View rootView = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_answer_and_question,
				container, false);

		TotalUser totalUser = AppPreferences.getUser(getActivity());
		if (totalUser != null && totalUser.getUser() != null) {
			userId = totalUser.getUser().getUserID();
			Log.d("userID", userId + "");
		} else {
			userId = -1;
			Log.d("userID", userId + "");
		}
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		ListDataManager.listView = (AutoListView) rootView
				.findViewById(R.id.fragment_answer_and_question_list);

		// answerList is emptied on each resume before the new adapter is built. The page-1 request
		// then refills it.
		ListDataManager.answerList.clear();
		ListDataManager.answerAdapter = new AnswerAdapter(getActivity(),
				ListDataManager.answerList);
		ListDataManager.listView.setAdapter(ListDataManager.answerAdapter);
		ListDataManager.listView.setOnRefreshListener(this);
		ListDataManager.listView.setOnLoadListener(this);

		// 将这个页面下的列表的点击事件转到这里来处理
		ListDataManager.listView.setOnItemClickListener(this);

		ListDataManager.answerPage = 2;
		ListDataManager.answerPageCount = 1;

		initData();
	}

	private void initData() {

		ListDataManager.answerPage = 2;
		ListDataManager.answerPageCount = 1;

		loadData(0);
	}

	/**
	 * 刷新加载数据
	 * 
	 * @param what
	 *            通过这个参数，来判断将要执行的操作
	 */
	private void loadData(int what) {
		TotalUser totalUser = AppPreferences.getUser(getActivity());
		if (totalUser != null && totalUser.getUser() != null) {
			userId = totalUser.getUser().getUserID();
			Log.d("userID", userId + "");
		} else {
			userId = -1;
			Log.d("userID", userId + "");
		}

		ListDataManager.currentMode = DownloadListMode.Answer;
		switch (what) {
		case 0:
			ListDataManager.answerRefreshing = true;
			// The counters are reset inside case 0 as well, so any refresh, not only the first
			// load, restarts paging at next page 2 with count 1.
			ListDataManager.answerPage = 2;
			ListDataManager.answerPageCount = 1;
			new QuestionThread(ListDataManager.fetchHandler, 11, userId, 1)
					.start();
			break;
		case 1:
			// Example: after a reset, count 1 is less than page 2, so load-more ends with 0
			// results and sends no request.
			if (ListDataManager.answerPageCount >= ListDataManager.answerPage) {
				ListDataManager.answerRefreshing = false;
				new QuestionThread(ListDataManager.fetchHandler, 11, userId,
						ListDataManager.answerPage).start();
			} else {
				ListDataManager.listView.onLoadComplete();
				ListDataManager.listView.setResultSize(0);
			}
			break;
		case 2:
			// 读取存在本地的回答列表
			ListDataManager.answerRefreshing = false;
			Message msg = new Message();
			// A non-null cached list is sent to listHandler as a what-2 message. With no cache,
			// the server is asked through fetchHandler instead.
			if (getCachedAnswers() != null) {
				msg.what = 2;
				msg.obj = getCachedAnswers();
				ListDataManager.listHandler.sendMessage(msg);
			}
			// 如果本地没有数据，则重新加载数据
			else {
				ListDataManager.answerRefreshing = false;
				new QuestionThread(ListDataManager.fetchHandler, 11, userId,
						ListDataManager.questionPage).start();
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

	// 从文件中取出回答列表
	public List<Answer> getCachedAnswers() {
		String jsonAnswers = AppPreferences.getString("DF_MY_ANSWER");
		List<Answer> answers = null;

		// A missing key and the empty string that onPause writes for an empty list both give null.
		if ((jsonAnswers == null) || (jsonAnswers.equals("")))
			return null;

		Gson gson = new Gson();
		answers = gson.fromJson(jsonAnswers,
				new TypeToken<List<Answer>>() {
				}.getType());
		return answers;
	}

	@Override
	public void onPause() {
		super.onPause();

		Gson gson = new Gson();
		String jsonAnswers = "";

		// Only a non-empty answerList is serialised. An empty one is stored as "", which
		// getCachedAnswers reads back as null.
		if (ListDataManager.answerList.size() > 0) {
			jsonAnswers = gson.toJson(ListDataManager.answerList);
		}

		Log.d("保存的json串", jsonAnswers);

		// 存到文件中
		AppPreferences.putString("DF_MY_ANSWER", jsonAnswers);

		AppPreferences.putString("MyAnswerListCurrentPageNo", ""
				+ ListDataManager.answerPage);
		AppPreferences.putString("MyAnswerListAllPageCount", ""
				+ ListDataManager.answerPageCount);
	}

	// 点击跳转到提问和回答界面
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Row position 1 is answer 0. Position 0 and positions past the adapter's answers are
		// ignored.
		if ((position - 1) >= ListDataManager.answerAdapter.getAnswers().size()
				|| (position - 1) < 0)
			return;
		Question question = ListDataManager.answerList.get(position - 1)
				.getQuestion();

		// The question reaches AnsAndQueActivity through AppPreferences; the Intent itself carries
		// no extras.
		AppPreferences.saveQuestion(getActivity(), question);
		getActivity().startActivity(new Intent(getActivity(), AnsAndQueActivity.class));
	}
}
