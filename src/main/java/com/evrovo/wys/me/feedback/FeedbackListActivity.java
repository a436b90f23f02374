/*
 * Loads the current user's feedback history from the server and shows it in a RecyclerView through
 * FeedbackAdapter. initView sets up a vertical list with dividers. initData then shows a loading
 * indicator, fetches the list, parses the response object as a JSON array of FeedbackItem and
 * installs a fresh adapter, so it relies on recyclerView already being set. The toolbar add item
 * opens FeedbackActivity for a result, and a returned intent with code 0 runs initData again so
 * the new entry appears.
 */
package com.evrovo.wys.me.feedback;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;

import com.alibaba.fastjson.JSON;
import com.evrovo.wys.LoadingHelper;
import com.evrovo.wys.R;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.server.BaseCallModel;
import com.evrovo.wys.framework.server.HttpCallback;
import com.evrovo.wys.framework.utils.ToastUtils;
import com.evrovo.wys.framework.widget.rview.DividerItemDecoration;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈
 */

public class FeedbackListActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private FeedbackAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.simple_recycler_view;
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_feedback_add, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.menu_item_add){
            // Request code 0 is passed but never checked; onActivityResult looks only at the
            // result code.
            startActivityForResult(new Intent(this,FeedbackActivity.class),0);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        final LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        // list divider
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0));
    }

    @Override
    protected void initData() {
        LoadingHelper.show(this);
        ApiClient.getInstance().getApiService().getFeedbackList(UserSession.getUserId()).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onMySuccess(BaseCallModel response) {
                LoadingHelper.dismiss();
                // Starting from an empty list means a missing response object still installs an
                // adapter, which then shows the empty-state row.
                List<FeedbackItem> data = new ArrayList<>();
                if (response.obj != null) {
                    data = JSON.parseArray(response.obj.toString(), FeedbackItem.class);
                }
                // Each load replaces the previous adapter entirely rather than updating it, so a
                // reload rebuilds the whole list.
                adapter = new FeedbackAdapter(FeedbackListActivity.this, data);
                recyclerView.setAdapter(adapter);
            }

            @Override
            public void onMyFailure(BaseCallModel response) {
                LoadingHelper.dismiss();
                ToastUtils.showToast(FeedbackListActivity.this, response.msg);
            }

            @Override
            public void onMyError(String error) {
                LoadingHelper.dismiss();
                ToastUtils.showToast(FeedbackListActivity.this, error);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity.RESULT_CANCELED is also 0, so backing out of FeedbackActivity arrives here too;
        // it is the non-null data, set only after a successful send, that separates the two cases.
        switch (resultCode){
            case 0:
                if (data != null) {
                    initData();
                }
                break;
        }
    }
}
