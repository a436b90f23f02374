/*
 * Shows per-question results for one listening row of a homework report. createIntent parcels a
 * HomeworkReportItem under "reportItem", and initData reads it back under the same key. initData
 * hands the item's question list and its own right rate to ListenExerciseAdapter. Tapping a
 * sub-question opens a dialog built from the parent question's caption, the sub-question index and
 * the class's correct rate.
 */
package com.evrovo.wys.book.homework.student;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evrovo.wys.R;
import com.evrovo.wys.book.homework.student.adapter.ListenExerciseAdapter;
import com.evrovo.wys.book.homework.student.model.HomeworkReportItem;
import com.evrovo.wys.book.homework.student.model.SubQuestionListBean;
import com.evrovo.wys.book.speechevaluation.MyResultMsgDialog;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.widget.MyRecyclerView;
import com.evrovo.wys.framework.widget.rview.MyLinearLayoutManager;

import java.util.List;

public class ListenExerciseHomeworkShowActivity extends BaseActivity {
    private MyRecyclerView recyclerView;

    /**
     * The "reportItem" key must match the one initData reads, or the item arrives as null.
     */
    public static Intent createIntent(Context context,HomeworkReportItem reportItem){
        Intent intent = new Intent(context,ListenExerciseHomeworkShowActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("reportItem",reportItem);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_listen_exercise_homework_show;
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
            List<HomeworkReportItem.QuestionListBean> itemList = reportItem.getQuestionList();
            // Only null is rejected here; an empty question list still gets an adapter with no
            // rows.
            if (itemList != null){
                // The overall rate comes from the report item itself, not from a resource as on
                // the interest-exercise screen.
                ListenExerciseAdapter adapter = new ListenExerciseAdapter(this,itemList,reportItem.getRightRate());
                recyclerView.setAdapter(adapter);
                adapter.setOnListenQuestionClickListener(new ListenExerciseAdapter.OnListenQuestionClickListener() {
                    @Override
                    public void onQuestionClick(HomeworkReportItem.QuestionListBean listBean, SubQuestionListBean subBean) {
                        // The parent question's caption takes the place the section name fills on
                        // the interest-exercise screen; the message layout is otherwise the same.
                        String topic = listBean.getCaption()+ "\n\n";//大题题目
                        String smallTopic = "第" + subBean.getIndexTag() + "题" + "\n\n";//小题题数
                        String rate = subBean.getClazzRightRate();//提交人数正确率
                        String msg = "大题题目：" + "\n" + topic + "小题题数：" + "\n" + smallTopic + "所提交人数正确率：" + rate;
                        MyResultMsgDialog.show(ListenExerciseHomeworkShowActivity.this,msg);
                    }
                });
            }
        }
    }
}
