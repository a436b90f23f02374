/*
 * Shows the report for one submitted homework and lets the user open a detail screen for each part
 * of it. initData reads the homework id, an optional user id and two flags from the launching
 * intent, may broadcast a refresh, closes a lingering StudentHomeworkDetailActivity, and then asks
 * HomeworkReportModel to load the report. The onReportLoaded callback fills the header texts and
 * two lists: per-module report rows and first-complete entries. Tapping a report row routes on its
 * module id to a photo viewer, a speech review, or the listening or interest detail screen,
 * passing the row item along. Rows with missing data show a toast instead.
 */
package com.evrovo.wys.book.homework.student;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.evrovo.wys.R;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.book.download.model.DownLoadItem;
import com.evrovo.wys.book.homework.PhotoShowActivity;
import com.evrovo.wys.book.homework.student.adapter.FirstCompleteHomeworkAdapter;
import com.evrovo.wys.book.homework.student.adapter.HomeworkReportAdapter;
import com.evrovo.wys.book.homework.student.model.FirstCompleteHomeworkItem;
import com.evrovo.wys.book.homework.student.model.HomeworkReportItem;
import com.evrovo.wys.book.homework.student.model.HomeworkReportModel;
import com.evrovo.wys.book.speechevaluation.SpeechHomeworkShowActivity;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.base.HttpErrorItem;
import com.evrovo.wys.framework.utils.ActivityCollector;
import com.evrovo.wys.framework.widget.rview.MyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 这是作业提交后的报告单
 */

public class HomeworkReportActivity extends BaseActivity{
    /**
     * Created fresh in initData on each load; its callback drives everything the screen shows.
     */
    private HomeworkReportModel reportModel;
    /**
     * Holds the per-module report rows, which are the only clickable list here.
     */
    private ScrollRecyclerView reportRecyclerView;
    /**
     * Holds the first-complete entries; no click handling is attached to it.
     */
    private ScrollRecyclerView submitRecyclerView;
    /**
     * Used right after finishing homework: there is no userId extra, so initData falls back to the
     * current user, and isDoHomework decides whether a refresh broadcast goes out.
     */
    public static Intent createIntent(Context context, String homeworkId, boolean isDoHomewok) {
        Intent intent = new Intent(context, HomeworkReportActivity.class);
        intent.putExtra("homeworkId", homeworkId);
        intent.putExtra("isDoHomework", isDoHomewok);
        return intent;
    }
    /**
     * Used to view a given user's report; no isDoHomework extra is set, so it reads as false and
     * no refresh broadcast is sent.
     */
    public static Intent createIntent(Context context, String homeworkId, String userId) {
        Intent intent = new Intent(context, HomeworkReportActivity.class);
        intent.putExtra("homeworkId", homeworkId);
        intent.putExtra("userId", userId);
        return intent;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_homework_report;
    }

