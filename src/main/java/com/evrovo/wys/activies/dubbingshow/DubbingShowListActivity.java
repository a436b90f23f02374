/*
 * Loads the list of activities and opens the screen matching a tapped one. initView sets up the
 * pull-down list, and a pull-to-refresh calls initData again. initData fetches the activities from
 * the presenter and builds a new adapter on each success. Two fixed activity ids are sent to their
 * own screens, and every other item opens DubbingActivity with the adapter's item.
 */
package com.evrovo.wys.activies.dubbingshow;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.evrovo.wys.R;
import com.evrovo.wys.activies.dubbingshow.adapter.ActivityListAdapter;
import com.evrovo.wys.activies.dubbingshow.model.DubbingPresenter;
import com.evrovo.wys.activies.dubbingshow.model.bean.ActivityInfoItem;
import com.evrovo.wys.contest.ClazzRoomGroupingActivity;
import com.evrovo.wys.dubbing.main.DubbingListActivity;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.base.HttpCallback2;
import com.evrovo.wys.framework.base.HttpErrorItem;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.wys.framework.widget.rview.MRecyclerTipsItem;
import com.evrovo.wys.framework.widget.rview.MRecyclerView;
import com.evrovo.wys.framework.widget.rview.MyLinearLayoutManager;
import com.evrovo.wys.framework.widget.rview.RecyclerViewListener;

import java.util.List;

/**
 * 活动列表页面
 */

public class DubbingShowListActivity extends BaseActivity<DubbingPresenter>{


    public static Intent createIntent(Context context){
        return new Intent(context, DubbingShowListActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.simple_pulldown_recyclerview;
    }

    @Override
    protected void initView() {
        setToolBarTitle("活动列表");

        // Assigned here because initData calls through it, including when a refresh triggers
        // initData.
        mPresenter = new DubbingPresenter(this);
        recyclerView = getMRecyclerView(R.id.recyclerview);
        addListEmpty(recyclerView,null);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        addListEmpty(recyclerView,"暂无活动",null);
        recyclerView.setRecyclerViewListener(new RecyclerViewListener() {
            @Override
            public void onRefresh() {
                initData();
            }

            @Override
            public void onLoadMore() {

            }

            @Override
            public void tipsClick(MRecyclerTipsItem errorItem) {

            }
        });
    }
    private MRecyclerView recyclerView;

    private ActivityListAdapter adapter;
    @Override
    protected void initData() {

        // Shows the loading tip in the list until the request returns.
        recyclerView.showLoadingTip();
        mPresenter.getActivityList(new HttpCallback2<ActivityInfoItem>() {
            @Override
            public void onSuccess(ActivityInfoItem activityInfoItem, final List<ActivityInfoItem> arr, int totalPage, Object... object) {
                hideLoading();
                // Replaced on every successful load. The click listener reads the arr of that same
                // response, so positions match the rows shown.
                adapter = new ActivityListAdapter(DubbingShowListActivity.this,arr);
                recyclerView.setAdapter(adapter);
                adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int pos) {
                        String id =arr.get(pos).getId();
                        // The fixed ids are compared with equals on the constant, so an item with
                        // a null id falls through to the default branch.
                        if("c3deb56068564aed927cb30763a9d56b".equals(id)){
                            Intent intent = DubbingListActivity.createIntent(DubbingShowListActivity.this);
                            startActivity(intent);
                        } else if("601c4459cf134f43bb49397ae2f1007a".equals(id)){
                            Intent intent = ClazzRoomGroupingActivity.createIntent(DubbingShowListActivity.this,id);
                            startActivity(intent);
                        }else {
                            // Any other activity opens the generic activity page with the
                            // adapter's item for the tapped position.
                            startActivity(DubbingActivity.createIntent(DubbingShowListActivity.this, adapter.getItem(pos)));
                        }
                    }
                });

            }

            @Override
            public void onError(HttpErrorItem errorItem) {
                // Stops the pull-refresh indicator before the error tip replaces the list
                // contents.
                recyclerView.refreshComplete();
                recyclerView.showTips(MRecyclerView.getErrorTip().setTipsText(errorItem.getMsg()));
            }
        });
    }
}
