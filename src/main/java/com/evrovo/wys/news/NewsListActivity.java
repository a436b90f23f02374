/*
 * Lists news of one information type in a pull-to-refresh RecyclerView, with paging handled by an
 * InformationPresenter. The type comes from the launching intent and also supplies the toolbar
 * title. initData, pull-to-refresh and tapping a tip all call refresh, and reaching the end calls
 * loadMore. The presenter answers through showNewsPage, which rebuilds the adapter on page 1 and
 * appends rows on later pages. Tapping a row opens NewsActivity with type 0.
 */
package com.evrovo.wys.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evrovo.wys.R;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.base.HttpErrorItem;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.wys.framework.widget.rview.MRecyclerTipsItem;
import com.evrovo.wys.framework.widget.rview.MRecyclerView;
import com.evrovo.wys.framework.widget.rview.MyLinearLayoutManager;
import com.evrovo.wys.framework.widget.rview.DividerItemDecoration;
import com.evrovo.wys.framework.widget.rview.RecyclerViewListener;
import com.evrovo.wys.main.find.InfoListAdapter;
import com.evrovo.wys.main.find.InformationContract;
import com.evrovo.wys.main.find.presenter.InformationPresenter;

import java.util.List;

public class NewsListActivity extends BaseActivity<InformationPresenter> implements InformationContract.InformationView {

    private MRecyclerView recyclerView;
    private InfoListAdapter adapter;

    public static Intent createIntent(Context context, InformationPresenter.InformationType informationType) {
        Intent intent = new Intent(context, NewsListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("type", informationType);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.simple_pulldown_recyclerview;
    }

    @Override
    protected void initView() {
        // The extra must be present, because informationType is dereferenced below for the
        // presenter and the title.
        InformationPresenter.InformationType informationType = (InformationPresenter.InformationType) getIntent().getSerializableExtra("type");

        // initData and the refresh listener both call into this presenter, which is bound to the
        // current user id and the chosen type.
        mPresenter = new InformationPresenter(this, UserSession.getUserId(), informationType);

        setToolBarTitle(informationType.getValue());

        recyclerView = getMRecyclerView(R.id.recyclerview);

        recyclerView.setPullRefreshEnabled(true);

        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0));
        recyclerView.setRecyclerViewListener(new RecyclerViewListener() {
            @Override
            public void onRefresh() {
                initData();
            }

            @Override
            public void onLoadMore() {
                mPresenter.loadMore();
            }

            @Override
            public void TipsClick(MRecyclerTipsItem mRecyclerTipsItem) {
                initData();
            }
        });

    }

    @Override
    protected void initData() {
        recyclerView.showLoadingTip();

        mPresenter.refresh();
    }

    @Override
    public void showNewsItems(List<NewsListItem> items) {

    }

    @Override
    public void showError(HttpErrorItem errorItem) {

    }

    @Override
    public void showNewsPage(List<NewsListItem> dataList, int currentPage, int totalPage) {
        // Page 1 replaces the adapter and layout manager outright, so earlier rows are dropped
        // rather than merged.
        if (currentPage == 1) {
            recyclerView.refreshComplete();
            adapter = new InfoListAdapter(this, dataList);
            recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
            // The listener reads from the adapter field at click time, so after a refresh it uses
            // the new adapter.
            adapter.setOnItemClickListener(new BaseRecyclerAdapter.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    NewsListItem newsListItem = (NewsListItem) adapter.getItem(position);
                    if (newsListItem != null) {
                        startActivity(NewsActivity.createIntent(NewsListActivity.this, newsListItem,0));
                    }
                }
            });

            recyclerView.setAdapter(adapter);
        } else {
            // Later pages rely on page 1 having already created the adapter, and their rows are
            // appended one by one.
            recyclerView.setLoadMoreComplete();

            for (int i = 0; i < dataList.size(); i++) {
                adapter.add(dataList.get(i));
            }

        }

        // For example, page 2 of 3 keeps loading enabled, while page 3 of 3 disables it and marks
        // no more. A total of 0 on page 1 does the same.
        recyclerView.setLoadingMoreEnabled(totalPage > currentPage);

        if (totalPage <= currentPage) {
            recyclerView.setNoMore();
        }
    }
}
