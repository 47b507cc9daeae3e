/*
 * Exercises the news, library, notification and advert screens against the server that
 * MapUtils.serverUrl points at. Each test starts logged out with two cached strings blanked.
 * Screens are opened from home through fromHome. Because lists, toasts and server state change
 * asynchronously, each test waits on a condition through settle before asserting. News and library
 * rows are counted in ListDataManager's static lists. The like and collect tests register a fresh
 * user with HttpUtils, save it as the logged-in user, and read counts back from the server rather
 * than from the screen.
 */
package com.galbevia.df.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galbevia.df.AppTest;
import com.galbevia.df.R;
import com.galbevia.df.cache.MapUtils;
import com.galbevia.df.tasks.HttpUtils;
import com.galbevia.df.util.AppPreferences;
import com.galbevia.df.util.ListDataManager;
import com.galbevia.df.views.adapters.ImagePagerAdapter;
import com.galbevia.df.views.adapters.KnowledgesAdapter;
import com.galbevia.tools.models.Knowledges;
import com.galbevia.tools.models.News;
import com.galbevia.tools.models.TotalUser;
import com.galbevia.tools.models.User;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ContentTest extends AppTest {

    /**
     * Runs before every test, so each one starts with no saved user and with neither keyed string
     * left over from an earlier test.
     */
    @Before
    public void loggedOut() {
        // The store is initialised first, before the writes that follow in this method.
        AppPreferences.initPreferences(RuntimeEnvironment.getApplication());
        AppPreferences.saveUser(RuntimeEnvironment.getApplication(), null);
        AppPreferences.putString("DF_ZIXUN", "");
        AppPreferences.putString("DF_LIBRARY", "");
    }

    /** Scrolls the list to its last row twice: the next page loads, then the footer says there is no more. */
    private static void scrollToEndUntilAllLoaded(final ListView list, final List<?> items, final int size) throws Exception {
        // Selecting the second-to-last row brings the end of the list into view, which asks for
        // the next page. The wait below then holds until the shared list reaches the expected
        // size.
        list.setSelection(list.getCount() - 2);
        settle(new Callable<Boolean>() {
            public Boolean call() {
                return items.size() == size;
            }
        });
        // The same scroll again, now with every item loaded. The wait below looks at the last
        // visible child, so it passes only once that view is a TextView reading "没有更多了" ("no
        // more").
        list.setSelection(list.getCount() - 2);
        settle(new Callable<Boolean>() {
            public Boolean call() {
                View last = list.getChildAt(list.getChildCount() - 1);
                return last instanceof TextView && ((TextView) last).getText().toString().equals("没有更多了");
            }
        });
        // Checks that the second scroll added no items past the expected size.
        assertEquals(size, items.size());
    }

    @Test
    public void newsListLoadsTwoPagesAndOpensAnArticle() throws Exception {
        ZiXunActivity zixun = fromHome(R.id.btn_zixun);
        ListView list = (ListView) zixun.findViewById(R.id.cardlist);
        // The first page holds 5 notices. The scroll below expects 8 in all, so the second page
        // adds 3.
        settle(new Callable<Boolean>() {
            public Boolean call() {
                return ListDataManager.newsList.size() == 5;
            }
        });
        scrollToEndUntilAllLoaded(list, ListDataManager.newsList, 8);
        // The url extra shows that the row at position 1 is the notice with ID 1.
        list.performItemClick(null, 1, 0);
        Intent started = shadowOf(zixun).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(MapUtils.serverUrl + "/app_zx.jsp?noticeID=1", started.getStringExtra("url"));
        // Mode 0 is the same mode that article() sets when it opens a notice directly.
        assertEquals(0, started.getIntExtra("mode", -1));
    }

    /**
     * Follows the same pattern as the news test. The library's first page has 5 entries, one more
     * arrives on scrolling, and the row at position 2 opens knowledge ID 2.
     */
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

    /**
     * Registers a new user on the server, saves it as the logged-in user, and returns its ID for
     * the HttpUtils queries.
     */
    private static int loggedInReader() {
        // System.nanoTime() makes each name distinct, so repeated runs do not ask the server to
        // add a name it already has.
        User user = HttpUtils.addUser(new User("reader" + System.nanoTime(), "x")).getTotalUser().getUser();
        // Only the User from the server's reply is kept, wrapped in a fresh TotalUser before
        // saving.
        TotalUser total = new TotalUser();
        total.setUser(user);
        AppPreferences.saveUser(RuntimeEnvironment.getApplication(), total);
        return user.getUserID();
    }

    /**
     * Opens NewsActivity directly with the extras a list tap would send (mode 0 and the notice
     * url), plus the row position and the News object. setup() takes the activity through create,
     * start and resume.
     */
    private static NewsActivity article(News news, int pos) {
        Bundle extras = new Bundle();
        extras.putInt("mode", 0);
        extras.putInt("pos", pos);
        extras.putSerializable("news", news);
        extras.putString("url", MapUtils.serverUrl + "/app_zx.jsp?noticeID=" + news.getNoticeID());
        return Robolectric.buildActivity(NewsActivity.class, new Intent().putExtras(extras)).setup().get();
    }

    /**
     * Waits until the most recent toast has exactly this text.
     */
    private static void toastSays(final String text) throws Exception {
        settle(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void likeThenUnlikeChangesTheCountOnTheServer() throws Exception {
        // Runs logged in, so the like button acts for this user.
        final int userID = loggedInReader();
        News news = HttpUtils.getNewsList(userID, 1).getNewsList().get(2);
        NewsActivity article = article(news, 2);
        // The baseline count is taken from the fetch made before the click. Each wait below
        // re-fetches page 1 and compares against this value plus 0 or 1.
        final int likes = news.getLikedNum();
        article.findViewById(R.id.tb_zan).performClick();
        settle(new Callable<Boolean>() {
            public Boolean call() {
                return HttpUtils.getNewsList(userID, 1).getNewsList().get(2).getLikedNum() == likes + 1;
            }
        });
        // After liking, the server reports the notice as liked by this user (flag 1).
        assertEquals(1, HttpUtils.getNewsList(userID, 1).getNewsList().get(2).getIsLike());
        article.findViewById(R.id.tb_zan).performClick();
        settle(new Callable<Boolean>() {
            public Boolean call() {
                return HttpUtils.getNewsList(userID, 1).getNewsList().get(2).getLikedNum() == likes;
            }
        });
        // Back hands the original position 2 back in the result intent.
        article.onBackPressed();
        assertEquals(2, shadowOf(article).getResultIntent().getIntExtra("pos", -1));
    }

    @Test
    public void refusedLikeAndCollectPutTheFlagsBack() throws Exception {
        int userID = loggedInReader();
        // stale is fetched first. The two handleLike calls then change the same notice on the
        // server, so the copy given to the activity no longer matches the server's state.
        News stale = HttpUtils.getNewsList(userID, 1).getNewsList().get(1);
        HttpUtils.handleLike(userID, stale.getNoticeID(), 0, 0, 0);
        HttpUtils.handleLike(userID, stale.getNoticeID(), 0, 1, 0);
        NewsActivity article = article(stale, 1);
        article.findViewById(R.id.tb_zan).performClick();
        // The server refuses the like, shown by the toast "点赞失败" ("like failed"). The collect
        // below fails the same way with "收藏失败".
        toastSays("点赞失败");
        article.findViewById(R.id.tb_collect).performClick();
        toastSays("收藏失败");
        article.onBackPressed();
        News back = (News) shadowOf(article).getResultIntent().getSerializableExtra("news");
        // The News returned on Back has 0 for both flags, so the refused clicks left neither one
        // set.
        assertEquals(0, back.getIsLike());
        assertEquals(0, back.getIsCollect());
    }

    @Test
    public void recycledRowShowsNoCountOrTimeOfTheRowBefore() {
        // Item 0 has a time and a count of 3. Item 1 has a null time and a count of -1.
        List<Knowledges> items = new ArrayList<Knowledges>();
        for (int i = 0; i < 2; i++) {
            Knowledges item = new Knowledges(i, "题目" + i, "", "", "");
            item.setPbsTime(i == 0 ? "2016-05-01" : null);
            item.setLikedNum(i == 0 ? 3 : -1);
            items.add(item);
        }
        KnowledgesAdapter adapter = new KnowledgesAdapter(RuntimeEnvironment.getApplication(), items, -1);
        // The view built for item 0 is passed back as the convertView for item 1. Both texts must
        // then come out empty, not keep item 0's values.
        View row = adapter.getView(1, adapter.getView(0, null, null), null);
        assertEquals("", ((TextView) row.findViewById(R.id.card_no_time)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.card_no_zan_count)).getText().toString());
    }

    @Test
    public void advertOpensItsPage() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ViewPager banner = (ViewPager) home.findViewById(R.id.view_pager);
        settle(new Callable<Boolean>() {
            public Boolean call() {
                // Waits until the server's 3 adverts have replaced the banner list and at least
                // one page view has been laid out.
                return ((ImagePagerAdapter) banner.getAdapter()).advertisementList.size() == 3 && banner.getChildCount() > 0;
            }
        });
        for (int i = 0; i < banner.getChildCount(); i++) {
            // The page whose left edge equals the pager's scroll offset is the one on screen, so
            // only that page is clicked.
            if (banner.getChildAt(i).getLeft() == banner.getScrollX()) {
                banner.getChildAt(i).performClick();
            }
        }
        NewsActivity page = next(home);
        // The shown page is advert ID 1, and the WebView's last loaded url checks this.
        assertEquals(MapUtils.serverUrl + "/app_gg.jsp?advertiseID=1", shadowOf(((WebView) page.findViewById(R.id.view_news_webview))).getLastLoadedUrl());
    }

    @Test
    public void notificationTapMarksItRead() throws Exception {
        NotificationActivity notification = fromHome(R.id.tb_email);
        ListView list = (ListView) notification.findViewById(R.id.notification_list);
        // Tapping the same row twice: the second tap shows "您已经查看了这条消息了" ("you have already viewed
        // this message").
        list.performItemClick(null, 1, 0);
        list.performItemClick(null, 1, 0);
        assertEquals("您已经查看了这条消息了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notificationRefreshAndLoadMoreFetchServerNotices() throws Exception {
        final NotificationActivity notification = fromHome(R.id.tb_email);
        final ListView list = (ListView) notification.findViewById(R.id.notification_list);
        notification.onRefresh();
        settle(new Callable<Boolean>() {
            public Boolean call() {
                // The count is read from the wrapped adapter, which leaves out the header and
                // footer rows that HeaderViewListAdapter adds. A refresh brings 5 notices.
                return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 5;
            }
        });
        // Loading more appends 5 more, for 10 in total.
        notification.onLoad();
        settle(new Callable<Boolean>() {
            public Boolean call() {
                return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 10;
            }
        });
        list.performItemClick(null, 1, 0);
        assertEquals(ZiXunActivity.class.getName(), shadowOf(notification).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedRequestEndsTheRefresh() throws Exception {
        // serverGone returns the previous server url, and the finally block puts it back. Later
        // tests then reach the real server even if this one fails.
        String serverUrl = serverGone();
        try {
            fromHome(R.id.btn_zixun);
            settle(new Callable<Boolean>() {
                public Boolean call() {
                    // Waits for the network-error toast. The news list must then still be empty.
                    return "网络出现异常，请检查网络状态".equals(ShadowToast.getTextOfLatestToast());
                }
            });
            assertTrue(ListDataManager.newsList.isEmpty());
        } finally {
            MapUtils.serverUrl = serverUrl;
        }
    }
}
