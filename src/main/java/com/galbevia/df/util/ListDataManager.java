/*
 * Coordinates paged loading of four lists, news, knowledge, questions and answers, through static
 * state shared by every screen. A network result reaches fetchHandler as a Message; for code 200
 * it picks a branch from currentMode, records the page count, moves the page cursor and forwards
 * the items to listHandler with what 0 for a refresh or 1 for a load-more. listHandler then
 * replaces or extends the matching list, updates listView and notifies that list's adapter. The
 * question screen has its own pair, questionHandler and questionListHandler, bound to
 * questionListView. currentMode, listView, the refreshing flag and the adapter must be set before
 * a result arrives.
 */
package com.galbevia.df.util;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.galbevia.df.models.enums.DownloadListMode;
import com.galbevia.df.views.adapters.AnswerAdapter;
import com.galbevia.df.views.adapters.KnowledgesAdapter;
import com.galbevia.df.views.adapters.ListViewAdapter;
import com.galbevia.df.views.adapters.QuestionListAdapter;
import com.galbevia.df.views.widgets.AutoListView;
import com.galbevia.tools.interfaces.AnswerPackage;
import com.galbevia.tools.interfaces.KnowledgeListPackage;
import com.galbevia.tools.interfaces.NewsListPackage;
import com.galbevia.tools.interfaces.QuestionPackage;
import com.galbevia.tools.models.Answer;
import com.galbevia.tools.models.Knowledges;
import com.galbevia.tools.models.News;
import com.galbevia.tools.models.Question;

import java.util.ArrayList;
import java.util.List;
import com.galbevia.tools.models.TMPackage;
import android.widget.Toast;
import com.galbevia.df.MyApplication;

/**
 * 控制数据的获取与调度，提供给类实例之间，静实例间访问的可能全部设定为静态
 * 
 */
public class ListDataManager {
	private static String logTag = "ListDataManager";
	/**
	 * Both handlers call it without a null check, so it must be set before any message arrives.
	 */
	public static AutoListView listView;

	// 各列表共用的属性变量
	public static DownloadListMode currentMode = DownloadListMode.ZiXun;

	// 新闻列表数据属性
	public static List<News> newsList = new ArrayList<>();
	/**
	 * Last page received; listHandler gets the same reference through message.obj.
	 */
	public static List<News> fetchedNews = null;
	/**
	 * Total pages from the last successful response; only written in fetchHandler.
	 */
	public static int newsPageCount = 1;
	/**
	 * Next page to request: reset to 2 after a refresh and raised by one after each load-more.
	 * Example: a refresh followed by two load-mores leaves it at 4.
	 */
	public static int newsPage = 2;
	/**
	 * Selects replace (what 0) or append (what 1) in fetchHandler. It has to be set before the
	 * result arrives.
	 */
	public static boolean newsRefreshing = false;
	/**
	 * listHandler notifies it unconditionally, so it must be set before a news result arrives.
	 */
	public static ListViewAdapter newsAdapter = null;

	// 知识卷列表数据属性
	public static List<Knowledges> knowledgesList = new ArrayList<>();
	public static List<Knowledges> fetchedKnowledges = null;
	public static int knowledgesPageCount = 1;
	/**
	 * Same cursor rules as newsPage.
	 */
	public static int knowledgesPage = 2;
	public static boolean knowledgesRefreshing = false;
	public static KnowledgesAdapter knowledgesAdapter = null;

	// 问题列表数据属性
	public static List<Question> questionList = new ArrayList<>();
	public static List<Question> fetchedQuestions = null;
	public static int questionPageCount = 1;
	/**
	 * Also moved by questionHandler, so both question flows share this cursor.
	 */
	public static int questionPage = 2;
	public static boolean questionRefreshing = false;
	public static QuestionListAdapter questionAdapter = null;


	// 回答列表数据属性
	public static List<Answer> answerList = new ArrayList<>();
	public static List<Answer> fetchedAnswers = null;
	public static int answerPageCount = 1;
	/**
	 * Same cursor rules as newsPage.
	 */
	public static int answerPage = 2;
    public static boolean answerRefreshing = false;
	public static AnswerAdapter answerAdapter = null;

