/*
 * Adds load-more to SwipeRefreshLayout's pull-to-refresh. dispatchTouchEvent records where a touch
 * starts. On release, if the finger moved up by more than the touch slop and canLoad allows it,
 * the code sets the loading flag and calls both listener methods. The flag blocks further loads
 * until the page calls setLoading(false). Every event still goes on to the superclass, so the
 * refresh gesture keeps working.
 */
package com.evrovo.wys.framework.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 下拉刷新、上拉加载更多的外框：里面放一个列表。下拉时调用 OnRefreshListener；
 * 列表已到底还向上拉时进入加载中并调用 OnLoadListener，加载完由页面 setLoading(false)。
 */
public class PullDownListView extends SwipeRefreshLayout {
    private final int touchSlop;
    private float downY;
    private boolean loading;
    private OnLoadListener onLoadListener;

    public PullDownListView(Context context) {
        this(context, null);
    }

    public PullDownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnLoadListener(OnLoadListener listener) {
        onLoadListener = listener;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // downY minus the release y is positive for an upward swipe. For example, down at
                // 800 and up at 760 with a slop of 24 gives 40, which is enough to load.
                if (downY - event.getY() > touchSlop && canLoad()) {
                    // The flag is set before the callbacks, so a load triggered again during them
                    // is refused by canLoad.
                    setLoading(true);
                    onLoadListener.onLoad();
                    onLoadListener.onLoadMore();
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * 有监听、不在刷新或加载中、列表（最后加入的子 View，刷新圈是第一个）不能再向下滚
     */
    private boolean canLoad() {
        // Takes the last child as the list; with one child or none, loading is refused.
        // canScrollVertically(1) returning false means the list cannot scroll further down, so its
        // end is showing.
        View list = getChildCount() > 1 ? getChildAt(getChildCount() - 1) : null;
        return onLoadListener != null && !loading && !isRefreshing()
                && list != null && !list.canScrollVertically(1);
    }

    /**
     * 加载更多；页面实现其中一个
     */
    public interface OnLoadListener {
        default void onLoad() {
        }

        default void onLoadMore() {
        }
    }
}
