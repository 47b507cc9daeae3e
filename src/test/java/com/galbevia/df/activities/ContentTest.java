package com.galbevia.df.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.galbevia.df.AppTest;
import com.galbevia.df.R;
import com.galbevia.df.cache.MapUtils;
import com.galbevia.df.tasks.HttpUtils;
import com.galbevia.df.util.AppPreferences;
import com.galbevia.df.util.ListDataManager;
import com.galbevia.df.views.adapters.ImagePagerAdapter;
import com.galbevia.tools.models.News;
import com.galbevia.tools.models.TotalUser;
import com.galbevia.tools.models.User;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ContentTest extends AppTest {

    @Before
    public void loggedOut() {
        AppPreferences.initPreferences(RuntimeEnvironment.getApplication());
        AppPreferences.saveUser(RuntimeEnvironment.getApplication(), null);
        AppPreferences.putString("DF_ZIXUN", "");
        AppPreferences.putString("DF_LIBRARY", "");
    }

    /** Scrolls the list to its last row twice: the next page loads, then the footer says there is no more. */
    private static void scrollToEndUntilAllLoaded(final ListView list, final List<?> items, final int size) throws Exception {
        list.setSelection(list.getCount() - 2);
        settle(new Callable<Boolean>() {
            public Boolean call() {
                return items.size() == size;
            }
        });
        list.setSelection(list.getCount() - 2);
        settle(new Callable<Boolean>() {
            public Boolean call() {
                View last = list.getChildAt(list.getChildCount() - 1);
                return last instanceof TextView && ((TextView) last).getText().toString().equals("没有更多了");
            }
        });
        assertEquals(size, items.size());
    }

    @Test
    public void newsListLoadsTwoPagesAndOpensAnArticle() throws Exception {
        ZiXunActivity zixun = fromHome(R.id.btn_zixun);
        ListView list = (ListView) zixun.findViewById(R.id.cardlist);
        settle(new Callable<Boolean>() {
            public Boolean call() {
                return ListDataManager.newsList.size() == 5;
            }
        });
        scrollToEndUntilAllLoaded(list, ListDataManager.newsList, 8);
        list.performItemClick(null, 1, 0);
        Intent started = shadowOf(zixun).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(MapUtils.serverUrl + "/app_zx.jsp?noticeID=1", started.getStringExtra("url"));
        assertEquals(0, started.getIntExtra("mode", -1));
    }

    @Test
    public void libraryListLoads() throws Exception {
        LibraryActivity library = fromHome(R.id.btn_library);
        settle(new Callable<Boolean>() {
            public Boolean call() {
                return ListDataManager.knowledgesList.size() == 5;
            }
        });
        scrollToEndUntilAllLoaded((ListView) library.findViewById(R.id.cardlist), ListDataManager.knowledgesList, 6);
        ((ListView) library.findViewById(R.id.cardlist)).performItemClick(null, 2, 0);
        assertEquals(MapUtils.serverUrl + "/app_zsk.jsp?knowledgeID=2", shadowOf(library).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void likeThenUnlikeChangesTheCountOnTheServer() throws Exception {
        User user = HttpUtils.addUser(new User("reader" + System.nanoTime(), "x")).getTotalUser().getUser();
        TotalUser total = new TotalUser();
        total.setUser(user);
        AppPreferences.saveUser(RuntimeEnvironment.getApplication(), total);
        final int userID = user.getUserID();
        News news = HttpUtils.getNewsList(userID, 1).getNewsList().get(2);
        Bundle extras = new Bundle();
        extras.putInt("mode", 0);
        extras.putInt("pos", 2);
        extras.putSerializable("news", news);
        extras.putString("url", MapUtils.serverUrl + "/app_zx.jsp?noticeID=" + news.getNoticeID());
        NewsActivity article = Robolectric.buildActivity(NewsActivity.class, new Intent().putExtras(extras)).setup().get();
        final int likes = news.getLikedNum();
        article.findViewById(R.id.tb_zan).performClick();
        settle(new Callable<Boolean>() {
            public Boolean call() {
                return HttpUtils.getNewsList(userID, 1).getNewsList().get(2).getLikedNum() == likes + 1;
            }
        });
        assertEquals(1, HttpUtils.getNewsList(userID, 1).getNewsList().get(2).getIsLike());
        article.findViewById(R.id.tb_zan).performClick();
        settle(new Callable<Boolean>() {
            public Boolean call() {
                return HttpUtils.getNewsList(userID, 1).getNewsList().get(2).getLikedNum() == likes;
            }
        });
        article.onBackPressed();
        assertEquals(2, shadowOf(article).getResultIntent().getIntExtra("pos", -1));
    }

    @Test
    public void advertOpensItsPage() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ViewPager banner = (ViewPager) home.findViewById(R.id.view_pager);
        settle(new Callable<Boolean>() {
            public Boolean call() {
                return ((ImagePagerAdapter) banner.getAdapter()).advertisementList.size() == 3 && banner.getChildCount() > 0;
            }
        });
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i).getLeft() == banner.getScrollX()) {
                banner.getChildAt(i).performClick();
            }
        }
        NewsActivity page = next(home);
        assertEquals(MapUtils.serverUrl + "/app_gg.jsp?advertiseID=1", shadowOf(((WebView) page.findViewById(R.id.view_news_webview))).getLastLoadedUrl());
    }

    @Test
    public void notificationTapMarksItRead() throws Exception {
        NotificationActivity notification = fromHome(R.id.tb_email);
        ListView list = (ListView) notification.findViewById(R.id.notification_list);
        list.performItemClick(null, 1, 0);
        list.performItemClick(null, 1, 0);
        assertEquals("您已经查看了这条消息了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedRequestEndsTheRefresh() throws Exception {
        String serverUrl = serverGone();
        try {
            fromHome(R.id.btn_zixun);
            settle(new Callable<Boolean>() {
                public Boolean call() {
                    return "网络出现异常，请检查网络状态".equals(ShadowToast.getTextOfLatestToast());
                }
            });
            assertTrue(ListDataManager.newsList.isEmpty());
        } finally {
            MapUtils.serverUrl = serverUrl;
        }
    }
}