	/**
	 * Takes fetch results with what 200, whose obj is the package type matching currentMode, and
	 * forwards the list to listHandler. Any other what value is a failure. The no-argument Handler
	 * binds to the looper of the thread that first loads this class.
	 */
	public static Handler fetchHandler = new Handler() {
		// Held as handler fields, so a package stays referenced until the next message of its
		// type.
		NewsListPackage newsPackage = null;
		KnowledgeListPackage knowledgesPackage = null;
		QuestionPackage questionPackage = null;
		AnswerPackage answerPackage = null;
 
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				// The branch is chosen by currentMode at delivery time, so a result delivered
				// after a mode change is cast to the new mode's type; a mismatch is caught and
				// dropped.
				switch (currentMode){
				case ZiXun:
					try {
						// The cast is wrapped so that a package of another type than the current
						// mode expects is logged and dropped instead of thrown.
						newsPackage = (NewsListPackage) msg.obj;
					} catch (Exception e) {
						Log.e(logTag, e.toString());
						// This break leaves the switch on currentMode, and the break after it ends
						// the handling.
						break;
					}
					if (newsPackage != null) {
						// A package code other than 200 sends nothing on to listHandler.
						switch (newsPackage.getCode()) {
						case 200:
							newsPageCount = newsPackage.getPageCount();
							fetchedNews = newsPackage.getNewsList();
							Message message = new Message();
							// Example: with newsRefreshing true, newsPage becomes 2 and
							// listHandler replaces the list; with it false, newsPage goes from 2
							// to 3 and the items are appended.
							if (newsRefreshing == true) {
								newsPage = 2;
								message.what = 0;
							} else {
								++newsPage;
								message.what = 1;
							}
							message.obj = fetchedNews;
							listHandler.sendMessage(message);
							break;

						}
					}
					break;
				case Library:
					
					try {
						knowledgesPackage = (KnowledgeListPackage) msg.obj;
					} catch (Exception e) {
						Log.e(logTag, e.toString());
						break;
					}
					if (knowledgesPackage!= null) {
						switch (knowledgesPackage.getCode()) {
						case 200:
							knowledgesPageCount = knowledgesPackage.getPageCount();
							fetchedKnowledges = knowledgesPackage.getKnowledgesList();
							Message message = new Message();
							if (knowledgesRefreshing == true) {
								knowledgesPage = 2;
								message.what = 0;
							} else {
								++knowledgesPage;
								message.what = 1;
							}
							message.obj = fetchedKnowledges;
							listHandler.sendMessage(message);
							break;

						}
					}
					break;
				case Question:
					try {
						questionPackage = (QuestionPackage) msg.obj;
					} catch (Exception e) {
						Log.e(logTag, e.toString());
						break;
					}
					if (questionPackage  != null) {
						switch (questionPackage.getCode()) {
						case 200:
							questionPageCount = questionPackage.getPageCount();
							fetchedQuestions = questionPackage.getQuestionList();
							Message message = new Message();
							if (questionRefreshing == true) {
								questionPage = 2;
								message.what = 0;
							} else {
								++questionPage;
								message.what = 1;
							}
							message.obj = fetchedQuestions;
							listHandler.sendMessage(message);
							break;

						}
					}
					break;
					
				case Answer:
					
					try {
						answerPackage = (AnswerPackage) msg.obj;
					} catch (Exception e) {
						Log.e(logTag, e.toString());
						break;
					}
					if (answerPackage != null) {
						switch (answerPackage.getCode()) {
						case 200:
							answerPageCount = answerPackage.getPageCount();
							fetchedAnswers = answerPackage.getAnswerList();
							Message message = new Message();
							if (answerRefreshing == true) {
								answerPage = 2;
								message.what = 0;
							} else {
								++answerPage;
								message.what = 1;
							}
							message.obj = fetchedAnswers;
							listHandler.sendMessage(message);
							break;
						}
					}
					break;
				}
				break;
			default:
				// A failed request (400, 403, or 417 with a plain TMPackage) shows its message and
				// ends the list's refresh or load-more.
				if (msg.obj instanceof TMPackage) {
					Toast.makeText(MyApplication.getAppContext(), ((TMPackage) msg.obj).getMessage(), Toast.LENGTH_SHORT).show();
				}
				// Ends both states, covering whichever of refresh or load-more was pending.
				listView.onRefreshComplete();
				listView.onLoadComplete();
				break;
			}
		}
	};

	/**
	 * Applies a page of items to the list chosen by currentMode: what 0 replaces, 1 appends, 2
	 * replaces and sets the result size early; any other value leaves the list unchanged but still
	 * refreshes the view. A null obj counts as an empty page, so a refresh with no items empties
	 * the list.
	 */
	public static Handler listHandler = new Handler() {
		List<News> newsItems = null;
		List<Knowledges> knowledgesItems=null;
		List<Question> questionItems=null;
		List<Answer> answerItems =null;
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(final Message msg) {
			switch(currentMode){
			case ZiXun:
				// The sender must put a List of the current mode's element type in obj; the
				// unchecked cast does not verify it.
				newsItems = (List<News>) msg.obj;
				if (newsItems == null) {
					newsItems = new ArrayList<News>();
				}
				switch (msg.what) {
				case 0:
					listView.onRefreshComplete();
					newsList.clear();
					newsList.addAll(newsItems);
					break;
				case 1:
					listView.onLoadComplete();
					newsList.addAll(newsItems);
					break;
				case 2:
					listView.onRefreshComplete();
					newsList.clear();
					newsList.addAll(newsItems);
					listView.setResultSize(newsList.size());
					break;
				}
				// Uses the whole list's size, not the page's: 20 items plus an appended page of 10
				// gives 30.
				listView.setResultSize(newsList.size());
				listView.refreshDrawableState();
				// Throws if newsAdapter is still null.
				newsAdapter.notifyDataSetChanged();
				break;
			case Library:
				knowledgesItems = (List<Knowledges>) msg.obj;
				if (knowledgesItems == null) {
					knowledgesItems = new ArrayList<Knowledges>();
				}
				switch (msg.what) {
				case 0:
					listView.onRefreshComplete();
					knowledgesList.clear();
					knowledgesList.addAll(knowledgesItems);
					break;
				case 1:
					listView.onLoadComplete();
					knowledgesList.addAll(knowledgesItems);
					break;
				case 2:
					listView.onRefreshComplete();
					knowledgesList.clear();
					knowledgesList.addAll(knowledgesItems);
					listView.setResultSize(knowledgesList.size());
					break;
				}
				listView.setResultSize(knowledgesList.size());
				listView.refreshDrawableState();
				// Throws if knowledgesAdapter is still null.
				knowledgesAdapter.notifyDataSetChanged();
				break;

			case Question:
				
				questionItems = (List<Question>) msg.obj;
				if (questionItems == null) {
					questionItems = new ArrayList<Question>();
				}
				switch (msg.what) {
				case 0:
					listView.onRefreshComplete();
					questionList.clear();
					questionList.addAll(questionItems);
					break;
				case 1:
					listView.onLoadComplete();
					questionList.addAll(questionItems);
					break;
				case 2:
					listView.onRefreshComplete();
					questionList.clear();
					questionList.addAll(questionItems);
					listView.setResultSize(questionList.size());
					break;
				}
				listView.setResultSize(questionList.size());
				listView.refreshDrawableState();
				questionAdapter.notifyDataSetChanged();
				break;
			case Answer:
				answerItems = (List<Answer>) msg.obj;
				if(answerItems == null){
					answerItems = new ArrayList<Answer>();
				}
				switch(msg.what){
				case 0:
					 listView.onRefreshComplete();
					answerList.clear();
					answerList.addAll(answerItems);
					break;
				case 1:
					listView.onLoadComplete();
					answerList.addAll(answerItems);
					break;
				case 2:
					 listView.onRefreshComplete();
					answerList.clear();
					answerList.addAll(answerItems);
					 listView.setResultSize(answerList.size());
					break;
				}
				listView.setResultSize(answerList.size());
				listView.refreshDrawableState();
				// Throws if answerAdapter is still null.
				answerAdapter.notifyDataSetChanged();
				break;
			}		
		}
	};
	
	//问答专用
	 public static AutoListView questionListView;
	 
		/**
		 * Same flow as the Question branch of fetchHandler, but without checking currentMode. It
		 * feeds questionListHandler and questionListView, and shares questionList, questionPage
		 * and questionRefreshing with that branch.
		 */
		public static Handler questionHandler = new Handler() {

			QuestionPackage questionPackage = null;

			public void handleMessage(Message msg) {
				// A failed request carries a plain TMPackage: its message is shown and the list's
				// refresh or load-more ends.
				if (!(msg.obj instanceof QuestionPackage)) {
					if (msg.obj instanceof TMPackage) {
						Toast.makeText(MyApplication.getAppContext(), ((TMPackage) msg.obj).getMessage(), Toast.LENGTH_SHORT).show();
					}
					questionListView.onRefreshComplete();
					questionListView.onLoadComplete();
					return;
				}
				questionPackage = (QuestionPackage) msg.obj;
				if (questionPackage != null) {
					switch (questionPackage.getCode()) {
					case 200:
						// Since questionPage and questionRefreshing are shared with fetchHandler's
						// Question branch, a result reaching either handler moves the one cursor.
						questionPageCount = questionPackage.getPageCount();
						fetchedQuestions = questionPackage.getQuestionList();

						Message message = new Message();
						if (questionRefreshing == true) {
							questionPage = 2;
							message.what = 0;
						} else {
							++questionPage;
							message.what = 1;
						}
						message.obj = fetchedQuestions;
						questionListHandler.sendMessage(message);
						break;

					}
				}
			}
		};
		/**
		 * Applies question pages with the same what codes as listHandler, but independent of
		 * currentMode and targeting questionListView; it updates the same questionList and
		 * questionAdapter as listHandler's Question branch.
		 */
		public static Handler questionListHandler = new Handler() {

			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(final Message msg) {
				 List<Question> subList = (List<Question>) msg.obj;
				if (subList == null) {
					subList = new ArrayList<Question>();
				}
				switch (msg.what) {
				case 0:
					questionListView.onRefreshComplete();
					questionList.clear();
					questionList.addAll(subList);
					break;
				case 1:
					questionListView.onLoadComplete();
					questionList.addAll(subList);
					break;
				case 2:
					questionListView.onRefreshComplete();
					questionList.clear();
					questionList.addAll(subList);
					questionListView.setResultSize(questionList.size());
					break;
				}
				questionListView.setResultSize(questionList.size());
				questionListView.refreshDrawableState();
				questionAdapter.notifyDataSetChanged();

			}

		};
}
