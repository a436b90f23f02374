/*
 * Lists a directory's videos inside a host screen and sends row selections to that host, which
 * must implement ExpandVideoView because the fragment casts its activity to it. The fragment reads
 * the same two argument keys as the play screen, runs its own ExpandVideoPresenter and loads page
 * 1 both on start and after pull-to-refresh. Only page 1 is shown, and the selected position is
 * kept so that the highlight survives a refresh.
 */
package com.evrovo.wys.expand.expandPlay;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.evrovo.wys.R;
import com.evrovo.wys.expand.expandPlay.model.ExpandVideoItem;
import com.evrovo.wys.expand.expandPlay.model.ExpandVideoPresenter;
import com.evrovo.wys.expand.expandPlay.model.ExpandVideoView;
import com.evrovo.wys.expand.model.ExpandDirectoryItem;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.wys.framework.base.BaseFragment;
import com.evrovo.wys.framework.widget.MyRecyclerView;
import com.evrovo.wys.framework.widget.PullDownListView;
import com.evrovo.wys.framework.widget.rview.DividerItemDecoration;
import com.evrovo.wys.framework.widget.rview.MyLinearLayoutManager;
import com.evrovo.wys.main.expand.model.ExpandItem;

import java.util.List;

public class ExpandPlayListFragment extends BaseFragment<ExpandVideoPresenter> implements ExpandVideoView {

    private ExpandItem expandItem;
    private ExpandDirectoryItem directoryItem;

    private PullDownListView refreshView;
    private MyRecyclerView recyclerView;
    private ExpandPlayAdapter adapter;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.simple_pull_down_recyclerview;
    }

    @Override
    protected void initViewsAndEvents(View view) {

        findCachedView(R.id.toolbar).setVisibility(View.GONE);

        // Both arguments must be present; directoryItem.getId() is used by every load.
        expandItem = getArguments().getParcelable("expandItem");
        directoryItem = getArguments().getParcelable("item");

        presenter = new ExpandVideoPresenter(getContext(), this, expandItem, directoryItem);

        recyclerView = getMyRecyclerView(R.id.recyclerview);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(activity));
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, 0));
        addListEmpty(recyclerView, null);

        refreshView = (PullDownListView) findCachedView(R.id.pull_down_view);
        // Refresh waits 1000 ms and then reloads page 1; showVideos stops the spinner.
        refreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        presenter.loadVideos(directoryItem.getId());
                    }
                }, 1000);
            }
        });

        presenter.loadVideos(directoryItem.getId());

    }

    @Override
    protected void onFirstUserVisible() {

    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }

    @Override
    protected void destroyViewAndThing() {

    }

    private List<ExpandVideoItem> videoList;

    /**
     * Ensures that only the first non-empty page tells the host to load row 0, so a refresh does
     * not reset the host's player.
     */
    private boolean isLoaded = false;

    /**
     * Kept here because each refresh builds a new adapter, which would otherwise go back to
     * highlighting row 0.
     */
    private int selectedPosition = 0;

    @Override
    public void showVideos(int page, int totalCount, List<ExpandVideoItem> list) {

        refreshView.setRefreshing(false);


        // Pages after the first are ignored, and totalCount is not used, so this list never grows
        // beyond page 1.
        if (page == 1) {
            videoList = list;

            if (videoList.size() > 0 && !isLoaded) {
                ((ExpandVideoView) activity).selectItem(0, false);
                isLoaded = true;
            }

            // The new adapter takes the remembered position, so the highlight stays on the row the
            // user picked.
            adapter = new ExpandPlayAdapter(activity, list);
            adapter.setSelectedPosition(selectedPosition);
            adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                    ((ExpandVideoView) activity).selectItem(position, true);
                    // The host starts the video before the highlight moves here, and the position
                    // is remembered for later refreshes.
                    selectedPosition = position;
                    adapter.setSelectedPosition(position);

                }
            });
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void selectItem(int index, boolean start) {

    }
}
