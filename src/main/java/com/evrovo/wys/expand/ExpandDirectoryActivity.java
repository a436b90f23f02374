/*
 * Shows the directories of one ExpandItem as a pull-to-refresh list with a header row and optional
 * paging, and opens ExpandPlayActivity for a tapped directory. initView wires the presenter and
 * views, and initData asks the presenter for directories. Results come back through
 * showDirectories, where page 1 builds a new adapter and later pages append to it. Both a
 * pull-down refresh and a load-more gesture wait one second before asking the presenter again.
 */
package com.evrovo.wys.expand;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.evrovo.wys.R;
import com.evrovo.wys.expand.expandPlay.ExpandPlayActivity;
import com.evrovo.wys.expand.model.DirectoryPresenter;
import com.evrovo.wys.expand.model.DirectoryView;
import com.evrovo.wys.expand.model.ExpandDirectoryItem;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.widget.MyRecyclerView;
import com.evrovo.wys.framework.widget.PullDownListView;
import com.evrovo.wys.framework.widget.rview.DividerItemDecoration;
import com.evrovo.wys.framework.widget.rview.MyLinearLayoutManager;
import com.evrovo.wys.main.expand.model.ExpandItem;

import java.util.List;

public class ExpandDirectoryActivity extends BaseActivity<DirectoryPresenter> implements DirectoryView {

    private ExpandItem expandItem;
    private MyRecyclerView recyclerView;
    private ExpandDirectoryAdapter adapter;
    private MyLinearLayoutManager layoutManager;
    private PullDownListView pullDownView;

    /**
     * The item travels as a Parcelable under the key "item". initView expects it to be present,
     * because it reads the item's name right away.
     */
    public static Intent newIntent(Context context, ExpandItem expandItem) {
        Intent intent = new Intent(context, ExpandDirectoryActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("item", expandItem);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected Permission[] requirePermission() {
        return new Permission[]{Permission.EREADWRITESTORAGE};
    }

    @Override
    protected int getLayoutId() {
        return R.layout.simple_pull_down_recyclerview;
    }

    @Override
    protected void initView() {
        mPresenter = new DirectoryPresenter(this);

        expandItem = getIntent().getParcelableExtra("item");
        setToolBarTitle(expandItem.getName());
        recyclerView = getMyRecyclerView(R.id.recyclerview);
        layoutManager = new MyLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0));
        addListEmpty(recyclerView, null);
        pullDownView = (PullDownListView) findViewById(R.id.pull_down_view);
        pullDownView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pullDownView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                    }
                }, 1000);
            }
        });
        showLoading();
    }

    @Override
    protected void initData() {
        // The first load and every pull-down refresh both go through this call.
        mPresenter.refreshDirectories(expandItem.getId());

    }

    @Override
    public void showDirectories(int curPage, int totalPage, List<ExpandDirectoryItem> list) {
        pullDownView.setLoading(false);
        pullDownView.setRefreshing(false);
        // curPage is the page just loaded and totalPage the total page count. Later pages call adapter.addItem,
        // so page 1 must arrive first to create the adapter.
        if (curPage == 1) {//刷新数据
            // The header row is built from the ExpandItem's remarks and background image. As a
            // result, adapter position 0 is never a directory, and the click handler below relies
            // on that.
            ExpandDirectoryItem headerItem = new ExpandDirectoryItem();
            headerItem.setName(expandItem.getRemarks());
            headerItem.setBgkImg(expandItem.getBgkImg());
            list.add(0, headerItem);
            // With no directories the list would hold only the header. A blank item is added so
            // that the adapter, which checks for exactly two rows with an empty id at index 1, can
            // show its empty layout.
            if (list.size() == 1) {

                list.add(new ExpandDirectoryItem());
            }
            adapter = new ExpandDirectoryAdapter(ExpandDirectoryActivity.this, list);
            adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Position 0 is the header, so only later rows open the player.
                    if (position > 0) {
                        ExpandDirectoryItem item = adapter.getItem(position);
                        startActivity(ExpandPlayActivity.getStartIntent(ExpandDirectoryActivity.this, expandItem, item));
                    }
                }
            });
            recyclerView.setAdapter(adapter);
            // The load-more listener is attached only when more pages exist. With totalPage of 1 or less,
            // paging never starts.
            if (curPage < totalPage) {
                pullDownView.setOnLoadListener(new PullDownListView.OnLoadListener() {
                    @Override
                    public void onLoad() {
                        pullDownView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mPresenter.loadMoreDirectories(expandItem.getId());
                            }
                        }, 1000);
                    }
                });
            }
        } else {//加载更多
            // An empty later page turns load-more off; a non-empty page keeps the listener
            // attached.
            if (list.size() == 0) {
                pullDownView.setOnLoadListener(null);
            }
            // New rows are appended after the existing ones, so the header stays at position 0.
            for (int i = 0; i < list.size(); i++) {
                adapter.add(list.get(i));
            }
        }

    }

    @Override
    public void hideLoading() {
        // This also stops both the refresh and load-more indicators on the pull-down view, as
        // showDirectories does on success.
        super.hideLoading();
        pullDownView.setRefreshing(false);
        pullDownView.setLoading(false);
    }

}
