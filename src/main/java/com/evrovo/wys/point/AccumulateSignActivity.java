/*
 * Shows a fixed list of cumulative sign-in milestones with their point rewards in a pull-down
 * list. initView sets up the list and a pull-down whose refresh only stops its spinner after a
 * delay. initData fills the adapter with generated rows.
 */
package com.evrovo.wys.point;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;

import com.evrovo.wys.R;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.widget.MyRecyclerView;
import com.evrovo.wys.framework.widget.PullDownListView;
import com.evrovo.wys.framework.widget.rview.DividerItemDecoration;
import com.evrovo.wys.framework.widget.rview.MyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class AccumulateSignActivity extends BaseActivity{

    public static Intent newIntent(Context context) {
        return new Intent(context,AccumulateSignActivity.class);
    }

    MyRecyclerView recyclerView;
    AccumulateSignAdapter adapter;
    PullDownListView pullDownView;

    @Override
    protected int getLayoutId() {
        return R.layout.accumulate_sign_activity;
    }

    @Override
    protected void initView() {
        setToolBarTitle("累计签到");
        recyclerView = getMyRecyclerView(R.id.recyclerview);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0));

        pullDownView = (PullDownListView) $(R.id.pull_down_view);
        // Passing null gives the pull-down no load-more behaviour, so the list never pages.
        pullDownView.setOnLoadListener(null);
        pullDownView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Nothing is reloaded here; the delay just lets the spinner show for 1000 ms
                // before it is cleared.
                pullDownView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullDownView.setRefreshing(false);
                    }
                }, 1000);
            }
        });

    }

    @Override
    protected void initData() {
        List<String[]> strings = new ArrayList<>();
        // Builds 13 rows of two strings each, where row i shows 100 + 100·i days and 200 + 200·i
        // points. So i = 0 gives 100 days and 200 points, and i = 12 gives 1300 days and 2600
        // points.
        for (int i = 0; i < 13; i++) {
            String temp[] = new String[2];
            temp[0] = "累计签到" + (100 + (i * 100)) + "天";
            temp[1] = "奖励" + (200 + (i * 200)) + "积分";
            strings.add(temp);
        }
        adapter = new AccumulateSignAdapter(this, strings);
        recyclerView.setAdapter(adapter);
    }
}
