/*
 * Shows the user's collected items in a two-page swipe view, with page 0 the question-and-answer
 * list and page 1 the article list, and keeps a radio group and the pager in step in both
 * directions. The toolbar is cut down to a back button and a fixed title. The Back key first
 * scrolls the current page's list to the top if it is at least two screen heights down, and only
 * otherwise closes the screen. The lists it reads and scrolls are static fields of
 * ListDataManager, which this class only reads. A result for request 2 writes an edited item back
 * into the shared knowledges list and refreshes its adapter.
 */
package com.galbevia.df.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galbevia.df.MyApplication;
import com.galbevia.df.R;
import com.galbevia.df.fragments.AnswerAndQuestionFragment;
import com.galbevia.df.fragments.ArticleFragment;
import com.galbevia.df.util.ListDataManager;
import com.galbevia.df.util.ScreenUtil;
import com.galbevia.tools.models.Knowledges;
import com.galbevia.tools.models.News;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏(这里用的是知识库)
 */
public class MyCollectionActivity extends FragmentActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener {

    private ImageButton backButton;// 返回按钮
    private TextView viewTitle;// VIEW标题
    private TextView toolbarTitle;// toolbar标题
    private ImageButton emailButton;// 消息
    private ImageButton personalCenterButton;//个人中心按钮
    private ImageButton zanButton;// 点赞
    private ImageButton collectButton;// 收藏
    private ImageButton shareButton;// 分享

    private RadioGroup tabRadioGroup;// RadioGroup切换
    private RadioButton answerRadio;
    private RadioButton articleRadio;

    /**
     * The list index is the page index: 0 is the question-and-answer fragment and 1 the article
     * fragment. onCheckedChanged, onPageSelected and onKeyDown all rely on this order.
     */
    private List<Fragment> fragments;
    private ViewPager viewPager;
    private FragmentPagerAdapter pagerAdapter;