    @Override
    protected void initView() {
        setToolBarTitle("作业报告");
        reportRecyclerView = findViewById(R.id.recyclerview);
        submitRecyclerView = findViewById(R.id.recyclerview_submit);
    }
    @Override
    protected void initData() {
        Intent intent = getIntent();
        String homeworkId = intent.getStringExtra("homeworkId");//作业id
        String userId = intent.getStringExtra("userId");//用户id
        boolean isDoHomework = intent.getBooleanExtra("isDoHomework",false);//是否是刚做完作业跳转的
        // Even when isDoHomework is true, a true value here suppresses the broadcast below.
        boolean isFromWebOrVideo = intent.getBooleanExtra("isFromWebOrVideo",false);//是否来源于网页或者视频的进度更新
        //用户id为空则查看当前用户自己的报告
        if(null == userId){
            userId = UserSession.getUserId();
        }
        if(isDoHomework && !isFromWebOrVideo){//如果是刚做完作业跳转的则要发送通知去刷新列表
            sendRefreshBroadcast();
        }
        reportModel = new HomeworkReportModel();
        // Every callback branch (loaded, success, failed, error) calls hideLoading, so the
        // indicator is always cleared once the model answers.
        showLoading();
        // Matches by simple class name and breaks on the first hit, so at most one
        // StudentHomeworkDetailActivity is closed per load.
        for (int i = 0; i < ActivityCollector.INSTANCE.getStackList().size(); i++){
            Activity activity = ActivityCollector.INSTANCE.getStackList().get(i);
            if (activity.getClass().getSimpleName().equals(StudentHomeworkDetailActivity.class.getSimpleName())){
                ActivityCollector.INSTANCE.killActivity(activity);
                i--;
                break;
            }
        }
        reportModel.loadReport(userId, homeworkId ,new HomeworkReportModel.ReportCallback() {
            @Override
            public void onReportLoaded(String homeworkName, String completeTime, final ArrayList<HomeworkReportItem> reportItems, List<FirstCompleteHomeworkItem> firstCompleteHomeworkItems, String sumSubject) {
                hideLoading();
                // Values are shown as given after the fixed label; a null name would display as
                // the text "null".
                getTextView(R.id.tv_homework_name).setText("作业名称:" + homeworkName);
                getTextView(R.id.tv_complete_time).setText("完成时间:" + completeTime);
                //作业模块数据
                if(null != reportItems){
                    HomeworkReportAdapter adapter = new HomeworkReportAdapter(HomeworkReportActivity.this,reportItems);
                    reportRecyclerView.setLayoutManager(new MyLinearLayoutManager(HomeworkReportActivity.this));
                    reportRecyclerView.setNestedScrollingEnabled(false);
                    reportRecyclerView.setAdapter(adapter);
                    //item点击事件
                    adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View v, int i) {
                            // The index comes from the adapter, which was built from this same
                            // reportItems list, so positions map one to one.
                            HomeworkReportItem item = reportItems.get(i);
                            // Module ids matching none of the four branches make the tap do
                            // nothing.
                            if("38".equals(item.getModuleId())){//拍照
                                List<String> list = item.getImages();
                                if ( null == list || list.size() == 0){
                                    showToast("图片不存在！");
                                }else {
                                    // The name list stays empty when there are no resources; the
                                    // images are still passed on to the viewer.
                                    ArrayList<String> fileNameList = new ArrayList<>();
                                    List<DownLoadItem> resourceList = item.getResourceList();
                                    if (resourceList != null && resourceList.size() > 0){
                                        for (DownLoadItem downLoadItem : resourceList){
                                            fileNameList.add(downLoadItem.getName());
                                        }
                                    }
                                    Intent intent = PhotoShowActivity.createIntent(HomeworkReportActivity.this,(ArrayList<String>) list,item,fileNameList);
                                    startActivity(intent);
                                }
                            }else if("20".equals(item.getModuleId())){//口语
                                Intent intent = SpeechHomeworkShowActivity.createIntent(HomeworkReportActivity.this,item);
                                startActivity(intent);
                            }else if ("26".equals(item.getModuleId())){//听力
                                // Only a null question list counts as an older submission; an
                                // empty list still opens the detail screen.
                                if (item.getQuestionList() == null){
                                    showToast("旧版本所提交作业无法查看详情！");
                                }else {
                                    Intent intent = ListenExerciseHomeworkShowActivity.createIntent(HomeworkReportActivity.this,item);
                                    startActivity(intent);
                                }
                            }else if ("25".equals(item.getModuleId())){//兴趣练习
                                // Only the first resource is inspected; its question list decides
                                // whether details exist.
                                if (item.getResourceList() == null || item.getResourceList().isEmpty()){
                                    showToast("作业报告资源错误！");
                                }else {
                                    DownLoadItem downLoadItem = item.getResourceList().get(0);
                                    if (downLoadItem.getQuestionList() == null){
                                        showToast("旧版本所提交作业无法查看详情！");
                                    }else {
                                        Intent intent = InterestExerciseHomeworkShowActivity.createIntent(HomeworkReportActivity.this,item);
                                        startActivity(intent);
                                    }
                                }
                            }
                        }
                    });
                }
                // Independent of the report rows, so either list can be shown without the other.
                if(null != firstCompleteHomeworkItems){
                    FirstCompleteHomeworkAdapter firstCompleteHomeworkAdapter = new FirstCompleteHomeworkAdapter(HomeworkReportActivity.this,firstCompleteHomeworkItems);
                    submitRecyclerView.setLayoutManager(new MyLinearLayoutManager(HomeworkReportActivity.this));
                    submitRecyclerView.setNestedScrollingEnabled(false);
                    submitRecyclerView.setAdapter(firstCompleteHomeworkAdapter);
                }
            }

            @Override
            public void onSuccess(String msg) {
                hideLoading();
            }

            @Override
            public void onFailed(String msg) {
                // The server message is shown before hiding the loader; the screen keeps whatever
                // it already displayed.
                showToast(msg);
                hideLoading();
            }

            @Override
            public void onError(HttpErrorItem err) {
                showToast(err.getMsg());
                hideLoading();
            }
        });
    }
    /**
     * Any receiver registered for the "REFRESH_LIST" action receives it; no extras are attached,
     * so receivers must reload on their own.
     */
    private void sendRefreshBroadcast(){
        //发广播通知其余界面刷新数据
        Intent intent = new Intent("REFRESH_LIST");
        intent.setAction("REFRESH_LIST");
        sendBroadcast(intent);
    }
}
