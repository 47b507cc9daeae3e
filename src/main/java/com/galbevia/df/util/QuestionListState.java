/*
 * Holds static state shared by the paged question list: the view, its adapter, the backing list
 * and the page counters. queryHandler receives QuestionThread replies, updates the counters and
 * forwards each page of questions to listHandler, which edits questionList and refreshes the view.
 * listView and adapter must be assigned before any message arrives.
 */
package com.galbevia.df.util;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.galbevia.df.MyApplication;
import com.galbevia.df.views.adapters.QuestionListAdapter;
import com.galbevia.df.views.widgets.AutoListView;
import com.galbevia.tools.interfaces.QuestionPackage;
import com.galbevia.tools.models.Question;
import com.galbevia.tools.models.TMPackage;

import java.util.ArrayList;
import java.util.List;

/**
 * “我的问题”列表的状态：列表、适配器与页码，以及处理查询结果的两个 Handler
 */
public class QuestionListState {
	/**
	 * Both handlers dereference this, so the owning screen must set it before any query runs.
	 */
	public static AutoListView listView;
	public static List<Question> questionList = new ArrayList<Question>();
	public static QuestionListAdapter adapter;
	/**
	 * Reset to 2 after a successful refresh and raised by one after each successful load, e.g.
	 * refresh gives 2, then a load gives 3.
	 */
	public static int currentPage = 2;
	public static int allPageCount = 1;
	/**
	 * Decides how queryHandler treats the next good reply: true replaces the list, false appends
	 * to it.
	 */
	public static boolean isRefresh = false;

	/**
	 * QuestionThread 的结果：200 时更新页码并把问题交给 listHandler（0 刷新，1 加载）
	 */
	public static Handler queryHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 200 && msg.obj instanceof QuestionPackage) {
				QuestionPackage questionPackage = (QuestionPackage) msg.obj;
				allPageCount = questionPackage.getPageCount();
				// Forwarded rather than applied here, so listHandler also serves cached lists sent
				// with code 2.
				Message message = new Message();
				if (isRefresh) {
					currentPage = 2;
					message.what = 0;
				} else {
					++currentPage;
					message.what = 1;
				}
				message.obj = questionPackage.getQuestionList();
				listHandler.sendMessage(message);
			} else {
				// Any other reply ends both the refresh and the load state, so either gesture can
				// be retried; a TMPackage reply also shows its message.
				Log.e("QuestionListState", "查询失败：" + msg.what);
				listView.onRefreshComplete();
				listView.onLoadComplete();
				if (msg.obj instanceof TMPackage) {
					Toast.makeText(MyApplication.getAppContext(), ((TMPackage) msg.obj).getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	/**
	 * 0 替换列表并结束刷新，1 追加并结束加载，2 显示缓存的列表
	 */
	public static Handler listHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			List<Question> questions = (List<Question>) msg.obj;
			// A null page counts as empty, so a reply without questions still ends the refresh or
			// load.
			if (questions == null) {
				questions = new ArrayList<Question>();
			}
			switch (msg.what) {
			case 0:
			case 2:
				listView.onRefreshComplete();
				questionList.clear();
				questionList.addAll(questions);
				break;
			case 1:
				listView.onLoadComplete();
				questionList.addAll(questions);
				break;
			}
			// Receives the size of the whole list, so the footer shows its end text only while
			// questionList is empty.
			listView.setResultSize(questionList.size());
			adapter.notifyDataSetChanged();
		}
	};
}
