/*
 * Shows the signed-in user's own questions in a paged AutoListView. The list view, adapter, list,
 * page counters and handlers all live in static fields of QuestionListState, so this fragment
 * shares that state with the code behind those handlers. onCreateView inflates the layout and
 * reads the user ID, and onResume, which needs that inflated view, rebinds the list, clears it and
 * asks for page 1. Queries run on a QuestionThread that reports to QuestionListState.queryHandler:
 * onRefresh restarts from page 1 and onLoad asks for currentPage. onPause saves the adapter's list
 * as JSON, plus both counters, to preferences.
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
import com.galbevia.df.util.AppPreferences;
import com.galbevia.df.util.QuestionListState;
import com.galbevia.df.views.adapters.QuestionListAdapter;
import com.galbevia.df.views.widgets.AutoListView;
import com.galbevia.tools.models.Question;
import com.galbevia.tools.models.TotalUser;

import java.util.List;

public class MyQuestionFragment extends Fragment implements AutoListView.OnLoadListener,
        AutoListView.OnRefreshListener {

    /**
     * Set to -1 when there is no stored user or no inner user, and passed to both the adapter and
     * each QuestionThread.
     */
    private int userID;

	public MyQuestionFragment() {
		rootView = null;
	}

	public View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_answer_and_question,
				container, false);
        TotalUser user = AppPreferences.getUser(getActivity());
        if(user!=null && user.getUser()!=null){
            userID = user.getUser().getUserID();
            Log.d("userID",userID+"");
        }else {
            userID = -1;
            Log.d("userID",userID+"");
        }
        
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
        QuestionListState.listView = (AutoListView) rootView.findViewById(
				R.id.fragment_answer_and_question_list);
		// The shared list is emptied before a new adapter wraps it, so rows from an earlier resume
		// are gone before fresh results arrive.
		QuestionListState.questionList.clear();
		// 创建adapter
        QuestionListState.adapter = new QuestionListAdapter(getActivity(), QuestionListState.questionList, userID);
        QuestionListState.listView.setAdapter(QuestionListState.adapter);
		QuestionListState.listView.setOnRefreshListener(this);
		QuestionListState.listView.setOnLoadListener(this);
		// 设置默认
        QuestionListState.currentPage = 2;
        QuestionListState.allPageCount = 1;
		// 加载第一页
		loadFirstPage();
	}

	private void loadFirstPage() {
		loadPage(0);
	}

	/**
	 * desPage picks the mode: 0 refreshes from page 1, and 1 loads currentPage only if
	 * allPageCount reaches it. 2 posts the cached list to listHandler as what=2, or queries
	 * currentPage when nothing is cached, and any other value does nothing. The user ID is re-read
	 * first, so a login change since onCreateView takes effect.
	 */
	private void loadPage(int desPage) {
        TotalUser user = AppPreferences.getUser(getActivity());
        if(user!=null && user.getUser()!=null){
            userID = user.getUser().getUserID();
            Log.d("userID",userID+"");
        }else {
            userID = -1;
            Log.d("userID",userID+"");
        }
        switch (desPage) {
		case 1:
			// Example: right after a refresh, currentPage is 2 and allPageCount is 1. Unless
			// allPageCount has been raised since, 1 >= 2 fails, and load-more ends at once with a
			// result size of 0.
			if (QuestionListState.allPageCount >= QuestionListState.currentPage) {
				QuestionListState.isRefresh = false;
				// 线程 载入选择页列表项
				QuestionThread queryThread = new QuestionThread(QuestionListState.queryHandler, 9,userID, QuestionListState.currentPage);
				queryThread.start();
			} else {
				QuestionListState.listView.onLoadComplete();
                QuestionListState.listView.setResultSize(0);
			}
			break;
		case 0:
			// isRefresh is true only on this path; both other fetch paths clear it before
			// querying.
			QuestionListState.isRefresh = true;
            QuestionListState.currentPage = 2;
            QuestionListState.allPageCount = 1;
			// 线程 载入选择页列表项
			QuestionThread queryThread = new QuestionThread(QuestionListState.queryHandler, 9,userID, 1);
			queryThread.start();
			break;
		case 2:
            QuestionListState.isRefresh = false;
			Message mess = new Message();
			if (getCachedQuestions() != null) {
				mess.what = 2;
				mess.obj = getCachedQuestions();
                QuestionListState.listHandler.sendMessage(mess);
			} else {
                QuestionListState.isRefresh = false;
				// 线程 载入选择页列表项
				QuestionThread queryThread1 = new QuestionThread(QuestionListState.queryHandler, 9,userID, QuestionListState.currentPage);
				queryThread1.start();
			}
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

	/**
	 * Returns null when nothing is stored or the stored text is empty. Because onPause() stores "" for
	 * an empty list, an empty list reads back as null.
	 */
	public List<Question> getCachedQuestions() {
		final String str = AppPreferences.getString("DF_MY_QUESTION");
		if (str != null && !str.equals("")) {
			return new Gson()
					.fromJson(str,
							new TypeToken<List<Question>>() {
							}.getType());
		}
		return null;
	}

	@Override
	public void onPause() {
		super.onPause();
		String json = "";
		Gson gson = new Gson();
        if (QuestionListState.adapter.getList().size() > 0) {
            json = gson.toJson(QuestionListState.adapter.getList());
		}
		Log.d("资讯列表的json串", json);
		AppPreferences.putString("DF_MY_QUESTION", json);

		AppPreferences.putString("MyQuestionListCurrentPageNo", "" + QuestionListState.currentPage);
		// A negative total page count is stored as 0, and both counters are saved as decimal
		// strings.
		if (QuestionListState.allPageCount <= 0)
            QuestionListState.allPageCount = 0;
		AppPreferences.putString("MyQuestionListAllPageCount", "" + QuestionListState.allPageCount);
	}

}
