/*
 * Shows the user's watch history in a pull-to-refresh list driven by VideoPresenter through its
 * first-page and next-page requests. showVideos builds a new HistoryVideoAdapter for each first
 * page and turns on load-more only when that page has items. appendVideos adds later pages and
 * turns load-more off once a page comes back empty. Tapping a row opens the player with the item's
 * name, path and cover. The collect callbacks of VideoView have empty bodies here.
 */
package com.evrovo.wys.expand.manager;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.evrovo.wys.R;
import com.evrovo.wys.base.VideoPlayActivity;
import com.evrovo.wys.expand.expandPlay.model.ExpandVideoItem;
import com.evrovo.wys.expand.manager.video.VideoPresenter;
import com.evrovo.wys.expand.manager.video.VideoView;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.widget.MyRecyclerView;
import com.evrovo.wys.framework.widget.PullDownListView;
import com.evrovo.wys.framework.widget.rview.DividerItemDecoration;
import com.evrovo.wys.framework.widget.rview.MyLinearLayoutManager;

import java.util.List;

// 视频历史
public class ExpandHistoryActivity extends BaseActivity<VideoPresenter> implements VideoView {

    private MyRecyclerView recyclerView;
    private PullDownListView pullDownListView;
    private HistoryVideoAdapter historyAdapter;

    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, ExpandHistoryActivity.class);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.simple_pull_down_recyclerview;
    }

    @Override
    protected void initView() {
        setToolBarTitle("观看历史");
        // The presenter must exist before initData runs, because initData calls it straight away.
        mPresenter = new VideoPresenter(this);

        recyclerView = getMyRecyclerView(R.id.recyclerview);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0));
        addListEmpty(recyclerView, null);

        pullDownListView = (PullDownListView) findViewById(R.id.pull_down_view);
        pullDownListView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The pull gesture waits one second before asking for the first page again.
                pullDownListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                    }
                }, 1000);
            }
        });

    }

    @Override
    protected void initData() {
        mPresenter.refreshVideos();
    }

    @Override
    public void showVideos(List<ExpandVideoItem> items) {
        pullDownListView.setLoading(false);
        pullDownListView.setRefreshing(false);
        // Paging is enabled only after a non-empty first page. An empty first page sets no load
        // listener here.
        if (items.size() > 0) {
            pullDownListView.setOnLoadListener(new PullDownListView.OnLoadListener (){
                @Override
                public void onLoad() {
                    pullDownListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPresenter.loadMoreVideos();
                        }
                    }, 1000);

                }
            });
        }
        // The adapter is rebuilt on each refresh, which discards any rows added by earlier
        // load-more calls.
        historyAdapter = new HistoryVideoAdapter(this, items);
        historyAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                ExpandVideoItem item = historyAdapter.getItem(position);
                startActivity(VideoPlayActivity.newIntentWithCover(ExpandHistoryActivity.this, item.getName(), item.getVideoPath(), item.getBgkImg()));
            }
        });
        recyclerView.setAdapter(historyAdapter);
    }

    @Override
    public void appendVideos(List<ExpandVideoItem> items) {
        pullDownListView.setLoading(false);
        pullDownListView.setRefreshing(false);
        // An empty page is taken as the end of the history, and the load listener is removed.
        if (items.size() == 0) {
            pullDownListView.setOnLoadListener(null);
        }
        for (int i = 0; i < items.size(); i++) {
            historyAdapter.add(items.get(i));
        }
    }

    /**
     * These callbacks are required by VideoView. This screen issues no collect, uncollect or
     * delete requests.
     */
    @Override
    public void onCollected(int position) {

    }

    @Override
    public void onUncollected(int position) {

    }

    @Override
    public void onDeleted(int position) {

    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        pullDownListView.setRefreshing(false);
        pullDownListView.setLoading(false);
    }
}
