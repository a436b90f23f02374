/*
 * Lists the current user's classes in a recycler view and opens the homework list for a tapped
 * class. initView sets the title, the layout manager and an empty-list prompt. initData then asks
 * the API service for the classes of the session's user id. On success the JSON payload is parsed
 * into class beans, given to a new adapter, and each row click starts HomeworkListActivity with
 * the session book and that class's id. On failure the server message is shown as a toast, and on
 * error the error text is.
 */
package com.evrovo.wys.book.homework;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.evrovo.wys.R;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.wys.framework.adapter.RecyclerViewHolder;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.server.BaseCallModel;
import com.evrovo.wys.framework.server.HttpCallback;
import com.evrovo.wys.framework.widget.MyRecyclerView;
import com.evrovo.wys.framework.widget.rview.MyLinearLayoutManager;
import com.evrovo.wys.me.clazz.model.bean.ClazzListBean;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ClazzListActivity extends BaseActivity {

    private MyRecyclerView recyclerView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_clazz_list;
    }

    @Override
    protected void initView() {
        setToolBarTitle("班级列表");
        recyclerView = getMyRecyclerView(R.id.recyclerview);

        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        // Adds the placeholder text shown when the list has no rows, asking the user to create a
        // class first.
        addListEmpty(recyclerView, "请先创建班级！", null);
    }

    @Override
    protected void initData() {
        ApiClient.getInstance().getApiService().getMyClazzList(UserSession.getUserId())
                .enqueue(new HttpCallback<JSONObject>() {
                    @Override
                    public void onMySuccess(BaseCallModel baseCallModel) throws JSONException {
                        // Stays null when the response has no obj, and that null list is still
                        // handed to the adapter.
                        List<ClazzListBean> clazzList = null;

                        if (baseCallModel.obj != null) {
                            clazzList = JSON.parseArray(baseCallModel.obj.toString(), ClazzListBean.class);
                        }

                        // A new adapter is built on every successful response and replaces any
                        // earlier one on the recycler view.
                        ClazzAdapter clazzAdapter = new ClazzAdapter(ClazzListActivity.this, clazzList);

                        recyclerView.setAdapter(clazzAdapter);

                        // Final copy so the anonymous click listener can read it. It is the same
                        // list given to the adapter, so a click position indexes the row that was
                        // bound.
                        final List<ClazzListBean> clickList = clazzList;
                        clazzAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                Intent intent = HomeworkListActivity.createIntent(ClazzListActivity.this, UserSession.getBook(), clickList.get(position).getId());
                                startActivity(intent);
                            }
                        });
                    }

                    @Override
                    public void onMyFailure(BaseCallModel baseCallModel) {
                        showToast(baseCallModel.msg);
                    }

                    @Override
                    public void onMyError(String msg) {
                        showToast(msg);
                    }
                });
    }

    private class ClazzAdapter extends BaseRecyclerAdapter<ClazzListBean> {

        public ClazzAdapter(Context context, List<ClazzListBean> list) {
            super(context, list);
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return R.layout.item_clazz_list;
        }

        @Override
        public void bindData(RecyclerViewHolder holder, int position, ClazzListBean item) {
            // Each row shows the class name and the class number from its bean.
            holder.getTextView(R.id.tv_school_name).setText(item.getClazzName());
            holder.getTextView(R.id.tv_clazz_no).setText(item.getClazzNo());
        }
    }
}
