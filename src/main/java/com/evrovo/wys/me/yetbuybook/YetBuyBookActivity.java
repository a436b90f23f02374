/*
 * Shows the user's purchased resources as an expandable list with one group per YetBookBean name,
 * whose single child holds that bean's resource list. initView creates the presenter and wires
 * pull-to-refresh and a tap on the no-network panel to repeat the request, and initData shows the
 * loading indicator and requests the first load. A successful load builds a fresh adapter from the
 * returned beans and server time. An error shows a toast and reveals the no-network panel.
 */
package com.evrovo.wys.me.yetbuybook;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ExpandableListView;

import com.evrovo.wys.R;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.base.HttpErrorItem;
import com.evrovo.wys.framework.widget.PullDownListView;

import java.util.ArrayList;
import java.util.List;

public class YetBuyBookActivity extends BaseActivity<YetBookPresenter> implements IYetBookView{


    private ExpandableListView expandableListView;
    private PullDownListView mPullDownListView;
    private View  noWifi;

    public static Intent newIntent(Context context){
        return new Intent(context, YetBuyBookActivity.class);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_book_switch;
    }

    @Override
    protected void initView() {
        setToolBarTitle("已购资源");

        // The refresh and retry listeners below call into mPresenter, so it is created before they
        // are registered.
        mPresenter=new YetBookPresenter(this);
        expandableListView = (ExpandableListView)findViewById(R.id.expandableList);
        mPullDownListView = (PullDownListView) $(R.id.pull_down_view);
        mPullDownListView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPresenter.loadYetBookList();
            }
        });
        noWifi=findViewById(R.id.rl_no_wifi);
        noWifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.loadYetBookList();
                // The panel is hidden at once and comes back only if the retried request ends in
                // setYetBookError.
                noWifi.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void initData() {
        showLoading();
        mPresenter.loadYetBookList();
    }

    @Override
    public void setYetBookList(List<YetBookBean> list, long currentTime) {
        hideLoading();
        mPullDownListView.setRefreshing(false);
        // 数据
        List<String> groupList = new ArrayList<>();
        List<List<YetBookItem>> itemList = new ArrayList<>();

        groupList.clear();
        noWifi.setVisibility(View.GONE);

        // Group i and itemList i are filled in the same step, so the adapter can pair a title with
        // its resources by index. For two beans, groupList holds two names and itemList holds two
        // resource lists.
        for (int i = 0; i < list.size(); i++) {
            String name = list.get(i).getName();

            itemList.add(list.get(i).getResourceList());
            groupList.add(name);
        }

        // A new adapter is built on every load, so refreshed results replace the earlier data
        // rather than adding to it.
        YetBuyExpandableAdapter adapter = new YetBuyExpandableAdapter(this,groupList,itemList,currentTime);
        expandableListView.setAdapter(adapter);
        // 去除默认箭头
        expandableListView.setGroupIndicator(null);
        // The first group is opened by default after each load.
        expandableListView.expandGroup(0);
    }

    @Override
    public void setYetBookError(HttpErrorItem item) {
        hideLoading();
        showToast(item.getMsg());
        noWifi.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        // Also stops the pull-to-refresh spinner. Every presenter outcome calls hideLoading, so
        // any refresh in progress ends either way.
        super.hideLoading();
        mPullDownListView.setRefreshing(false);
    }
}
