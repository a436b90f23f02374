/*
 * Screen that shows the user's point history, with pull-to-refresh and load-more paging. initView
 * creates a PointPresenter2 for the current user and wires the pull-down view so both gestures
 * call the presenter after a one-second delay. initData shows the loading indicator and requests
 * the first page. Results arrive through the PointRecordView callbacks: showRecords installs a
 * fresh adapter for the first page, showMoreRecords appends to it, and hideLoading stops every
 * spinner. The toolbar menu opens the points rules in a web view.
 */
package com.evrovo.wys.point;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MenuItem;

import com.evrovo.wys.R;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.base.WebViewActivity;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.model.BaseModel;
import com.evrovo.wys.framework.widget.MyRecyclerView;
import com.evrovo.wys.framework.widget.PullDownListView;
import com.evrovo.wys.framework.widget.rview.DividerItemDecoration;
import com.evrovo.wys.framework.widget.rview.MyLinearLayoutManager;
import com.evrovo.wys.point.model.PointRecordItem;
import com.evrovo.wys.point.model.PointPresenter2;
import com.evrovo.wys.point.model.PointRecordView;

import java.util.List;

/**
 * 积分明细
 */

public class RecordListActivity extends BaseActivity<PointPresenter2> implements PointRecordView {

    /**
     * Rebuilt on every showRecords call. showMoreRecords appends to this instance, so it relies on
     * showRecords having set it first.
     */
    private PointRecordAdapter adapter;
    private MyRecyclerView recyclerView;
    private PullDownListView pullDownView;

    public static Intent newIntent(Context context) {
        return new Intent(context, RecordListActivity.class);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_point, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_item_point:
                Integer type = UserSession.getUser().getType();
                // User types 2 and 4 get the alternate rules URL, and every other type gets the
                // default one.
                startActivity(WebViewActivity.newIntent(this, "积分规则", type == 4 || type == 2 ? BaseModel.getAltRuleUrl() : BaseModel.getRuleUrl(), false, true, -1));
                break;
        }
        // Every selection, including the handled one, is still passed on to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.record_list_activity;
    }

    @Override
    protected void initView() {
        setToolBarTitle("积分明细");
        mPresenter = new PointPresenter2(UserSession.getUserId(), this);
        recyclerView = getMyRecyclerView(R.id.recyclerview);
        addListEmpty(recyclerView, null);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0, 1, R.color.line, 10.0));
        pullDownView = (PullDownListView) $(R.id.pull_down_view);
        pullDownView.setOnLoadListener(new PullDownListView.OnLoadListener() {
            @Override
            public void onLoadMore() {
                // The load-more request is posted to the pull-down view with a 1000 ms delay, so
                // it runs later on the main thread rather than inside the listener.
                pullDownView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPresenter.loadMore();
                    }
                }, 1000);
            }
        });

        pullDownView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh uses the same one-second posted delay before the presenter reloads the
                // first page.
                pullDownView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPresenter.refresh();
                    }
                }, 1000);
            }
        });
    }

    @Override
    protected void initData() {
        // The first page is requested as soon as the data phase starts, with the base loading
        // indicator shown until hideLoading runs.
        showLoading();
        mPresenter.refresh();
    }

    @Override
    public void showRecords(List<PointRecordItem> data) {
        // Each refresh builds a new adapter around the returned list instead of clearing the old
        // one, so items appended by earlier load-more calls disappear.
        adapter = new PointRecordAdapter(this, data);
        recyclerView.setAdapter(adapter);
        pullDownView.setRefreshing(false);
    }

    @Override
    public void showMoreRecords(List<PointRecordItem> data) {
        // The load-more spinner is stopped before the branch, so it clears on both paths.
        pullDownView.setLoading(false);
        // A null list signals that all records are loaded. An empty non-null list adds nothing and
        // shows no toast.
        if (data == null) {
            showToast("已加载全部记录");
        } else {
            for (int i = 0; i < data.size(); i++) {
                adapter.add(data.get(i));
            }
        }
    }

    @Override
    public void hideLoading() {
        // Also stops both pull indicators, so any path that hides loading ends a refresh or
        // load-more gesture in progress.
        super.hideLoading();
        pullDownView.setRefreshing(false);
        pullDownView.setLoading(false);
    }
}
