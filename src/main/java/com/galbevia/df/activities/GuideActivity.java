/*
 * Shows a full-screen four-page introduction in a ViewPager. When the enter view on the last page
 * is tapped, it starts MainActivity and finishes itself. onCreate builds the page views first,
 * then the adapter over them, then the indicator dots, and only then registers itself as page
 * listener, because onPageSelected reads both guideViews and dotImages. The one guideViews list
 * sets the adapter's count, the size of the dot array and the loop that marks the dot of the
 * selected page. The activity joins the application's activity manager on create and leaves it on
 * destroy.
 */
package com.galbevia.df.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.galbevia.df.MyApplication;
import com.galbevia.df.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 此类显示的是引导界面，一共是4个页面。在第4个页面上用户点击进入按钮后，
 * 会跳转到MainActivity,然后销毁本activity
 */
public class GuideActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {

    /**
     * The four inflated pages in display order; its size sets the adapter count and the number of
     * dots.
     */
    private List<View> guideViews;
    private ImageView[] dotImages;
    /**
     * Indicator ids matched to pages by index: page i uses dotIds[i], so there must be at least as
     * many ids as pages.
     */
    private int[] dotIds = { R.id.guide_dot1,
            R.id.guide_dot2, R.id.guide_dot3, R.id.guide_dot4 };
    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 全屏显示，隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_guide);
        MyApplication.getInstance().addActivity(this);// 将此activity加入activity管理器

        setupViews();// 初始化界面中个控件
        setupAdapter();// 初始化Adapter值
        setupDots();// 初始化页码点组件

        // Registered last, so a page change cannot reach onPageSelected before dotImages has been
        // filled.
        viewPager.setOnPageChangeListener(this);
    }

    private void setupViews() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with a null parent because the pager adds each page to its container itself in
        // instantiateItem.
        View guideView1 = inflater.inflate(R.layout.guide_layout1, null);
        View guideView2 = inflater.inflate(R.layout.guide_layout2, null);
        View guideView3 = inflater.inflate(R.layout.guide_layout3, null);
        View guideView4 = inflater.inflate(R.layout.guide_layout4, null);
        guideViews = new ArrayList<View>();
        guideViews.add(guideView1);
        guideViews.add(guideView2);
        guideViews.add(guideView3);
        guideViews.add(guideView4);
        viewPager = (ViewPager) findViewById(R.id.guide_view_pager);
        // Only the fourth page has the enter control, so the guide can be left this way only from
        // the last page.
        View enterView = guideView4.findViewById(R.id.guide_enter);
        enterView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GuideActivity.this,
                        MainActivity.class);
                startActivity(intent);
                // Finishing takes the guide off the back stack, so Back from MainActivity does not
                // come back here.
                finish();
            }
        });

    }

    private void setupAdapter() {
        pagerAdapter = new PagerAdapter() {

            @Override
            public int getCount() {
                return guideViews.size();
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                // instantiateItem returns the page view itself as the key object, so a plain
                // identity check matches a page to its key.
                return arg0 == arg1;
            }

            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                // The page is looked up by position rather than taken from the passed object; both
                // are the same view, since instantiateItem returned it.
                container.removeView(guideViews.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(guideViews.get(position));
                return guideViews.get(position);
            }
        };
        viewPager.setAdapter(pagerAdapter);
    }

    private void setupDots() {
        // The dots are found in the activity layout, not inside the pages, and there is one dot
        // per page.
        dotImages = new ImageView[guideViews.size()];
        for (int i = 0; i < guideViews.size(); i++) {
            dotImages[i] = (ImageView) findViewById(dotIds[i]);
        }
    }
    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {}
    @Override
    public void onPageSelected(int arg0) {
        // Example: selecting page 2 gives dot 2 the selected image and dots 0, 1 and 3 the normal
        // one. Nothing here sets the dots before the first page change, so until then they keep
        // the images the layout gives them.
        for (int i = 0; i < guideViews.size(); i++) {
            if (arg0 == i) {
                dotImages[i].setImageResource(R.drawable.doc_selected);
            } else {
                dotImages[i].setImageResource(R.drawable.doc_normal);
            }
        }

    }
    @Override
    public void onPageScrollStateChanged(int arg0) {}

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking; this resume call is paired with the pause call in onPause.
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
        MyApplication.getInstance().removeActivity(this);// 从activity管理器中移除
    }
}
