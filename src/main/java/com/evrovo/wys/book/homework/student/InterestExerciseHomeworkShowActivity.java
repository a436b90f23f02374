/*
 * Shows per-question results for one interest-exercise row of a homework report. createIntent
 * parcels a HomeworkReportItem under "reportItem", and initData reads it back under the same key.
 * The item's resource list goes to SubQuestionSectionAdapter together with the first resource's
 * right rate. Tapping a sub-question opens a dialog with the section's name, the sub-question
 * index and the class's correct rate.
 */
package com.evrovo.wys.book.homework.student;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evrovo.wys.R;
import com.evrovo.wys.book.download.model.DownLoadItem;
import com.evrovo.wys.book.homework.student.adapter.SubQuestionSectionAdapter;
import com.evrovo.wys.book.homework.student.model.HomeworkReportItem;
import com.evrovo.wys.book.homework.student.model.SubQuestionListBean;
import com.evrovo.wys.book.speechevaluation.MyResultMsgDialog;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.widget.MyRecyclerView;
import com.evrovo.wys.framework.widget.rview.MyLinearLayoutManager;

import java.util.List;

public class InterestExerciseHomeworkShowActivity extends BaseActivity {
    private MyRecyclerView recyclerView;

    /**
     * The "reportItem" key must match the one initData reads, or the item arrives as null.
     */
    public static Intent createIntent(Context context,HomeworkReportItem reportItem){
        Intent intent = new Intent(context,InterestExerciseHomeworkShowActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("reportItem",reportItem);
        intent.putExtras(bundle);
        return intent;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.simple_recycler_view;
    }

    @Override
    protected void initView() {
        recyclerView = getMyRecyclerView(R.id.recyclerview);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        addListEmpty(recyclerView,"暂无详情",null);
        setToolBarTitle("作业详情");
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        HomeworkReportItem reportItem = intent.getParcelableExtra("reportItem");
        // With no item, only a toast appears and the screen stays open with an empty list.
        if (reportItem == null){
            showToast("报告获取失败，请重新获取！");
        }else {
            List<DownLoadItem> itemList = reportItem.getResourceList();
            // A null or empty resource list leaves the recycler view without an adapter.
            if (itemList != null && !itemList.isEmpty()){
                DownLoadItem downLoadItem = itemList.get(0);
                SubQuestionSectionAdapter adapter;
                // A null first element falls back to the rate "0", so the adapter still gets the
                // whole list.
                if (downLoadItem == null){
                    adapter = new SubQuestionSectionAdapter(this,itemList,"0");
                }else {
                    adapter = new SubQuestionSectionAdapter(this,itemList,downLoadItem.getRightRate());
                }
                recyclerView.setAdapter(adapter);
                adapter.setListener(new SubQuestionSectionAdapter.OnSubQuestionClickListener() {
                    @Override
                    public void onSubQuestionClick(DownLoadItem downLoadItem, SubQuestionListBean subBean) {
                        // This downLoadItem is the section the adapter reports as clicked, not
                        // necessarily the first one used for the rate.
                        String topic = downLoadItem.getName() + "\n\n";//大题题目
                        String smallTopic = "第" + subBean.getIndexTag() + "题" + "\n\n";//小题题数
                        String rate = subBean.getClazzRightRate();//提交人数正确率
                        // For example, a name "Unit 1", index tag 3 and rate "80%" give
                        // "大题题目：\nUnit 1\n\n小题题数：\n第3题\n\n所提交人数正确率：80%".
                        String msg = "大题题目：" + "\n" + topic + "小题题数：" + "\n" + smallTopic + "所提交人数正确率：" + rate;
                        MyResultMsgDialog.show(InterestExerciseHomeworkShowActivity.this,msg);
                    }
                });
            }
        }
    }
}
