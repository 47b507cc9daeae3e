/*
 * Shows a pull-to-refresh list of questions. Its list view, adapter, list, paging counters and
 * refresh flag are kept in static ListDataManager fields, so code outside the fragment shares
 * them. onResume rebinds and clears the list, then asks for page 1. Refresh and load-more both go
 * through loadData, which starts a QuestionThread with request code 13 on questionHandler. onPause
 * saves the adapter's list and the counters to AppPreferences as strings, and
 * getCollectedQuestions reads that list back.
 */
package com.galbevia.df.fragments;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galbevia.df.R;
import com.galbevia.df.tasks.QuestionThread;
import com.galbevia.df.util.ListDataManager;
import com.galbevia.df.util.AppPreferences;
import com.galbevia.df.views.adapters.QuestionListAdapter;
import com.galbevia.df.views.widgets.AutoListView;
import com.galbevia.tools.models.Question;
import com.galbevia.tools.models.TotalUser;

import java.util.List;

/**
 * 提问列表界面
 */
public class AnswerAndQuestionFragment extends Fragment implements
		AutoListView.OnLoadListener, AutoListView.OnRefreshListener {

	/**
	 * Holds the stored user's id, or -1 when no user or no inner User is stored. It is passed to
	 * the adapter and to each QuestionThread.
	 */
	private int userId;
	public View rootView = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_answer_and_question,
				container, false);

		// 从文件中读取本地用户Id
		TotalUser totalUser = AppPreferences.getUser(getActivity());
		// Both checks are needed, because a TotalUser can exist with no inner User.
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
		ListDataManager.questionListView = (AutoListView) rootView
				.findViewById(R.id.fragment_answer_and_question_list);

		// The list is emptied on each resume. The page-1 request started by initData then fills it
		// again.
		ListDataManager.questionList.clear();
		ListDataManager.questionAdapter = new QuestionListAdapter(getActivity(),
				ListDataManager.questionList, userId);

		ListDataManager.questionListView
				.setAdapter(ListDataManager.questionAdapter);
		ListDataManager.questionListView.setOnRefreshListener(this);
		ListDataManager.questionListView.setOnLoadListener(this);

		// Page 2 is the next page for load-more, since a refresh always asks for page 1. With a
		// count of 1, load-more stops at once until questionPageCount is raised to 2 or more.
		ListDataManager.questionPage = 2;
		ListDataManager.questionPageCount = 1;

		initData();
	}

	private void initData() {
		loadData(0);
	}

	/**
	 * 刷新加载数据
	 * 
	 * @param what
	 *            通过这个参数，来判断将要执行的操作
	 */
	private void loadData(int what) {
		// 从文件中读取本地用户Id
		TotalUser totalUser = AppPreferences.getUser(getActivity());
		// The user is read again on every load, so a login or logout after onCreateView changes
		// the id that is sent.
		if (totalUser != null && totalUser.getUser() != null) {
			userId = totalUser.getUser().getUserID();
			Log.d("userID", userId + "");
		} else {
			userId = -1;
			Log.d("userID", userId + "");
		}

		switch (what) {
		case 0:
			ListDataManager.questionRefreshing = true;
			new QuestionThread(ListDataManager.questionHandler, 13, userId, 1)
					.start();
			break;
		case 1:
			// Example: after onResume the page is 2 and the count is 1. The test 1 >= 2 fails, so
			// the list only gets onLoadComplete and a result size of 0, and no request is made.
			if (ListDataManager.questionPageCount >= ListDataManager.questionPage) {
				ListDataManager.questionRefreshing = false;
				new QuestionThread(ListDataManager.questionHandler, 13, userId,
						ListDataManager.questionPage).start();
			} else {
				ListDataManager.questionListView.onLoadComplete();
				ListDataManager.questionListView.setResultSize(0);
			}
			break;
		case 2:
			// 读取存在本地的收藏的提问列表
			ListDataManager.questionRefreshing = false;
			Message msg = new Message();
			// A cached list goes to questionListHandler as a what-2 message. With no cache, the
			// next page is fetched instead.
			if (getCollectedQuestions() != null) {
				msg.what = 2;
				msg.obj = getCollectedQuestions();
				ListDataManager.questionListHandler.sendMessage(msg);
			}
			// 如果本地没有数据，则重新加载数据
			else {
				ListDataManager.questionRefreshing = false;
				new QuestionThread(ListDataManager.questionHandler, 13, userId,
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

	// 从文件中取出questionList
	public List<Question> getCollectedQuestions() {
		String jsonQuestions = AppPreferences
				.getString("DF_MY_COLLECTION_QUESTION");
		List<Question> questions = null;

		// Returns null both when nothing was stored and when onPause stored the empty string, so
		// callers only test for null.
		if ((jsonQuestions == null) || (jsonQuestions.equals("")))
			return null;

		Gson gson = new Gson();
		questions = gson.fromJson(jsonQuestions,
				new TypeToken<List<Question>>() {
				}.getType());
		return questions;
	}

	@Override
	public void onPause() {
		super.onPause();

		Gson gson = new Gson();
		String jsonQuestions = "";

		// An empty list is stored as the empty string, which getCollectedQuestions turns into
		// null.
		if (ListDataManager.questionAdapter.getList().size() > 0) {
			jsonQuestions = gson
					.toJson(ListDataManager.questionAdapter.getList());
		}

		Log.d("资讯列表的json串", jsonQuestions);

		// 存到文件中
		AppPreferences.putString("DF_MY_COLLECTION_QUESTION",
				jsonQuestions);

		AppPreferences.putString("MyCollectionQuestionCurrentPageNo",
				"" + ListDataManager.questionPage);
		AppPreferences.putString("MyCollectionQuestionAllPageCount",
				"" + ListDataManager.questionPageCount);
	}

}
