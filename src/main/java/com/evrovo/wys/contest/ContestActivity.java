package com.evrovo.wys.contest;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.evrovo.wys.R;
import com.evrovo.wys.contest.module.bean.ContestItemBean;
import com.evrovo.wys.contest.presenter.ContestPresenter;
import com.evrovo.wys.contest.view.ContestView;
import com.evrovo.wys.dubbing.main.DubbingListActivity;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.base.HttpErrorItem;
import com.evrovo.wys.framework.widget.MyRecyclerView;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.wys.framework.widget.rview.MyLinearLayoutManager;
import com.evrovo.wys.main.find.ContestAdapter;

import java.util.List;

/**
 * 全部比赛（活动）
 */
public class ContestActivity extends BaseActivity<ContestPresenter> implements ContestView {

    private MyRecyclerView recyclerView;

    public static Intent newIntent(Context context) {
        return new Intent(context, ContestActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.simple_recycler_view;
    }

    @Override
    protected void initView() {
        setToolBarTitle("活动");
        mPresenter = new ContestPresenter(this);
        recyclerView = getMyRecyclerView(R.id.recyclerview);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
    }

    @Override
    protected void initData() {
        showLoading();
        mPresenter.loadContestList();
    }

    @Override
    public void onContestLoaded(final List<ContestItemBean> list) {
        hideLoading();
        ContestAdapter adapter = new ContestAdapter(this, list);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                startActivity(openIntent(ContestActivity.this, list.get(position).getId()));
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onContestError(HttpErrorItem item) {
        hideLoading();
        showToast(item.getMsg());
    }

    /**
     * The dubbing contest opens its own list; every other contest opens its groups.
     */
    public static Intent openIntent(Context context, String id) {
        if ("c3deb56068564aed927cb30763a9d56b".equals(id)) {
            return DubbingListActivity.newIntent(context);
        }
        return ClazzRoomGroupingActivity.newIntent(context, id);
    }
}
