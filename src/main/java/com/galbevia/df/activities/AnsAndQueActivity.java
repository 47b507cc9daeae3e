/*
 * The activity's work runs in a fixed order. onCreate sets userId to the stored user's id, or -1
 * when none is stored, then binds the title bar and views, and loadQuestion fills the header and
 * asks for the first answer page. Paging goes through loadAnswers, which writes mode and page
 * counters into ListDataManager and gives QuestionThread the shared fetchHandler, so answer pages
 * never reach this activity directly. Collect and like clicks change local state first and start a
 * LikeThread whose reply arrives on resultHandler, which reverses the change when the reply
 * reports failure.
 */
package com.galbevia.df.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galbevia.df.MyApplication;
import com.galbevia.df.R;
import com.galbevia.df.tasks.LikeThread;
import com.galbevia.df.tasks.QuestionThread;
import com.galbevia.df.util.ListDataManager;
import com.galbevia.df.util.AppPreferences;
import com.galbevia.df.models.enums.DownloadListMode;
import com.galbevia.df.views.adapters.AnswerAdapter;
import com.galbevia.df.views.widgets.AutoListView;
import com.galbevia.tools.interfaces.LikePackage;
import com.galbevia.tools.models.Answer;
import com.galbevia.tools.models.Question;
import com.galbevia.tools.models.TotalUser;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Shows one question read from AppPreferences, up to five of its images and a paged answer list. A
 * logged-in user can collect the question and like answers. The list view, adapter, list and
 * paging state are static fields in ListDataManager, so they are shared with its fetchHandler.
 */
public class AnsAndQueActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AutoListView.OnLoadListener, AutoListView.OnRefreshListener {
    // LOG
    public static String logTag = "AnsAndQueActivity";

    private TextView askerNameView;
    private TextView askerTimeView;
    private TextView askerAreaView;
    private TextView askerContentView;
    /**
     * Set once by loadQuestion and may be null. loadAnswers checks it before building a request.
     */
    private Question question;

    private Button myAnsButton;

    private LinearLayout picListLayout;
    /**
     * Five fixed slots. Slot i shows imgList.get(i) and opens it in PicActivity when tapped.
     */
    private ImageView[] askerPicViews;

    /**
     * The question's image URLs. onClick checks the size before each index read.
     */
    private List<String> imgList;

    /**
     * The most recent LikeThread reply. It is read only inside resultHandler.
     */
    private LikePackage likeResult;


    // 标题栏文字
    private TextView titleView;
    private TextView viewTitleView;
    private ImageButton emailButton;
    private ImageButton personalCenterButton;

    // 标题栏按钮
    private ImageButton backButton;
    private ImageButton zanButton;
    private ImageButton collectButton;
    private ImageButton shareButton;

    private ImageView askerAvatarView;

    private int pendingCollect = 1;

    /**
     * -1 stands for no logged-in user. Every click and request path reads the stored user again,
     * so a login or logout while the screen is open is seen on the next action.
     */
    private int userId;

