/*
 * Fetches the dubbing list for the current user and opens the dubbing screen for the item tapped.
 * initView sets up the RecyclerView with a divider and an empty-list view. initData then requests
 * the list with UserSession's user id and, on success, parses the response obj into
 * KanTuPeiYinListItem objects and builds an adapter around them. Failures and errors show the
 * server message or error text as a toast.
 */
package com.evrovo.wys.dubbing.main;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.evrovo.wys.R;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.dubbing.DubbingdActivity;
import com.evrovo.wys.dubbing.model.KanTuPeiYinListItem;
import com.evrovo.wys.framework.adapter.RecyclerViewHolder;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.server.BaseCallModel;
import com.evrovo.wys.framework.server.HttpCallback;
import com.evrovo.wys.framework.utils.image.ImageLoader2;
import com.evrovo.wys.framework.widget.MyRecyclerView;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.wys.framework.widget.rview.DividerItemDecoration;
import com.evrovo.wys.framework.widget.rview.MyLinearLayoutManager;

import org.json.JSONObject;

import java.util.List;

/**
 * 看图配音列表：所有的配音素材，点击打开它的配音页面
 */
public class DubbingListActivity extends BaseActivity {

    private MyRecyclerView recyclerView;

    public static Intent newIntent(Context context) {
        return new Intent(context, DubbingListActivity.class);
    }

    /**
     * Same as newIntent.
     */
    public static Intent createIntent(Context context) {
        return newIntent(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.simple_recycler_view;
    }

    @Override
    protected int getToolBarTitle() {
        return R.string.dubbing_list_title;
    }

    @Override
    protected void initView() {
        recyclerView = getMyRecyclerView(R.id.recyclerview);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0));
        addListEmpty(recyclerView, null);
    }

    @Override
    protected void initData() {
        // All three callbacks below call hideLoading, so the indicator clears on success, failure
        // and error.
        showLoading();
        ApiClient.getInstance().getApiService().getAllDubbingList(UserSession.getUserId()).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onMySuccess(BaseCallModel baseCallModel) {
                hideLoading();
                // A null obj leaves the RecyclerView without an adapter; otherwise the string form
                // of obj is parsed as a JSON array.
                if (baseCallModel.obj != null) {
                    showList(JSON.parseArray(baseCallModel.obj.toString(), KanTuPeiYinListItem.class));
                }
            }

            @Override
            public void onMyFailure(BaseCallModel baseCallModel) {
                hideLoading();
                showToast(baseCallModel.msg);
            }

            @Override
            public void onMyError(String error) {
                hideLoading();
                showToast(error);
            }
        });
    }

    private void showList(List<KanTuPeiYinListItem> list) {
        // A new adapter is built on each successful load rather than updating an existing one.
        final BaseRecyclerAdapter<KanTuPeiYinListItem> adapter = new BaseRecyclerAdapter<KanTuPeiYinListItem>(this, list) {
            @Override
            public void bindData(RecyclerViewHolder holder, int position, KanTuPeiYinListItem item) {
                holder.getTextView(R.id.dubbing_name).setText(item.getName());
                ImageLoader2.loadImage(mContext, holder.getImageView(R.id.dubbing_cover), item.getCoverImage());
            }

            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.dubbing_list_item;
            }
        };
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // adapter is final so this listener can look up the tapped item by position.
                startActivity(DubbingdActivity.newIntent(DubbingListActivity.this, adapter.getItem(position)));
            }
        });
        recyclerView.setAdapter(adapter);
    }
}
