/*
 * Shows the detail list for one homework. createIntent packs a HomeworkListItem into the intent,
 * and initData reads it back, titles the toolbar with its class name and starts loadStatus. The
 * server callback parses the returned array into HomeworkDetailItem objects and attaches a
 * HomeworkDetailAdapter to the list. The loading indicator is shown before the request and hidden
 * on each of the three callback paths: success, failure and error.
 */
package com.evrovo.wys.book.homework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.evrovo.wys.R;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.book.homework.model.item.HomeworkDetailItem;
import com.evrovo.wys.book.homework.model.item.HomeworkListItem;
import com.evrovo.wys.book.homework.student.adapter.HomeworkDetailAdapter;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.server.BaseCallModel;
import com.evrovo.wys.framework.server.HttpCallback;
import com.evrovo.wys.framework.widget.MyRecyclerView;
import com.evrovo.wys.framework.widget.rview.MyLinearLayoutManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作业完成状态
 */

public class HomeworkStatusActivity extends BaseActivity {

    private MyRecyclerView recyclerView;
    private HomeworkListItem homeworkItem;
    private ArrayList<HomeworkDetailItem> detailItems;

    /**
     * The bundle key "homeworkListItem" must match the key read back in initData.
     */
    public static Intent createIntent(Context context, HomeworkListItem homeworkListItem){
        Intent intent = new Intent(context, HomeworkStatusActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("homeworkListItem", homeworkListItem);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_homework_status;
    }

    @Override
    protected void initView() {
        recyclerView = getMyRecyclerView(R.id.recyclerview);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
    }

    @Override
    protected void initData() {
        showLoading();
        // Precondition: the activity is started with an intent built by createIntent. Without that
        // extra, homeworkItem is null and the next line cannot read the class name.
        homeworkItem = getIntent().getParcelableExtra("homeworkListItem");
        setToolBarTitle(homeworkItem.getClazzName());
        loadStatus();
    }

    private void loadStatus(){
        String userId = UserSession.getUserId();
        // The request is keyed by the logged-in user's id and the id of the homework passed in.
        ApiClient.getInstance().getApiService().getHomeworkDetail(userId, homeworkItem.getId())
                .enqueue(new HttpCallback<JSONObject>() {

                    @Override
                    public void onMySuccess(BaseCallModel response) throws JSONException {
                        hideLoading();
                        if(response.obj != null){
                            // The payload is turned back into text and parsed by fastjson as a
                            // JSON array of HomeworkDetailItem. The cast relies on parseArray
                            // returning an ArrayList.
                            detailItems = (ArrayList<HomeworkDetailItem>) JSON.parseArray(response.obj.toString(), HomeworkDetailItem.class);
                            HomeworkDetailAdapter adapter = new HomeworkDetailAdapter(HomeworkStatusActivity.this, detailItems, 0);
                            recyclerView.setAdapter(adapter);
                        }else {
                            showToast("作业获取失败");
                        }
                    }

                    @Override
                    public void onMyFailure(BaseCallModel response) {
                        hideLoading();
                        // The failure path shows the server's message; the error path below shows
                        // the transport error text.
                        showToast(response.msg);
                    }

                    @Override
                    public void onMyError(String errorMsg) {
                        hideLoading();
                        showToast(errorMsg);
                    }
                });
    }
}
