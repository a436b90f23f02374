/*
 * Shows the comment list with pull-to-refresh and load-more, driven by
 * ExpandPlayCommentsPresenter. The first time the fragment is visible it shows the loading state
 * and asks for page 1. A pull waits one second and then refreshes. The presenter answers through
 * showComments. Page 1 replaces the adapter and, when more pages exist, installs the load-more
 * handler. A later page appends its items, and an empty later page removes that handler.
 */
package com.evrovo.wys.expand.expandPlay.comments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.evrovo.wys.R;
import com.evrovo.wys.expand.expandPlay.comments.model.ExpandPlayCommentsItem;
import com.evrovo.wys.expand.expandPlay.comments.model.ExpandPlayCommentsPresenter;
import com.evrovo.wys.expand.expandPlay.comments.model.ExpandPlayCommentsView;
import com.evrovo.wys.framework.base.BaseFragment;
import com.evrovo.wys.framework.widget.MyRecyclerView;
import com.evrovo.wys.framework.widget.PullDownListView;
import com.evrovo.wys.framework.widget.rview.DividerItemDecoration;
import com.evrovo.wys.framework.widget.rview.MyLinearLayoutManager;

import java.util.List;

public class ExpandPlayCommentsFragment  extends BaseFragment<ExpandPlayCommentsPresenter> implements ExpandPlayCommentsView {

    private PullDownListView listView;

    private MyRecyclerView recyclerView;

    private CommentsAdapter adapter;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.simple_pull_down_recyclerview;
    }

    @Override
    protected void initViewsAndEvents(View rootView) {
        // The shared layout has its own toolbar, which this embedded list hides.
        findCachedView(R.id.toolbar).setVisibility(View.GONE);
        // The presenter is created here, so it already exists when onFirstUserVisible calls
        // refresh.
        presenter = new ExpandPlayCommentsPresenter(this);
        recyclerView = getMyRecyclerView(R.id.recyclerview);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(
                getActivity(), 0));
        addListEmpty(recyclerView, null);
        listView = (PullDownListView)findCachedView(R.id.pull_down_view);
        listView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh request goes out 1000 ms after the pull gesture.
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // refresh resets the presenter to page 1, so the result arrives in
                        // showComments as page 1 and rebuilds the list.
                        presenter.refresh();
                    }
                },1000);
            }
        });
    }

    @Override
    protected void onFirstUserVisible() {
        showLoading();
        presenter.refresh();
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

    @Override
    public void showComments(final int page, final int totalPage, List<ExpandPlayCommentsItem> items) {
        // Both the refresh and load indicators are stopped on every result, whichever gesture
        // started it.
        listView.setRefreshing(false);
        listView.setLoading(false);
        // Page 1 always builds a new adapter around the delivered list, which drops every row
        // shown before.
        if(page == 1){
            adapter = new CommentsAdapter(activity,items,itemListener);
            recyclerView.setAdapter(adapter);
            // Load-more is only hooked up when the first page reports more pages. For example,
            // with totalPage 1 the handler is never set.
            if(page < totalPage){
                listView.setOnLoadListener(new PullDownListView.OnLoadListener() {
                    @Override
                    public void onLoad() {
                        listView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // loadMore moves the presenter's page forward, so its answer comes
                                // back here as a later page and is appended.
                                presenter.loadMore();
                            }
                        },1000);

                    }
                });
            }
        }else{
            // An empty later page is taken as the end of the data, so pulling up no longer loads.
            if(items.size() == 0){
                listView.setOnLoadListener(null);
            }
            for(int i=0;i<items.size();i++){
                // Items are appended one at a time to the adapter created for page 1. This branch
                // relies on that adapter already existing.
                adapter.add(items.get(i));
            }
        }
    }

    private CommentsAdapter.OnCommentActionListener itemListener = new CommentsAdapter.OnCommentActionListener() {
        @Override
        public void onLikeClick(int pos) {

        }

        @Override
        public void onReplyClick(int pos) {
            // A reply tap opens the comments dialog. The tapped position is not passed on.
            ExpandPlayCommentsDialog.show(activity);
        }
    };


}
