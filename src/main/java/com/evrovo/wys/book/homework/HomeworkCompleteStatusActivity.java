/*
 * Shows how far the students of one class have got with one homework, split into two tabs. The
 * homework item arrives as a parcelable extra under "homeworkListItem", written by newIntent.
 * initData reads it, sets the toolbar title, and requests the finish info from the server using
 * the homework id and class id. On success, the returned list is split by status into completed
 * and unfinished lists, and each list goes to its own HomeworkStatusFragment page. The loading
 * indicator shown in initView is hidden in each of the three callbacks.
 */
package com.evrovo.wys.book.homework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.alibaba.fastjson.JSON;
import com.evrovo.wys.R;
import com.evrovo.wys.book.homework.adapter.HomeworkStatusPagerAdapter;
import com.evrovo.wys.book.homework.model.item.HomeworkCompleteItem;
import com.evrovo.wys.book.homework.model.item.HomeworkListItem;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.server.BaseCallModel;
import com.evrovo.wys.framework.server.HttpCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作业完成情况
 */
public class HomeworkCompleteStatusActivity extends BaseActivity {

    // 作业信息
    private HomeworkListItem homeworkListItem;
    // 已完成作业的列表
    private ArrayList<HomeworkCompleteItem> completedItems;
    // 未完成作业的列表
    private ArrayList<HomeworkCompleteItem> unfinishedItems;
    // TabLayout
    private TabLayout tabLayout;
    // ViewPager
    private ViewPager viewPager;

    /**
     * The bundle key must match the one read back with getParcelableExtra in initData.
     */
    public static Intent newIntent(Context context, HomeworkListItem item) {
        Intent intent = new Intent(context, HomeworkCompleteStatusActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("homeworkListItem", item);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_homework_complete_status;
    }

    @Override
    protected void initView() {
        showLoading();
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
    }

    @Override
    protected void initData() {
        // The item is expected to have been put there by newIntent under the same key.
        homeworkListItem = getIntent().getParcelableExtra("homeworkListItem");
        setToolBarTitle(homeworkListItem.getClazzName());
        loadCompleteStatus();
    }

    // 获取作业完成数据
    private void loadCompleteStatus() {
        ApiClient.getInstance().getApiService().getHomeworkFinishInfo(homeworkListItem.getId(), homeworkListItem.getClazzId())
                .enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onMySuccess(BaseCallModel model) throws JSONException {
                hideLoading();
                List<HomeworkCompleteItem> items;
                // A null payload becomes an empty list, so both tabs are still built, each with
                // nothing in it.
                if (model.obj == null) {
                    items = new ArrayList<>();
                } else {
                    // The payload is turned back into JSON text and parsed by fastjson into a list
                    // of HomeworkCompleteItem.
                    String jsonStr = model.obj.toString();
                    items = JSON.parseArray(jsonStr, HomeworkCompleteItem.class);
                }
                setupViewPager(items);
            }

            @Override
            public void onMyFailure(BaseCallModel model) {
                hideLoading();
                showToast(model.msg);
            }

            @Override
            public void onMyError(String str) {
                showToast(str);
                hideLoading();
            }
        });
    }

    // 数据获取后设置ViewPager
    private void setupViewPager(List<HomeworkCompleteItem> items) {
        // Both lists are created fresh here, so each call replaces the previous split.
        completedItems = new ArrayList<>();
        unfinishedItems = new ArrayList<>();
        // 反向遍历列表，按状态分为已完成和未完成
        for (int i = items.size() - 1; i >= 0; i--) {
            // Because the loop runs from the end, each list holds its items in reverse server
            // order: for server order A(1), B(0), C(1), completedItems is C, A and unfinishedItems
            // is B.
            HomeworkCompleteItem item = items.get(i);
            // Only the status string "1" counts as completed; every other value goes to the
            // unfinished list.
            if (item.getStatus().equals("1")) {
                completedItems.add(item);
            } else {
                unfinishedItems.add(item);
            }
        }
        HomeworkStatusPagerAdapter pagerAdapter = new HomeworkStatusPagerAdapter(getSupportFragmentManager(), this);
        List<Fragment> fragments = new ArrayList<>();
        // Fragment order sets tab order, so completed is the first page (flag 1) and unfinished is
        // the second (flag 0).
        fragments.add(HomeworkStatusFragment.newInstance(completedItems, 1, homeworkListItem));
        fragments.add(HomeworkStatusFragment.newInstance(unfinishedItems, 0, homeworkListItem));
        pagerAdapter.setFragments(fragments);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }


}
