/*
 * A RecyclerView that wraps a BaseRecyclerAdapter in a HeaderFootAdapter to show a pull-to-refresh
 * header, added header and footer views and a load-more footer, and that can swap in a TipsAdapter
 * to show a loading, empty or error row. Touch moves drive the ArrowRefreshHeader and a release
 * may call the listener's onRefresh; scrolling near the end starts the footer loading and calls
 * onLoadMore. Callers end each cycle with refreshComplete or setLoadMoreComplete, and setNoMore
 * stops later loads. The stored header and footer lists, pullRefreshEnabled and loadingMoreEnabled
 * are applied when setAdapter builds a new wrapper, so they should be set before it.
 */
package com.evrovo.wys.framework.widget.rview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evrovo.wys.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义RecyclerList 支持上拉加载，下拉刷新
 * 使用方法--和普通ReclearView的使用一样，增加setRecyclerViewListener
 */


public class MRecyclerView extends RecyclerView implements LoadingMoreFooter.LoadingMoreFooterCallback {

    /**
     * Cleared by setNoMore, setHasMore(false) and when a pull-to-refresh starts; while false,
     * scrolling does not trigger load-more.
     */
    private boolean hasMore = true; //是否还有更多数据
    private boolean pullRefreshEnabled = false; //是否下拉刷新--默认不开启
    private boolean loadingMoreEnabled = false; //是否上拉更多--默认不开启

    /**
     * Re-added to each new wrapper that setAdapter builds.
     */
    private ArrayList<View> headerViews = new ArrayList<View>();//头部信息
    private ArrayList<View> footViews = new ArrayList<View>();//底部信息

    /**
     * -1 means no touch is being tracked; the next event seeds it.
     */
    private float lastTouchY = -1;//最后触摸的点
    /**
     * Load-more starts once the last visible position reaches the layout manager's getItemCount() minus this
     * value. For example, with getItemCount() at 20 and a threshold of 1, position 19 triggers it.
     */
    private int visibleThreshold = 1;//触发加载更多的阈值

    private LoadingMoreFooter loadMoreFooter;//加载更多的实现
    private ArrowRefreshHeader refreshHeader;//刷新的实现

    private RecyclerTipsListener listener;//监听
    private HeaderFootAdapter wrapperAdapter = null;//包装的适配器
    private BaseRecyclerAdapter dataAdapter;//数据
    /**
     * The adapter the current dataObserver is registered on, kept so the next setAdapter can
     * unregister it.
     */
    private BaseRecyclerAdapter observedAdapter;
    private AdapterDataObserver dataObserver;
    private TipsAdapter tipsAdapter;//无数据提示的类

    private boolean pendingFlag = true;

    private boolean emptyTipEnabled = true;//空数据是否显示提示--默认显示

    private boolean extraFlag = true;

    /**
     * 构造函数
     *
     * @param context
     */
    public MRecyclerView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * 构造函数
     *
     * @param context
     * @param attrs
     */
    public MRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * 构造函数
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public MRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * 初始化
     *
     * @param context
     */
    private void initView(Context context) {
        //刷新的实现
        refreshHeader = new ArrowRefreshHeader(context);
        // The footer calls onLoadMoreClicked on this view when it is tapped.
        loadMoreFooter = new LoadingMoreFooter(context);
        loadMoreFooter.setLoadingMoreFooterClickCallback(this);
    }

    /**
     * 检查是否应该显示空数据的提示
     */
    private void checkEmpty() {

        // Showing the empty tip makes a one-item TipsAdapter the dataAdapter, so the nested
        // setAdapter call does not come back here.
        if (emptyTipEnabled && dataAdapter != null && dataAdapter.getItemCount() == 0) {
            showEmptyTip();
            setLoadingMoreEnabled(false);
        }
    }


