/*
 * Shows the user's own questions and answers in a two-page swipe view, with page 0 the user's
 * questions and page 1 the user's answers, and keeps a radio group and the pager moving each
 * other. The toolbar keeps only the back button and a fixed title. On Back, the current page's
 * list is scrolled to the top if it is at least two screen heights down; otherwise the screen
 * closes through onBackPressed with its slide animation. Page 0's list is read from
 * QuestionListState and page 1's from ListDataManager, both as static fields. The activity stays
 * registered with MyApplication for its lifetime and reports resume and pause to the analytics
 * agent.
 */
package com.galbevia.df.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galbevia.df.MyApplication;
import com.galbevia.df.R;
import com.galbevia.df.fragments.MyAnswerFragment;
import com.galbevia.df.fragments.MyQuestionFragment;
import com.galbevia.df.util.ListDataManager;
import com.galbevia.df.util.QuestionListState;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的问答
 */
public class MyQueAndAnsActivity extends FragmentActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private ImageButton backButton;// 返回按钮
    private TextView viewTitle;// VIEW标题
    private TextView toolbarTitle;// toolbar标题
    private ImageButton emailButton;// 消息
    private ImageButton personalCenterButton;//个人中心按钮
    private ImageButton zanButton;// 点赞
    private ImageButton collectButton;// 收藏
    private ImageButton shareButton;// 分享

    private RadioGroup tabRadioGroup;// RadioGroup切换
    private RadioButton myAnswerRadio;
    private RadioButton myQuestionRadio;

    /**
     * Index order: 0 is MyQuestionFragment and 1 is MyAnswerFragment, even though the answer
     * fragment is created first. The radio ids, onPageSelected and onKeyDown all follow this
     * order.
     */
    private List<Fragment> fragments;
    private ViewPager viewPager;
    private FragmentPagerAdapter pagerAdapter;

    private MyAnswerFragment myAnswerFragment;
    private MyQuestionFragment myQuestionFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_que_and_ans);
        MyApplication.getInstance().addActivity(this);
        initToolbar();//初始化toolbar
        initPager();//初始化pager
    }

    /**
     * Binds the shared toolbar by id and hides everything except back and the title. Back is
     * routed through onBackPressed so the slide animation plays.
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
        viewTitle.setText("我的问答");
        toolbarTitle.setVisibility(View.GONE);
        emailButton.setVisibility(View.GONE);
        personalCenterButton.setVisibility(View.GONE);
        zanButton.setVisibility(View.GONE);
        collectButton.setVisibility(View.GONE);
        shareButton.setVisibility(View.GONE);
    }

    private void initPager() {
        viewPager = (ViewPager) findViewById(R.id.my_que_and_ans_viewpager);
        tabRadioGroup = (RadioGroup) findViewById(R.id.my_que_and_ans_radioGroup);
        tabRadioGroup.setOnCheckedChangeListener(this);
        myQuestionRadio = (RadioButton) findViewById(R.id.btn_radio_my_question);
        myAnswerRadio = (RadioButton) findViewById(R.id.btn_radio_my_answer);
        fragments = new ArrayList<Fragment>();
        myAnswerFragment = new MyAnswerFragment();
        myQuestionFragment = new MyQuestionFragment();
        //我的提问
        fragments.add(myQuestionFragment);
        //我的回答
        fragments.add(myAnswerFragment);
        // Returns the instances stored in the fragments list, so each page keeps the fragment that
        // initPager created.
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
                // Checking a radio button fires onCheckedChanged, which calls setCurrentItem with
                // this same page index.
                switch (viewPager.getCurrentItem()) {
                    case 0:
                        myQuestionRadio.setChecked(true);
                        myAnswerRadio.setChecked(false);
                        break;
                    case 1:
                        myAnswerRadio.setChecked(true);
                        myQuestionRadio.setChecked(false);
                        break;
                }
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The question radio selects page 0 and the answer radio page 1, matching the list order;
        // unknown ids do nothing.
        switch (checkedId) {
            case R.id.btn_radio_my_question:
                viewPager.setCurrentItem(0);
                break;
            case R.id.btn_radio_my_answer:
                viewPager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Measured once before the branch so both pages use the same threshold. A zero height
            // counts as unknown and sends Back straight to onBackPressed.
            int height = getScreenHeight();
            if (viewPager.getCurrentItem() == 0) {
                // Example: on an 800-pixel-high screen the list must be 1600 pixels or more from
                // its top to be scrolled back instead of closed.
                if (height != 0 && getScrollOffset(0) >= 2 * height) {
                    Toast.makeText(MyQueAndAnsActivity.this, "回到顶部", Toast.LENGTH_SHORT).show();
                    QuestionListState.listView.smoothScrollToPosition(0);
                } else {
                    // Going through onBackPressed, not finish, plays the slide-out animation set
                    // there.
                    onBackPressed();
                }
            } else {
                if (height != 0 && getScrollOffset(1) >= height * 2) {
                    Toast.makeText(MyQueAndAnsActivity.this, "回到顶部", Toast.LENGTH_SHORT).show();
                    ListDataManager.listView.smoothScrollToPosition(0);
                } else {
                    onBackPressed();
                }
            }
        }
        return false;
    }

    /**
     * Fills a new DisplayMetrics from the default display through the window manager and returns
     * its height in pixels.
     */
    public int getScreenHeight() {
        int screenHeight = 0;
        DisplayMetrics dm = new DisplayMetrics();//取得窗口属性
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        //窗口高度
        screenHeight = dm.heightPixels;
        return screenHeight;
    }

    /**
     * Page 0 reads the my-questions list view and any other page reads listView, the my-answers
     * list.
     */
    public int getScrollOffset(int page) {
        // The offset is the part of the first visible row above the list top plus all earlier
        // rows, each counted at the first visible child's height. Example: position 3, height 150
        // and top -20 give 20 + 3 × 150 = 470. Without a child 0, as in an empty list, the result
        // stays 0.
        int distance = 0;
        if (page == 0) {
            View c = QuestionListState.listView.getChildAt(0);
            if (c != null) {
                int firstVisiblePosition = QuestionListState.listView.getFirstVisiblePosition();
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
    public void onBackPressed() {
        super.onBackPressed();
        // Applied after super.onBackPressed so this slide pair replaces the default closing
        // transition.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause in onPause, so the analytics agent sees each period
        // this screen is in front.
        MobclickAgent.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the registration made in onCreate, so MyApplication does not keep a destroyed
        // activity.
        MyApplication.getInstance().removeActivity(this);
    }
}
