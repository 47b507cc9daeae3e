/*
 * ListView with one header row for pull-to-refresh and one footer row for loading more.
 * onTouchEvent arms a pull only when the gesture starts with the first row visible, updates the
 * header while moving, and calls onRefresh when released past PULL_DISTANCE. onScroll calls onLoad
 * once the footer comes into view. The refreshing and loading flags block repeated callbacks until
 * the owner calls onRefreshComplete or onLoadComplete, and setResultSize decides whether more
 * loads are allowed.
 */
package com.galbevia.df.views.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、滑到底部自动加载更多的 ListView。
 * 列表头部固定有一行（下拉刷新的提示），所以点击位置要减 1；底部一行是加载更多的提示。
 */
public class AutoListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * Pull distance in pixels, measured from the y of ACTION_DOWN.
     */
    private static final int PULL_DISTANCE = 120;

    private final TextView header;
    private final TextView footer;
    private OnRefreshListener onRefreshListener;
    private OnLoadListener onLoadListener;
    private boolean refreshing;
    private boolean loading;
    private boolean hasMore = true;
    /**
     * -1 means no pull is armed for the current gesture.
     */
    private float downY = -1;

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadListener {
        void onLoad();
    }

    public AutoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = hint(context, "下拉刷新");
        footer = hint(context, "加载更多");
        // Both rows are added as non-selectable items, which shifts data positions by one.
        addHeaderView(header, null, false);
        addFooterView(footer, null, false);
        setOnScrollListener(this);
    }

    private static TextView hint(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 20, 0, 20);
        return view;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        onLoadListener = listener;
    }

    public void onRefreshComplete() {
        refreshing = false;
        header.setText("下拉刷新");
    }

    public void onLoadComplete() {
        // Leaves the footer text alone; setResultSize sets it.
        loading = false;
    }

    /**
     * 本次结果的条数；0 表示没有更多可加载
     */
    public void setResultSize(int resultSize) {
        // Any positive size allows loading again, while 0 shows the end text and stops onScroll
        // from loading.
        hasMore = resultSize > 0;
        footer.setText(hasMore ? "加载更多" : "没有更多了");
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Armed only at the top, so a drag that starts in the middle of the list never
                // triggers a refresh.
                downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (downY >= 0 && !refreshing) {
                    header.setText(ev.getY() - downY > PULL_DISTANCE ? "松开刷新" : "下拉刷新");
                }
                break;
            case MotionEvent.ACTION_UP:
                // Example: down at y = 50 and up at y = 200 gives 150 > 120, so onRefresh runs; up
                // at y = 160 gives only 110, so nothing happens.
                if (downY >= 0 && !refreshing && ev.getY() - downY > PULL_DISTANCE && onRefreshListener != null) {
                    refreshing = true;
                    header.setText("正在刷新…");
                    onRefreshListener.onRefresh();
                }
                downY = -1;
                break;
        }
        // The list still gets every event, so normal scrolling continues during a pull.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 底部提示行出现时加载下一页
        boolean footerVisible = totalItemCount > 2 && firstVisibleItem + visibleItemCount >= totalItemCount;
        // totalItemCount includes the header and footer, so more than 2 means at least one data
        // row (e.g. 5 in total, first visible 1 and 4 visible gives 5 >= 5); refreshing also
        // blocks a load from overlapping a refresh.
        if (footerVisible && hasMore && !loading && !refreshing && onLoadListener != null) {
            loading = true;
            footer.setText("正在加载…");
            onLoadListener.onLoad();
        }
    }
}