    /**
     * @param adapter
     * @Title: setAdapter
     * @Description: 设置适配器
     */
    @Override
    public void setAdapter(Adapter adapter) {
        // Any other adapter type leaves the previous dataAdapter in place, and the wrapper is
        // built around that one. Without one, the adapter is set directly.
        if (adapter instanceof BaseRecyclerAdapter) {
            dataAdapter = (BaseRecyclerAdapter) adapter;
        }
        if (dataAdapter == null) {
            super.setAdapter(adapter);
            return;
        }
        //包装类
        wrapperAdapter = new HeaderFootAdapter(getContext(), dataAdapter);
        for (int i = 0; i < headerViews.size(); i++) {
            wrapperAdapter.addHeader(headerViews.get(i));
        }
        for (int i = 0; i < footViews.size(); i++) {
            wrapperAdapter.addFooter(footViews.get(i));
        }
        if (pullRefreshEnabled) {
            wrapperAdapter.setRefreshHeader(refreshHeader);
        }
        // Applies the stored load-more choice to the new wrapper, adding or removing the footer
        // view.
        setLoadingMoreEnabled(loadingMoreEnabled);
        // Data changes reach the wrapper shifted by its header count. The previous observer is
        // unregistered before the new one is registered.
        if (observedAdapter != null) {
            observedAdapter.unregisterAdapterDataObserver(dataObserver);
        }
        dataObserver = new HeaderFootDataObserver(wrapperAdapter);
        dataAdapter.registerAdapterDataObserver(dataObserver);
        observedAdapter = dataAdapter;
        super.setAdapter(wrapperAdapter);
        checkEmpty();
    }


    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (pullRefreshEnabled) {
            if (lastTouchY == -1) {
                // If ACTION_DOWN was not seen, this seeds the last Y so the first move has a delta
                // of 0.
                lastTouchY = e.getRawY();
            }
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastTouchY = e.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // deltaY is positive when the finger moves down and covers only the change
                    // since the previous event.
                    final float deltaY = e.getRawY() - lastTouchY;
                    lastTouchY = e.getRawY();
                    // Pulls count only while the refresh header view has a parent in the list.
                    if (isHeaderAttached() && pullRefreshEnabled) {
                        refreshHeader.onMove(deltaY);

                        if (refreshHeader.getVisibleHeight() > 0 && refreshHeader.getState() <= ArrowRefreshHeader.STATE_REFRESHING) {
                            //事件仍交给父类处理
                        }
                    }
                    break;
                default:
                    // Up, cancel and any other action end the gesture; releaseAction decides from
                    // the header's state whether a refresh starts.
                    lastTouchY = -1;
                    if (isHeaderAttached() && refreshHeader.releaseAction()) {

                        if (listener != null) {
                            listener.onRefresh();
                            // hasMore is cleared when a refresh starts, so scroll-triggered
                            // load-more stays off until setHasMore(true).
                            hasMore = false;
                        }
                    }
                    break;
            }
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (loadingMoreEnabled) {
            if (loadMoreFooter != null && listener != null) {
                if (!loadMoreFooter.isNoMore()) {
                    //判断是否大于界限
                    LayoutManager layoutManager = getLayoutManager();
                    int lastVisibleItemPosition = getLastVisiblePosition(layoutManager);
                    // Example: with a layout-manager item count of 20 and a threshold of 1,
                    // position 19 triggers; that count includes header and footer rows, and
                    // getChildCount() > 0 skips an empty layout.
                    if (layoutManager.getChildCount() > 0 && lastVisibleItemPosition >= layoutManager.getItemCount() - visibleThreshold) {
                        if (hasMore && !isRefreshing()) {
                            // isLoading is checked so a scroll event during a pending load does
                            // not call onLoadMore again.
                            if (!loadMoreFooter.isLoading()) {
                                loadMoreFooter.startLoading();
                                listener.onLoadMore();
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * 获得最后一个可视的item
     *
     * @param layoutManager 布局管理器
     * @return 最后一个可视的item
     */
    public int getLastVisiblePosition(LayoutManager layoutManager) {
        int position;
        //判断布局的类型
        if (layoutManager instanceof GridLayoutManager) {
            position = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
            //流式布局
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // One entry per span; the largest is the last visible position overall.
            int[] lastPositions = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
            ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(lastPositions);
            position = findMax(lastPositions);
        } else {
            // Any other layout manager is cast to LinearLayoutManager, so one not derived from it
            // throws ClassCastException.
            position = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        return position;
    }


    /**
     * 获得流式布局中最大的值
     *
     * @param lastPositions
     * @return 流式布局中最大的值
     */
    private int findMax(int[] lastPositions) {
        // Starts from the first span, so the array must have at least one entry.
        int max = lastPositions[0];
        for (int value : lastPositions) {
            //获得流式布局最大的值
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    /**
     * 设置监听
     *
     * @param listener
     */
    public void setRecyclerViewListener(RecyclerTipsListener listener) {
        this.listener = listener;
    }

    /**
     * @param view
     * @Description: 添加底部view
     */
    public void addFootView(View view) {
        // Stored for future wrappers and, if a wrapper exists, added to it at once.
        footViews.add(view);
        if (wrapperAdapter != null) {
            wrapperAdapter.addFooter(view);
        }
    }


    @Override
    public void onLoadMoreClicked(View v) {
        if (listener != null) {
            // Unlike scrolling, a click skips the hasMore and isLoading checks and only needs
            // load-more enabled and no refresh running.
            if (loadingMoreEnabled && !isRefreshing()) {
                loadMoreFooter.startLoading();
                listener.onLoadMore();
            }
        }
    }

    public void setLoadMoreComplete() {
        if (loadingMoreEnabled) {
            loadMoreFooter.loadComplete();
        }
    }

    /**
     * false 时不显示底部的加载更多（例如列表的第一页），加载下一页时再显示
     */
    public void setShowNoMore(boolean showNoMore) {
        loadMoreFooter.setVisibility(showNoMore ? VISIBLE : GONE);
    }

    public void setNoMore() {
        if (loadingMoreEnabled) {
            hasMore = false;
            loadMoreFooter.setNoMore();
        }
    }

    public void refreshComplete() {
        if (pullRefreshEnabled) {
            refreshHeader.refreshComplete();
        }
    }

    public boolean isRefreshing() {
        // refreshHeader is created in every constructor, so this is reached with a non-null
        // header.
        return refreshHeader.isRefreshing();
    }

    public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
        // Read by onTouchEvent and by the next setAdapter; the refresh header is not added to an
        // existing wrapper here.
        this.pullRefreshEnabled = pullRefreshEnabled;
    }

    public void setLoadingMoreEnabled(boolean loadingMoreEnabled) {
        // With a wrapper present the footer view is set or cleared at once; otherwise the value
        // waits for setAdapter.
        this.loadingMoreEnabled = loadingMoreEnabled;
        if (wrapperAdapter != null) {
            if (loadingMoreEnabled) {
                wrapperAdapter.setLoadMoreFooter(loadMoreFooter);
            } else {
                wrapperAdapter.setLoadMoreFooter(null);
            }
        }
    }

    public void setArrowImageView(int resId) {
        if (refreshHeader != null) {
            refreshHeader.setArrowImageView(resId);
        }
    }

    private boolean isHeaderAttached() {
        return refreshHeader != null && refreshHeader.getParent() != null;
    }

    public int getVisibleThreshold() {
        return visibleThreshold;
    }

    public void setVisibleThreshold(int visibleThreshold) {
        this.visibleThreshold = visibleThreshold;
    }

    /**
     * Setting true does not undo the footer's no-more state, and onScrollStateChanged() still checks isNoMore().
     */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        if (!hasMore) {
            setNoMore();
        }
    }

    /**
     * @param position
     * @return
     * @Description: 判断item的类型
     */
    public boolean isNormalItem(int position) {
        // Positions are wrapper positions; false when no wrapper exists yet.
        return wrapperAdapter != null ? wrapperAdapter.isNormalPosition(position) : false;
    }

    public ArrayList<View> getHeaderViews() {
        return headerViews;
    }

    public ArrayList<View> getFootViews() {
        return footViews;
    }

    /**
     * 显示提示tip
     */
    public void showTips(MRecyclerTipsItem item) {
        if (tipsAdapter != null) {
            // Later calls replace the single tip item of the existing TipsAdapter and notify that
            // change.
            tipsAdapter.update(0, item);
        } else {
            List<MRecyclerTipsItem> list = new ArrayList<>();
            list.add(item);
            tipsAdapter = new TipsAdapter(getContext(), list);
        }

        // A new layout manager is set on every call, replacing whatever layout the data list used.
        this.setLayoutManager(new MyLinearLayoutManager(getContext()));
        tipsAdapter.setOnItemClickListener(new BaseRecyclerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                if (listener != null) {
                    // pos is an index into the one-item tips list, so this returns the tip being
                    // shown.
                    listener.TipsClick((MRecyclerTipsItem) tipsAdapter.getItem(pos));
                }
            }
        });

        // Goes through this class's setAdapter, so the tips adapter becomes dataAdapter and is
        // wrapped; the data adapter must be set again to show data.
        this.setAdapter(tipsAdapter);
    }

    /**
     * 显示加载中
     */
    public void showLoadingTip() {
        showTips(getLoadingTip());
    }

    /**
     * 显示 空
     */
    public void showEmptyTip() {
        showTips(getEmptyTip());
    }


    public static MRecyclerTipsItem getLoadingTip() {
        // Each built-in tip gets its own id from 0 to 3, and only the loading tip is marked as a
        // GIF.
        return new MRecyclerTipsItem().setImageResourceId(R.drawable.dino_loading).setId(0).setGif(true).setTipsText("拼命加载中...");
    }

    public static MRecyclerTipsItem getErrorTip() {
        return new MRecyclerTipsItem().setImageResourceId(R.drawable.icon_error).setId(1).setTipsText("加载失败，点击重试");
    }

    public static MRecyclerTipsItem getNoNetworkTip() {
        return new MRecyclerTipsItem().setImageResourceId(R.drawable.icon_no_wifi).setId(2).setTipsText("网络异常，点击重试");
    }

    public static MRecyclerTipsItem getEmptyTip() {
        return new MRecyclerTipsItem().setImageResourceId(R.drawable.icon_no_data).setId(3).setTipsText("暂无数据");
    }

}
