/*
 * Shows the user's collected videos in a pull-to-refresh list driven by VideoPresenter, which
 * answers through the VideoView callbacks below. initData requests the first page, and showVideos
 * builds a fresh adapter around it. appendVideos adds later pages until an empty page comes back.
 * Star taps go to the presenter with the row position, and onDeleted or onUncollected then flip
 * that item's collect flag and redraw its row. Row taps open the player with the item's name, path
 * and cover.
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

// 视频收藏
public class ExpandCollectActivity extends BaseActivity<VideoPresenter> implements VideoView {

    private MyRecyclerView recyclerView;
    private PullDownListView pullDownListView;
    private CollectVideoAdapter collectAdapter;

    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, ExpandCollectActivity.class);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.simple_pull_down_recyclerview;
    }

    @Override
    protected void initView() {
        setToolBarTitle("我的收藏");
        // initData dereferences mPresenter, so it must not run before this assignment.
        mPresenter = new VideoPresenter(this);

        recyclerView = getMyRecyclerView(R.id.recyclerview);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0));
        addListEmpty(recyclerView, null);

        pullDownListView = (PullDownListView) findViewById(R.id.pull_down_view);
        pullDownListView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload is posted one second after the pull and then runs the same first-page
                // request as the initial load.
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
        mPresenter.refreshCollectedVideos();
    }

    @Override
    public void showVideos(List<ExpandVideoItem> items) {
        pullDownListView.setLoading(false);
        pullDownListView.setRefreshing(false);
        // Load-more is wired only when the first page has data. For an empty first page this
        // method sets no load listener.
        if (items.size() > 0) {
            pullDownListView.setOnLoadListener(new PullDownListView.OnLoadListener (){
                @Override
                public void onLoad() {
                    pullDownListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPresenter.loadMoreCollectedVideos();
                        }
                    }, 1000);

                }
            });
        }
        // Each refresh replaces the whole adapter, so rows added earlier by load-more are dropped
        // and the list restarts from this page.
        collectAdapter = new CollectVideoAdapter(this, items, new CollectVideoAdapter.CollectClickListener() {
            @Override
            public void onCollectClick(int position) {
                ExpandVideoItem item = collectAdapter.getItem(position);
                // A collected item's star calls deleteVideo and an uncollected one calls
                // uncollectVideo. The answers come back through onDeleted and onUncollected with
                // the same position.
                if (item.isCollectStatus()) {
                    mPresenter.deleteVideo(item.getId(), position);
                }else {
                    mPresenter.uncollectVideo(item.getId(), position);
                }

            }
        });
        collectAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                ExpandVideoItem item = collectAdapter.getItem(position);
                startActivity(VideoPlayActivity.newIntentWithCover(ExpandCollectActivity.this, item.getName(), item.getVideoPath(), item.getBgkImg()));
            }
        });
        recyclerView.setAdapter(collectAdapter);
    }

    @Override
    public void appendVideos(List<ExpandVideoItem> items) {
        pullDownListView.setLoading(false);
        pullDownListView.setRefreshing(false);
        // An empty page ends paging: the load listener is removed, so scrolling to the bottom no
        // longer asks for more.
        if (items.size() == 0) {
            pullDownListView.setOnLoadListener(null);
        }
        for (int i = 0; i < items.size(); i++) {
            collectAdapter.add(items.get(i));
        }
    }

    /**
     * No call in this screen asks the presenter to collect a video.
     */
    @Override
    public void onCollected(int position) {

    }

    @Override
    public void onUncollected(int position) {
        // After uncollectVideo reports back, the item's flag is set to true and the row is
        // rebound, so its star is drawn full.
        collectAdapter.getItem(position).setCollectStatus(true);
        collectAdapter.update(position, collectAdapter.getItem(position));
    }

    @Override
    public void onDeleted(int position) {
        // After a delete the item stays in the list; only its flag becomes false and its star is
        // redrawn empty.
        collectAdapter.getItem(position).setCollectStatus(false);
        collectAdapter.update(position, collectAdapter.getItem(position));
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        pullDownListView.setRefreshing(false);
        pullDownListView.setLoading(false);
    }
}