    private AnswerAndQuestionFragment answerAndQuestionFragment;
    private ArticleFragment articleFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycollection);
        // Registered here and removed in onDestroy, so MyApplication holds this activity only for
        // its lifetime.
        MyApplication.getInstance().addActivity(this);
        initToolbar();//初始化toolbar
        initPager();//初始化pager
    }

    /**
     * Binds the shared toolbar views by id and hides every control except the back button and the
     * view title. The back button goes through onBackPressed so the slide animation plays.
     */
    private void initToolbar() {
        backButton = (ImageButton) findViewById(R.id.tb_back);
        viewTitle = (TextView) findViewById(R.id.tb_view_title);
        toolbarTitle = (TextView) findViewById(R.id.tb_title);
        emailButton = (ImageButton) findViewById(R.id.tb_email);
        personalCenterButton = (ImageButton) findViewById(R.id.tb_personalcenter);
        zanButton = (ImageButton) findViewById(R.id.tb_zan);
        collectButton = (ImageButton) findViewById(R.id.tb_collect);
        shareButton = (ImageButton) findViewById(R.id.tb_share);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        viewTitle.setText("我的收藏");
        toolbarTitle.setVisibility(View.GONE);
        emailButton.setVisibility(View.GONE);
        personalCenterButton.setVisibility(View.GONE);
        zanButton.setVisibility(View.GONE);
        collectButton.setVisibility(View.GONE);
        shareButton.setVisibility(View.GONE);
    }

    /**
     * Builds both fragments and adds them in page order, then wires two listeners: the radio group
     * moves the pager, and the pager's page-selected callback checks the matching radio button.
     */
    private void initPager() {
        viewPager = (ViewPager) findViewById(R.id.mycollection_viewpager);
        tabRadioGroup = (RadioGroup) findViewById(R.id.mycollection_radioGroup);
        tabRadioGroup.setOnCheckedChangeListener(this);
        articleRadio = (RadioButton) findViewById(R.id.btn_radio_article);
        answerRadio = (RadioButton) findViewById(R.id.btn_radio_answer_and_question);
        fragments = new ArrayList<Fragment>();
        articleFragment = new ArticleFragment();
        answerAndQuestionFragment = new AnswerAndQuestionFragment();
        //问答
        fragments.add(answerAndQuestionFragment);
        //文章
        fragments.add(articleFragment);
        // getItem hands back the instances held in the fragments list, so each page shows the
        // fragment that initPager created.
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int arg0) {
                return fragments.get(arg0);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
            @Override
            public void onPageSelected(int arg0) {
                // Checking a radio button here fires onCheckedChanged, which calls setCurrentItem
                // with this same page index.
                switch (viewPager.getCurrentItem()) {
                    case 0:
                        answerRadio.setChecked(true);
                        articleRadio.setChecked(false);
                        break;
                    case 1:
                        articleRadio.setChecked(true);
                        answerRadio.setChecked(false);
                        break;
                }
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps radio ids to page indexes in the same order as the fragments list; any other id
        // leaves the pager where it is.
        switch (checkedId) {
            case R.id.btn_radio_answer_and_question:
                viewPager.setCurrentItem(0);
                break;
            case R.id.btn_radio_article:
                viewPager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Example: on a 1920-pixel-high screen, the list must be 3840 pixels or more from its top
     * before Back scrolls it up instead of finishing. A zero height from ScreenUtil is treated as
     * unknown and always leads to finish().
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (viewPager.getCurrentItem() == 0) {
                int height = ScreenUtil.getScreenHeight(this);
                if (height != 0 && getScrollOffset(0) >= 2 * height) {
                    Toast.makeText(MyCollectionActivity.this, "回到顶部", Toast.LENGTH_SHORT).show();
                    // Only scrolls, and the activity stays open; a later Back press, once the list
                    // is near the top, closes it.
                    ListDataManager.questionListView.smoothScrollToPosition(0);
                } else {
                    finish();
                }
            } else {
                int height = ScreenUtil.getScreenHeight(this);
                if (height != 0 && getScrollOffset(1) >= height * 2) {
                    Toast.makeText(MyCollectionActivity.this, "回到顶部", Toast.LENGTH_SHORT).show();
                    ListDataManager.listView.smoothScrollToPosition(0);
                } else {
                    finish();
                }
            }
        }
        return false;
    }

    /**
     * Estimates the pixels scrolled as the hidden part of the first visible row plus every earlier
     * row, counting each earlier row at that child's height. Example: first visible position 5,
     * child height 200 and top -50 give 50 + 5 × 200 = 1050. An empty list has no child 0, so the
     * result is 0.
     */
    public int getScrollOffset(int page) {
        int distance = 0;
        // Page 0 measures questionListView and any other page measures listView; both are
        // static views held in ListDataManager.
        if (page == 0) {
            View c = ListDataManager.questionListView.getChildAt(0);
            if (c != null) {
                int firstVisiblePosition = ListDataManager.questionListView.getFirstVisiblePosition();
                int top = c.getTop();
                distance = -top + firstVisiblePosition * c.getHeight();
            }
        } else {
            View c = ListDataManager.listView.getChildAt(0);
            if (c != null) {
                int firstVisiblePosition = ListDataManager.listView.getFirstVisiblePosition();
                int top = c.getTop();
                distance = -top + firstVisiblePosition * c.getHeight();
            }
        }
        return distance;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 2 returning RESULT_CANCELED is handled; the article
        // fragment started it, so the support library keeps the request code in the low 16 bits.
        // A returned Knowledges replaces the entry at pos in the shared list, so pos must be a
        // valid index; a news article comes back as a News, whose counts and marks are copied into
        // the entry. The adapter is then refreshed.
        if ((requestCode & 0xffff) == 2 && resultCode == RESULT_CANCELED) {
            Bundle bundle = data.getExtras();
            int pos = bundle.getInt("pos");
            Knowledges knowledge = (Knowledges) bundle.getSerializable("knowledge");
            News news = (News) bundle.getSerializable("news");
            if (news != null) {
                // On the News path the stored Knowledges object is updated in place, and the set
                // below puts that same object back at pos.
                knowledge = ListDataManager.knowledgesList.get(pos);
                knowledge.setLikedNum(news.getLikedNum());
                knowledge.setCollectNum(news.getCollectNum());
                knowledge.setIsLike(news.getIsLike());
                knowledge.setIsCollect(news.getIsCollect());
            }
            ListDataManager.knowledgesList.set(pos, knowledge);
            ListDataManager.knowledgesAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause in onPause, so the analytics agent sees this screen's
        // visible periods.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed so this slide pair replaces the default closing
        // animation.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the registration made in onCreate.
        MyApplication.getInstance().removeActivity(this);
    }
}