    /**
     * Runs on the main thread for LikeThread replies. what 200 means the request went through and
     * the server's message is shown; any other what is treated as a failed collect or like.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    // A null obj under 200 shows the network toast instead of a message.
                    if (msg.obj != null) {
                        // HTTP通讯成功
                        likeResult = (LikePackage) msg.obj;
                        Toast.makeText(AnsAndQueActivity.this,
                                likeResult.getMessage(), Toast.LENGTH_SHORT).show();


                    } else {
                        // HTTP内容有问题
                        Toast.makeText(AnsAndQueActivity.this, "请检查网络！", Toast.LENGTH_SHORT).show();

                    }
                    break;
                default:
                    // A LikePackage under a non-200 what leads to a rollback. Any other obj only
                    // shows the network toast.
                    if (msg.obj instanceof LikePackage) {
                        // HTTP通讯成功
                        likeResult = (LikePackage) msg.obj;
                        // choice 1 is a collect reply. Mode 0 undoes a collect, putting the icon,
                        // count and flag back to not collected; any other mode undoes an
                        // uncollect.
                        if (likeResult.getChoice() == 1) {
                            if (likeResult.getMode() == 0) {
                                shareButton
                                        .setImageResource(R.mipmap.collect);
                                question.setCollectNum(question.getCollectNum()
                                        - 1);
                                question.setIsCollect(0);
                                Toast.makeText(AnsAndQueActivity.this, "收藏失败", Toast.LENGTH_SHORT)
                                        .show();
                            } else {
                                shareButton
                                        .setImageResource(R.mipmap.shoucang_orange);
                                question.setCollectNum(question.getCollectNum()
                                        + 1);
                                question.setIsCollect(1);
                                Toast.makeText(AnsAndQueActivity.this, "取消收藏失败", Toast.LENGTH_SHORT)
                                        .show();
                            }
                        } else {

                            // The failed like names its answer, whose isLike flag and count are
                            // put back.
                            for (Answer answer : ListDataManager.answerList) {
                                if (answer.getAnswerID() == likeResult.getNoticeID()) {
                                    answer.setIsLike(0);
                                    answer.setLikedNum(answer.getLikedNum() - 1);
                                }
                            }
                            // Redraws the list so the restored count and like state appear.
                            ListDataManager.answerAdapter.notifyDataSetChanged();
                            Toast.makeText(AnsAndQueActivity.this,
                                    "点赞失败，请检查网络！", Toast.LENGTH_SHORT).show();

                        }
                    } else {
                        // HTTP内容有问题
                        Toast.makeText(AnsAndQueActivity.this, "请检查网络！", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ans_and_que);
        // 添加Activity到堆栈
        MyApplication.getInstance().addActivity(this);

        // 获取用戶信息
        TotalUser currentUser = AppPreferences.getUser(this);
        if (currentUser != null && currentUser.getUser() != null) {
            // 获取用戶ID
            userId = currentUser.getUser().getUserID();
            Log.d("userID", userId + "");
        } else {
            // 未登录用户ID记为-1
            userId = -1;
            Log.d("userID", userId + "");
        }

        // initTitleBar and initViews must precede loadQuestion. It sets shareButton's icon and
        // viewTitleView's text, and loadAnswers uses ListDataManager.listView, and all of these
        // would still be null.
        initTitleBar();
        initViews();
        loadQuestion();
    }

    private void initViews() {
        askerNameView = (TextView) findViewById(R.id.tv_asker_name);
        askerAvatarView = (ImageView) findViewById(R.id.img_who_ask);
        askerTimeView = (TextView) findViewById(R.id.tv_asker_time);
        askerContentView = (TextView) findViewById(R.id.tv_asker_content);
        askerAreaView = (TextView) findViewById(R.id.tv_asker_area);
        picListLayout = (LinearLayout) findViewById(R.id.layout_piclist);

        // Fixed at five views, so a question with more pictures shows only the first five.
        askerPicViews = new ImageView[5];
        askerPicViews[0] = (ImageView) findViewById(R.id.pic_from_asker_1);
        askerPicViews[1] = (ImageView) findViewById(R.id.pic_from_asker_2);
        askerPicViews[2] = (ImageView) findViewById(R.id.pic_from_asker_3);
        askerPicViews[3] = (ImageView) findViewById(R.id.pic_from_asker_4);
        askerPicViews[4] = (ImageView) findViewById(R.id.pic_from_asker_5);

        // All five share onClick, which picks the image index from the view id.
        for (int i = 0; i < 5; i++) {
            askerPicViews[i].setOnClickListener(this);
        }


        myAnsButton = (Button) findViewById(R.id.btn_to_my_ans);
        myAnsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 获取用戶信息
                TotalUser currentUser = AppPreferences.getUser(AnsAndQueActivity.this);
                if (currentUser != null && currentUser.getUser() != null) {
                    // 获取用戶ID
                    int userID = currentUser.getUser().getUserID();
                    if (!TextUtils.isEmpty(userID + "")) {
                        // 跳指定用戶的回答列表
                        Intent i = new Intent(AnsAndQueActivity.this, MyAnsActivity.class);
                        i.putExtra("questionID", question.getQuestionID());
                        // Request code 2 is what onActivityResult checks to reload the answers on
                        // return from MyAnsActivity.
                        startActivityForResult(i, 2);
                    } else {
                        Toast.makeText(AnsAndQueActivity.this, "请您先登录", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(AnsAndQueActivity.this, "请您先登录", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The static ListDataManager fields are replaced each time this activity is created, so
        // the newest instance owns the list view and adapter. Clearing the shared list drops
        // answers left over from an earlier question.
        ListDataManager.listView = (AutoListView) findViewById(R.id.answer_list);
        ListDataManager.answerList.clear();
        // The adapter is given the shared answerList, the same list that onItemClick and
        // resultHandler edit before calling notifyDataSetChanged.
        ListDataManager.answerAdapter = new AnswerAdapter(this,
                ListDataManager.answerList);
        ListDataManager.listView.setAdapter(ListDataManager.answerAdapter);
        // 添加窗口点击事件，及相关监听器
        ListDataManager.listView.setOnItemClickListener(this);
        ListDataManager.listView.setOnLoadListener(this);
        ListDataManager.listView.setOnRefreshListener(this);
    }

    private void loadQuestion() {
        // 获取全局library
        AppPreferences.initBitmaps();
        // 取出被选中的question
        question = AppPreferences.getQuestion(this);
        if (question != null) {
            // 导入图片，重新刷新是否已读回答数
            if (question.getIsCollect() == 0) {
                shareButton.setImageResource(R.mipmap.collect);
            } else {
                shareButton
                        .setImageResource(R.mipmap.shoucang_orange);
            }
            // A positive isReadAns starts a QuestionThread with code 21 for this user and
            // question. Its handler only logs the outcome and changes no view.
            if (question.getIsReadAns() > 0) {
                QuestionThread questionThread = new QuestionThread(
                        new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                switch (msg.what) {
                                    case 200:
                                        Log.d(logTag, "成功重置回答数！");

                                        break;
                                    case 403:
                                        Log.e(logTag, "拒绝访问");
                                        break;
                                    case 400:
                                        // 请求的数据有问题
                                        Log.e(logTag, "请求的数据有问题！");
                                        break;
                                    default:
                                        Log.e(logTag, "未知异常");
                                        break;
                                }
                            }
                        },
                        21, userId,
                        question.getQuestionID());
                questionThread.start();
            }
            // The collect listener is attached only when a question has loaded, so the tb_share
            // click never runs while question is null.
            shareButton.setOnClickListener(this);
            // Uses the nickname plus the "的提问" suffix when a nickname is set. Otherwise it shows
            // the bare user name; for example, an empty nickname and user name "abc" gives "abc".
            viewTitleView.setText(TextUtils.isEmpty(question.getUser().getNickName()) ? question.getUser().getUserName() : (question.getUser().getNickName() + "的提问"));
            askerNameView.setText(TextUtils.isEmpty(question.getUser().getNickName()) ? question.getUser().getUserName() : question.getUser().getNickName());
            askerTimeView.setText(question.getAskTime());
            askerAreaView.setText(question.getUser().getUserArea());
            askerContentView.setText(question.getQuestion());
            // The default icon is set first, so it stays when the picture URL is empty or contains
            // "/null".
            askerAvatarView.setImageResource(R.mipmap.icon_default);
            if (askerAvatarView != null && !TextUtils.isEmpty(question.getUser().getPicture())) {
                String userImgUrl = question.getUser().getPicture();
                if (!userImgUrl.contains("/null")) {
                    askerAvatarView.setTag(userImgUrl);
                    Log.d("userImgUrl", userImgUrl);
                    AppPreferences.newsBitmap.display(askerAvatarView, question.getUser().getPicture());
                }
            }


            // 加载图片列表
            imgList = question.getImgList();
            if (imgList != null && imgList.size() > 0) {
                picListLayout.setVisibility(View.VISIBLE);


                // Loads images 0 to size − 1 in order. A list longer than 5 shows its first five.
                switch (imgList.size()) {
                    case 1:
                        loadAskerPic(0);
                        break;
                    case 2:
                        loadAskerPic(0);
                        loadAskerPic(1);
                        break;
                    case 3:
                        loadAskerPic(0);
                        loadAskerPic(1);
                        loadAskerPic(2);
                        break;
                    case 4:
                        loadAskerPic(0);
                        loadAskerPic(1);
                        loadAskerPic(2);
                        loadAskerPic(3);
                        break;
                    default:
                    case 5:
                        loadAskerPic(0);
                        loadAskerPic(1);
                        loadAskerPic(2);
                        loadAskerPic(3);
                        loadAskerPic(4);
                        break;
                }
            }

            // 加载最新回复
            loadAnswers(0);
        } else {
            question = null;
        }
    }

    /**
     * Back gets its own listener here, while the share button's listener is attached later in
     * loadQuestion. The placeholder title stays only if no question loads.
     */
    private void initTitleBar() {
        backButton = (ImageButton) findViewById(R.id.tb_back);
        viewTitleView = (TextView) findViewById(R.id.tb_view_title);
        titleView = (TextView) findViewById(R.id.tb_title);
        emailButton = (ImageButton) findViewById(R.id.tb_email);
        personalCenterButton = (ImageButton) findViewById(R.id.tb_personalcenter);

        zanButton = (ImageButton) findViewById(R.id.tb_zan);
        collectButton = (ImageButton) findViewById(R.id.tb_collect);
        shareButton = (ImageButton) findViewById(R.id.tb_share);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        viewTitleView.setText("某某某的提问");
        titleView.setVisibility(View.GONE);
        emailButton.setVisibility(View.GONE);
        personalCenterButton.setVisibility(View.GONE);
        zanButton.setVisibility(View.GONE);
        collectButton.setVisibility(View.GONE);
    }

