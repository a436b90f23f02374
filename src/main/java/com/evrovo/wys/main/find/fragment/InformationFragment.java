/*
 * Shows a paged news list with pull-to-refresh and load-more, fetched through InformationPresenter
 * for the current user's recommend feed, and opens a news item when tapped. The presenter reports
 * each page back through showNewsPage. Page 1 rebuilds the adapter and installs the refresh and
 * load listeners, and later pages are appended to that adapter. Failures come through showError,
 * which only stops the spinners and shows the message.
 */
package com.evrovo.wys.main.find.fragment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.evrovo.wys.R;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.wys.framework.base.BaseFragment;
import com.evrovo.wys.framework.base.HttpErrorItem;
import com.evrovo.wys.framework.utils.ToastUtils;
import com.evrovo.wys.framework.widget.MyRecyclerView;
import com.evrovo.wys.framework.widget.PullDownListView;
import com.evrovo.wys.framework.widget.rview.MyLinearLayoutManager;
import com.evrovo.wys.main.find.view.InformationView;
import com.evrovo.wys.main.find.presenter.InformationPresenter;
import com.evrovo.wys.news.NewsActivity;
import com.evrovo.wys.news.NewsListAdapter;
import com.evrovo.wys.news.NewsListItem;

import java.util.List;

public class InformationFragment extends BaseFragment<InformationPresenter> implements InformationView {

    private PullDownListView pullDownView;
    private MyRecyclerView recyclerView;
    private NewsListAdapter newsAdapter;
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.simple_pull_down_recyclerview;
    }

    @Override
    protected void initViewsAndEvents(View view) {


        //去除toolbar
        findCachedView(R.id.toolbar).setVisibility(View.GONE);

        String newsType = getArguments().getString("type", "1");
        // The presenter is bound to the user id read when the views are built, and it always asks
        // for the ERECOMMEND type.
        presenter = new InformationPresenter(this,UserSession.getUserId(),
                InformationPresenter.InformationType.ERECOMMEND);
        pullDownView = (PullDownListView) view.findViewById(R.id.pull_down_view);
        recyclerView = this.getMyRecyclerView(R.id.recyclerview);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(activity));
        addListEmpty(recyclerView, null);
    }

    @Override
    protected void onFirstUserVisible() {
        // The first load waits until the fragment is first shown to the user; later visibility
        // changes trigger nothing.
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
    public void showNewsPage(List<NewsListItem> newsList, int pageNo, int totalNum) {
        pullDownView.setLoading(false);
        pullDownView.setRefreshing(false);
        // Once the last page arrives, removing the load listener stops further load-more requests;
        // the page-1 branch below also skips installing one in that case.
        if (pageNo >= totalNum) {
            pullDownView.setOnLoadListener(null);
            ToastUtils.showToast(getContext(), "已加载全部内容~");
        }
        // Page 1, whether from the first load or a refresh, replaces the adapter, so items from
        // earlier pages are dropped rather than duplicated.
        if(pageNo==1){
            pullDownView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Both refresh and load-more wait 1000 ms before calling the presenter.
                    pullDownView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            presenter.refresh();
                        }
                    }, 1000);
                }
            });
            newsAdapter = new NewsListAdapter(activity, newsList);
            newsAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    // The position is looked up in the current adapter, which holds page 1 plus
                    // every page appended since.
                    NewsListItem item = newsAdapter.getItem(position);
                    Intent intent = NewsActivity.createIntent(activity, item, 0);
                    startActivity(intent);
                }
            });
            recyclerView.setAdapter(newsAdapter);
            pullDownView.setRefreshing(false);
            // Load-more is only offered when the first page has items and more pages remain, for
            // example pageNo 1 of totalNum 3.
            if (newsList.size() > 0 && pageNo < totalNum) {
                pullDownView.setOnLoadListener(new PullDownListView.OnLoadListener() {
                    @Override
                    public void onLoad() {
                        pullDownView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                presenter.loadMore();
                            }
                        }, 1000);
                    }
                });
            }
        }
        else{
            // Pages after the first need the newsAdapter created by a page-1 call, so such a call
            // must have come first.
            for(NewsListItem item : newsList) {
                newsAdapter.add(item);
            }
        }
    }

    @Override
    public void showNewsItems(List<NewsListItem> newsList) {

    }

    @Override
    public void showError(HttpErrorItem item) {
        // Stopping both indicators lets the user pull again after a failed load.
        pullDownView.setLoading(false);
        pullDownView.setRefreshing(false);
        showToast(item.getMsg());
    }
}