    /**
     * The caller passes an i below imgList.size(). loadQuestion's switch calls it only for indexes
     * 0 up to the smaller of size − 1 and 4.
     */
    private void loadAskerPic(int i) {
        askerPicViews[i].setTag(imgList.get(i));
        AppPreferences.listBitmap.display(askerPicViews[i], imgList.get(i));
    }



    /**
     * pageModeCode 0 refreshes from page 1 and 1 loads the next page. Any other value only
     * refreshes userId and sets the mode, without sending a request.
     */
    private void loadAnswers(int pageModeCode) {
        // 获取用戶信息
        TotalUser currentUser = AppPreferences.getUser(this);
        if (currentUser != null && currentUser.getUser() != null) {
            // 获取用戶ID
            userId = currentUser.getUser().getUserID();
            Log.d("userID", userId + "");
        } else {
            // 未登录用户ID记为-1
            userId = -1;
            Log.d("userID", userId + "");
        }
        // 获取最新回复
        ListDataManager.currentMode = DownloadListMode.Answer;
        switch (pageModeCode) {
            // 刷新消息列表
            case 0:
                // With no question, the refresh indicator is closed instead of sending a request.
                if (question == null) {
                    ListDataManager.listView.onRefreshComplete();
                    break;
                }
                // answerPage is the next page to request and answerPageCount the highest page
                // allowed. A refresh requests page 1 and leaves next page 2 with count 1.
                ListDataManager.answerPage = 2;
                ListDataManager.answerPageCount = 1;
                // true marks a refresh reply, and the scroll branch sets it false for an appended
                // page.
                ListDataManager.answerRefreshing = true;
                new QuestionThread(ListDataManager.fetchHandler,
                        10, userId,
                        question.getQuestionID(), 1).start();
                break;
            // 滚动加载
            case 1:
                // With the values a refresh leaves (page 2, count 1), the test 1 >= 2 fails. A
                // further page is requested only once answerPageCount has reached answerPage.
                if (ListDataManager.answerPageCount >= ListDataManager.answerPage && question != null) {
                    ListDataManager.answerRefreshing = false;
                    new QuestionThread(ListDataManager.fetchHandler,
                            10, userId,
                            question.getQuestionID(), ListDataManager.answerPage).start();
                } else {
                    // No page is left to request, so the load state ends and a result size of 0 is
                    // passed to the list view.
                    ListDataManager.listView.onLoadComplete();
                    ListDataManager.listView.setResultSize(0);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoad() {
        loadAnswers(1);
    }

    @Override
    public void onRefresh() {
        loadAnswers(0);
    }

    @Override
    public void onClick(View view) {
        // The Intent targets PicActivity for the picture cases. The collect case ignores it.
        Intent i = new Intent(this, PicActivity.class);
        Bundle b = new Bundle();
        switch (view.getId()) {
            case R.id.tb_share:
                // 获取用戶信息
                TotalUser currentUser = AppPreferences.getUser(AnsAndQueActivity.this);
                if (currentUser != null && currentUser.getUser() != null) {
                    // 获取用戶ID
                    userId = currentUser.getUser().getUserID();
                    Log.d("userID", userId + "");
                } else {
                    // 未登录用户ID记为-1
                    userId = -1;
                    Log.d("userID", userId + "");
                }
                // The icon, count and flag change before the request, and the LikeThread's last
                // argument is 0 to collect and 1 to uncollect. resultHandler reverses the change
                // when a failure reply arrives.
                if (userId != -1) {
                    pendingCollect = 0;
                    // 提问收藏
                    if (question.getIsCollect() == 0) {
                        question.setIsCollect(1);
                        question.setCollectNum(question.getCollectNum() + 1);
                        shareButton.setImageResource(R.mipmap.shoucang_orange);
                        new LikeThread(resultHandler, userId,
                                question.getQuestionID(), 10,
                                8, 0).start();
                    } else {
                        question.setIsCollect(0);
                        question.setCollectNum(question.getCollectNum() - 1);
                        shareButton.setImageResource(R.mipmap.collect);
                        new LikeThread(resultHandler, userId,
                                question.getQuestionID(), 10,
                                8, 1).start();
                    }
                } else {
                    Toast.makeText(this, "您尚未登录！", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.pic_from_asker_1:
                // Each picture case opens PicActivity only if the index exists and its URL is
                // non-empty. For example, with two images a tap on slot 3 does nothing.
                if (imgList.size() >= 1 && !TextUtils.isEmpty(imgList.get(0))) {
                    b.putString("url", imgList.get(0));
                    i.putExtras(b);
                    startActivity(i);
                    overridePendingTransition(R.anim.scale_in, R.anim.alpha_out);
                }
                break;
            case R.id.pic_from_asker_2:
                if (imgList.size() >= 2 && !TextUtils.isEmpty(imgList.get(1))) {
                    b.putString("url", imgList.get(1));
                    i.putExtras(b);
                    startActivity(i);
                    overridePendingTransition(R.anim.scale_in, R.anim.alpha_out);
                }
                break;
            case R.id.pic_from_asker_3:
                if (imgList.size() >= 3 && !TextUtils.isEmpty(imgList.get(2))) {
                    b.putString("url", imgList.get(2));
                    i.putExtras(b);
                    startActivity(i);
                    overridePendingTransition(R.anim.scale_in, R.anim.alpha_out);
                }
                break;
            case R.id.pic_from_asker_4:
                if (imgList.size() >= 4 && !TextUtils.isEmpty(imgList.get(3))) {
                    b.putString("url", imgList.get(3));
                    i.putExtras(b);
                    startActivity(i);
                    overridePendingTransition(R.anim.scale_in, R.anim.alpha_out);
                }
                break;
            case R.id.pic_from_asker_5:
                if (imgList.size() >= 5 && !TextUtils.isEmpty(imgList.get(4))) {
                    b.putString("url", imgList.get(4));
                    i.putExtras(b);
                    startActivity(i);
                    overridePendingTransition(R.anim.scale_in, R.anim.alpha_out);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // List positions run one ahead of answer indexes, so position i maps to answer i − 1.
        // Position 0, and any position past the last answer, returns without action.
        if (i - 1 >= ListDataManager.answerAdapter.getAnswers().size() || i - 1 < 0) {
            return;
        }
        TotalUser currentUser = AppPreferences.getUser(AnsAndQueActivity.this);
        if (currentUser != null && currentUser.getUser() != null) {
            // 获取用戶ID
            userId = currentUser.getUser().getUserID();
            Log.d("userID", userId + "");
        } else {
            // 未登录用户ID记为-1
            userId = -1;
            Log.d("userID", userId + "");
        }
        if (userId != -1) {
            // Only isLike 0 sends a like. 1 and any other value show an already-liked toast.
            if (ListDataManager.answerList.get(i - 1).getIsLike() == 1) {
                Toast.makeText(getBaseContext(), "您已经点过赞了!", Toast.LENGTH_SHORT).show();
            } else if (ListDataManager.answerList.get(i - 1).getIsLike() == 0) {
                // 回答点赞
                ListDataManager.answerList.get(i - 1).setIsLike(1);
                ListDataManager.answerList.get(i - 1).setLikedNum(ListDataManager.answerList.get(i - 1).getLikedNum() + 1);
                ListDataManager.answerAdapter.notifyDataSetChanged();
                // The like is applied locally before the request. On failure resultHandler resets
                // isLike and the count of the answer it names. The success toast below appears
                // before the server has answered.
                new LikeThread(resultHandler, userId,
                        ListDataManager.answerList.get(i - 1).getAnswerID(), 19,
                        7, 0).start();

                Toast.makeText(AnsAndQueActivity.this, "点赞成功！", Toast.LENGTH_SHORT)
                        .show();
            } else {
                Toast.makeText(this, "您已经点过赞了！", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "您尚未登录！", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Either condition triggers a full reload: coming back from MyAnsActivity (request 2), or
        // any RESULT_CANCELED. The page fields are reset again inside loadAnswers(0).
        if (requestCode==2 || resultCode==RESULT_CANCELED){
            ListDataManager.answerPage = 2;
            ListDataManager.answerPageCount = 1;
            loadAnswers(0);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // umeng
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // umeng
        MobclickAgent.onPause(this);
    }

    @Override
    public void onBackPressed() {
        // RESULT_CANCELED is set before finish, so the caller receives it.
        setResult(RESULT_CANCELED);
        // The exit transition is set before finish so it replaces the default animation for this
        // close.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 从堆栈中移除该Activity
        MyApplication.getInstance().removeActivity(this);
    }
}
