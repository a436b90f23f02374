/*
 * Lets a teacher publish a set of homework items to one or more of their classes, with a title, a
 * start time and an optional deadline. initView fills the defaults: a title from today's date, a
 * start of now, and a deadline three days later. initData then asks ClazzListPresenter for the
 * teacher's classes, which arrive in showClazzList and become a selectable list. The date picker
 * and the deadline action sheet update the shared startCalendar and endCalendar fields and the
 * labels that show them. The create button runs validateAndConfirm, and the confirm dialog's
 * callback runs submitHomework. submitHomework flattens every item into indexed form fields and
 * posts them through publishHomework, which opens the homework list when the post succeeds.
 */
package com.evrovo.wys.book.homework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baoyz.actionsheet.ActionSheet;
import com.evrovo.wys.R;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.book.book.BookInfoItem;
import com.evrovo.wys.book.homework.adapter.HomeworkClassAdapter;
import com.evrovo.wys.book.homework.model.item.BaseHomeworkItem;
import com.evrovo.wys.book.homework.model.item.ClickReadHomeworkItem;
import com.evrovo.wys.book.homework.model.item.GameHomeworkItem;
import com.evrovo.wys.book.homework.model.item.HomeworkListItem;
import com.evrovo.wys.book.homework.model.item.ListenExerciseHomeworkItem;
import com.evrovo.wys.book.homework.model.item.SpeechHomeworkItem;
import com.evrovo.wys.book.homework.model.item.WordDictationHomeworkItem;
import com.evrovo.wys.book.homework.widget.HomeworkDatePickerDialog;
import com.evrovo.wys.book.homework.widget.PublishHomeworkDialog;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.server.BaseCallModel;
import com.evrovo.wys.framework.server.HttpCallback;
import com.evrovo.wys.framework.widget.MyRecyclerView;
import com.evrovo.wys.framework.widget.rview.DividerItemDecoration;
import com.evrovo.wys.framework.widget.rview.MyLinearLayoutManager;
import com.evrovo.wys.me.clazz.model.bean.ApplyStateBean;
import com.evrovo.wys.me.clazz.model.bean.ClazzInfoBean;
import com.evrovo.wys.me.clazz.model.bean.ClazzListBean;
import com.evrovo.wys.me.clazz.presenter.ClazzListPresenter;
import com.evrovo.wys.me.clazz.view.ClazzListView;
import com.evrovo.wys.point.model.PointRuleEnum;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类名 HomeworkLayoutActivity
 * 功能 作业发布
 * 文件名 HomeworkLayoutActivity
 */
public class HomeworkLayoutActivity extends BaseActivity<ClazzListPresenter> implements PublishHomeworkDialog.SureClickListener, ClazzListView {

    //作业名称view
    TextView titleView;

    //作业开始时间view
    TextView startDateView;

    //作业结束时间view
    TextView endDateView;

    //作业有效期view
    TextView validityView;

    //班级列表
    MyRecyclerView classRecyclerView;

    // 班级列表适配器
    HomeworkClassAdapter classAdapter;

    /**
     * Start plus three days. It is rebuilt from the current startCalendar each time the deadline
     * sheet opens, and it also seeds endCalendar in initView.
     */
    private Calendar defaultEndCalendar;

    /**
     * Start plus seven days, rebuilt from startCalendar each time the deadline sheet opens; it is
     * only used to label the second sheet option.
     */
    private Calendar weekLaterCalendar;

    // 班级列表
    private List<ClazzListBean> clazzList;

    // 发布作业Dialog
    private PublishHomeworkDialog confirmDialog;

    // 分钟格式化类
    private DecimalFormat dayFormat;

    // 作业的绝对开始时间
    private Calendar startCalendar;

    // 作业的绝对截止时间
    private Calendar endCalendar;

    // Dialog是否准备好了
    private boolean dialogReady;

    // 系列作业列表
    private ArrayList<BaseHomeworkItem> homeworkItems;

    // 书本对象
    private BookInfoItem bookItem;

    /**
     * Packs the chosen homework items as a parcelable list under "homeworkList" and the book under
     * "bookItem". initView and initData read them back under these same keys, so the keys must
     * change together.
     */
    public static Intent createIntent(Context context, ArrayList<BaseHomeworkItem> homeworkItems, BookInfoItem bookItem) {
        Intent intent = new Intent(context, HomeworkLayoutActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("homeworkList", homeworkItems);
        bundle.putSerializable("bookItem", bookItem);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.homework_layout_activity;
    }

    @Override
    protected void initView() {
        // The presenter must exist before initData calls loadClazzList on it.
        setToolBarTitle("发布作业");
        mPresenter = new ClazzListPresenter(this);
        homeworkItems = getIntent().getParcelableArrayListExtra("homeworkList");
        classRecyclerView = getMyRecyclerView(R.id.homework_recyclerview);
        addListEmpty(classRecyclerView, "暂无班级~", getLinearLayout(R.id.homework_class_box));
        classRecyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        classRecyclerView.addItemDecoration(new DividerItemDecoration(this, 0));

        // Pads hours and minutes to two digits, so 9:05 shows as "09:05". Every date label in this
        // class formats through it.
        dayFormat = new DecimalFormat("00");
        titleView = getEditText(R.id.homework_title);
        startCalendar = Calendar.getInstance();
        // Default title from today's date, with the month made 1-based; for example 3月7日作业.
        titleView.setText(String.format("%d月%d日作业", startCalendar.get(Calendar.MONTH) + 1, startCalendar.get(Calendar.DAY_OF_MONTH)));
        startDateView = getTextView(R.id.homework_start_date);
        endDateView = getTextView(R.id.homework_end_date);
        validityView = getTextView(R.id.homework_day);
        titleView.setOnClickListener(this);
        startDateView.setOnClickListener(this);
        endDateView.setOnClickListener(this);
        $(R.id.homework_create_btn).setOnClickListener(this);
        // The default deadline is a clone of the start, so adding three days leaves startCalendar
        // untouched. It matches the "有效期：3天" label set just below.
        defaultEndCalendar = (Calendar) startCalendar.clone();
        defaultEndCalendar.add(Calendar.DAY_OF_MONTH, 3);
        endCalendar = defaultEndCalendar;
        endDateView.setText(
                String.format("%d月%d日 %s:%s", endCalendar.get(Calendar.MONTH) + 1,
                        endCalendar.get(Calendar.DAY_OF_MONTH), dayFormat.format(endCalendar.get(Calendar.HOUR_OF_DAY)), dayFormat.format(endCalendar.get(Calendar.MINUTE))));
        validityView.setText("有效期：3天");
        // The publish dialog is built once here and reused; validateAndConfirm only rewrites its
        // text before showing it again.
        if (confirmDialog == null) {
            confirmDialog = new PublishHomeworkDialog(this);
            confirmDialog.setListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.homework_create_btn:
                validateAndConfirm();
                break;
            case R.id.homework_start_date:
                // The start picker's first argument is the current moment, and it opens on the
                // current startCalendar. The trailing 0 is the type flag that onDateSelected
                // treats as the start date.
                HomeworkDatePickerDialog dialog = HomeworkDatePickerDialog.newInstance(Calendar.getInstance().getTimeInMillis(), startCalendar.getTimeInMillis(), 0);
                dialog.showDialog(this, dialog);
                break;
            case R.id.homework_end_date:
                showDeadlineSheet();
                break;
        }
    }

    /**
     * Builds a four-option sheet: start plus 3 days, start plus 7 days, a custom time, or no
     * deadline. Both preset labels come from the current startCalendar, so changing the start
     * first shifts these options.
     */
    private void showDeadlineSheet() {
        defaultEndCalendar = (Calendar) startCalendar.clone();
        defaultEndCalendar.add(Calendar.DAY_OF_MONTH, 3);
        weekLaterCalendar = (Calendar) startCalendar.clone();
        weekLaterCalendar.add(Calendar.DAY_OF_MONTH, 7);
        ActionSheet.createBuilder(this, getSupportFragmentManager()).setCancelButtonTitle("取消").setOtherButtonTitles(String.format("%d月%d日 %s:%s (3天后)", defaultEndCalendar.get(Calendar.MONTH) + 1, defaultEndCalendar.get(Calendar.DAY_OF_MONTH), dayFormat.format(defaultEndCalendar.get(Calendar.HOUR_OF_DAY)), dayFormat.format(defaultEndCalendar.get(Calendar.MINUTE))), String.format("%d月%d日 %s:%s (7天后)", weekLaterCalendar.get(Calendar.MONTH) + 1, weekLaterCalendar.get(Calendar.DAY_OF_MONTH), dayFormat.format(weekLaterCalendar.get(Calendar.HOUR_OF_DAY)), dayFormat.format(weekLaterCalendar.get(Calendar.MINUTE))), "设定其他时间...", "不设定截止时间").setCancelableOnTouchOutside(true).setListener(new ActionSheet.ActionSheetListener() {
            @Override
            public void onDismiss(ActionSheet actionSheet, boolean b) {
            }

            @Override
            public void onOtherButtonClick(ActionSheet actionSheet, int i) {
                // Each choice works on a fresh clone of the start, so the presets are always
                // measured from the start time, not from any earlier deadline.
                Calendar calendar = (Calendar) startCalendar.clone();
                switch (i) {
                    // The index i counts only the non-cancel buttons, in the order they were
                    // passed to setOtherButtonTitles.
                    case 0:
                        calendar.add(Calendar.DAY_OF_MONTH, 3);
                        endDateView.setText(
                                String.format("%d月%d日 %s:%s", calendar.get(Calendar.MONTH) + 1,
                                        calendar.get(Calendar.DAY_OF_MONTH), dayFormat.format(calendar.get(Calendar.HOUR_OF_DAY)), dayFormat.format(calendar.get(Calendar.MINUTE))));
                        validityView.setText("有效期：3天");
                        endCalendar = calendar;
                        break;
                    case 1:
                        calendar.add(Calendar.DAY_OF_MONTH, 7);
                        endDateView.setText(
                                String.format("%d月%d日 %s:%s", calendar.get(Calendar.MONTH) + 1,
                                        calendar.get(Calendar.DAY_OF_MONTH), dayFormat.format(calendar.get(Calendar.HOUR_OF_DAY)), dayFormat.format(calendar.get(Calendar.MINUTE))));
                        validityView.setText("有效期：7天");
                        endCalendar = calendar;
                        break;
                    case 2:
                        // Opens the picker with type 1, which is the end-date branch of
                        // onDateSelected. It uses the start as its first argument and opens on the
                        // current deadline, or on the start when no deadline is set.
                        HomeworkDatePickerDialog dialog = HomeworkDatePickerDialog.newInstance(startCalendar.getTimeInMillis(), endCalendar == null ? startCalendar.getTimeInMillis() : endCalendar.getTimeInMillis(), 1);
                        dialog.showDialog(HomeworkLayoutActivity.this, dialog);
                        break;
                    case 3:
                        // A null endCalendar means no deadline. Later the comparison check is
                        // skipped, and submitHomework sends an empty endTime and a validity of
                        // "0".
                        endCalendar = null;
                        endDateView.setText("不设定截止时间");
                        validityView.setText("有效期：永久");
                        break;
                }
            }
        }).show();
    }

    /**
     * Checks run in order, and only the first failing one shows a toast. The order is: deadline
     * before start, empty title, classes not loaded, no class selected, null class list. The
     * confirm dialog opens only when every check passes.
     */
    private void validateAndConfirm() {
        // Until enableConfirmDialog has been called, the start is reset to the current moment on
        // every press, so the published start is the time of confirmation.
        if (!dialogReady) {
            startCalendar.setTime(new Date(System.currentTimeMillis()));
        }
        // Once dialogReady is set, the dialog text names the start time, for example "作业将于3月7日
        // 09:05发布".
        if (dialogReady) {
            String time = String.format("%d月%d日 %s:%s", startCalendar.get(Calendar.MONTH) + 1,
                    startCalendar.get(Calendar.DAY_OF_MONTH), dayFormat.format(startCalendar.get(Calendar.HOUR_OF_DAY)), dayFormat.format(startCalendar.get(Calendar.MINUTE)));
            confirmDialog.getContentText().setText("作业将于" + time + "发布");
            confirmDialog.getTitleView().setText("确认发布");
        }
        // The deadline is compared with the start as it stands after the reset above.
        if (endCalendar != null && endCalendar.getTimeInMillis() < startCalendar.getTimeInMillis()) {
            showToast("截止日期不能小于发布日期");
        } else if (TextUtils.isEmpty(titleView.getText().toString().trim())) {
            showToast("作业名不能为空！");
        } else if (classAdapter == null) {
            showToast("请选择班级");
        } else if (classAdapter.getSelectedPositions().size() == 0) {
            showToast("请选择发布班级");
        } else if (clazzList == null) {
            showToast("请先创建班级");
        } else {
            confirmDialog.show();
        }
    }

    /**
     * Joins the selected class ids with commas; for example, selected positions [0, 2] give
     * "idA,idC". Positions index clazzList, which showClazzList also passed to the adapter.
     */
    private void submitHomework() {
        List<Integer> selectedPositions = classAdapter.getSelectedPositions();
        StringBuilder clazzIdBuilder = new StringBuilder();
        for (int i = 0; i < selectedPositions.size(); i++) {
            Integer position = selectedPositions.get(i);
            String clazzId = clazzList.get(position).getId();
            if (i == selectedPositions.size() - 1) {
                clazzIdBuilder.append(clazzId);
            } else {
                clazzIdBuilder.append(clazzId);
                clazzIdBuilder.append(",");
            }
        }
        String clazzIds = clazzIdBuilder.toString();
        String title = titleView.getText().toString().trim();
        // Numbers here are not zero-padded, so 9:05 on March 7 becomes "2024-3-7 9:5".
        String startTime = String.format("%d-%d-%d %d:%d",
                startCalendar.get(Calendar.YEAR),
                startCalendar.get(Calendar.MONTH) + 1,
                startCalendar.get(Calendar.DAY_OF_MONTH),
                startCalendar.get(Calendar.HOUR_OF_DAY),
                startCalendar.get(Calendar.MINUTE));
        String endTime = "";
        BigDecimal validityTime = null;
        if (endCalendar != null) {
            endTime = String.format("%d-%d-%d %d:%d",
                    endCalendar.get(Calendar.YEAR),
                    endCalendar.get(Calendar.MONTH) + 1,
                    endCalendar.get(Calendar.DAY_OF_MONTH),
                    endCalendar.get(Calendar.HOUR_OF_DAY),
                    endCalendar.get(Calendar.MINUTE));
            // The span between start and end in days, as a double. BigDecimal HALF_UP then rounds
            // it to a whole day: 2.5 days becomes 3, and 2.4 days becomes 2.
            double validityDay = (endCalendar.getTime().getTime() - startCalendar.getTime().getTime()) / (24 * 60 * 60 * 1000.0);
            validityTime = new BigDecimal(validityDay).setScale(0, BigDecimal.ROUND_HALF_UP);
        }
        // Form fields are keyed detailList[i].<field>, where i is the item's position in
        // homeworkItems. An item that matches none of the type checks below adds no fields but is
        // still counted in count.
        Map<String, String> dataMap = new HashMap<>();
        for (int i = 0; i < homeworkItems.size(); i++) {
            BaseHomeworkItem item = homeworkItems.get(i);
            if (item instanceof ClickReadHomeworkItem) {
                ClickReadHomeworkItem baseHomeworkItem = (ClickReadHomeworkItem) item;
                String subName = baseHomeworkItem.getPageIndexs();
                // For click-read items the unit id is copied into the resource id before it is
                // read back as the resourceId field.
                baseHomeworkItem.setResourceId(baseHomeworkItem.getUnitId());
                dataMap.put(String.format("detailList[%d].resourceId", i), baseHomeworkItem.getResourceId());
                dataMap.put(String.format("detailList[%d].listenTimes", i), baseHomeworkItem.getListenTimes() + "");
                dataMap.put(String.format("detailList[%d].chapterPage", i), subName);
                // Each fixed item type sends its own constant moduleId: 8 here, 20 for speech, 23
                // for dictation and 26 for listening exercises. Game items send their own
                // getMoudleId value.
                dataMap.put(String.format("detailList[%d].moduleId", i), 8 + "");
                dataMap.put(String.format("detailList[%d].chapterNo", i), baseHomeworkItem.getChapterTitles());
            }
            if (item instanceof SpeechHomeworkItem) {
                SpeechHomeworkItem speechHomeworkItem = (SpeechHomeworkItem) item;
                int challengeTimes = speechHomeworkItem.getChallengeCount();
                int voiceTestTimes = speechHomeworkItem.getEvaluationCount();
                String unitId = speechHomeworkItem.getUnitId();
                dataMap.put(String.format("detailList[%d].resourceId", i), unitId);
                dataMap.put(String.format("detailList[%d].voicetestTimes", i), voiceTestTimes + "");
                dataMap.put(String.format("detailList[%d].challengeTimes", i), challengeTimes + "");
                dataMap.put(String.format("detailList[%d].moduleId", i), 20 + "");
            }
            if (item instanceof WordDictationHomeworkItem) {
                WordDictationHomeworkItem dictationHomeworkItem = (WordDictationHomeworkItem) item;
                String unitId = dictationHomeworkItem.getUnitId();
                int listenTimes = dictationHomeworkItem.getListenTimes();
                dataMap.put(String.format("detailList[%d].resourceId", i), unitId);
                dataMap.put(String.format("detailList[%d].listenTimes", i), listenTimes + "");
                dataMap.put(String.format("detailList[%d].moduleId", i), 23 + "");
            }
            if (item instanceof ListenExerciseHomeworkItem) {
                ListenExerciseHomeworkItem exerciseHomeworkItem = (ListenExerciseHomeworkItem) item;
                String unitId = exerciseHomeworkItem.getUnitId();
                int listenTimes = exerciseHomeworkItem.getListenTimes();
                dataMap.put(String.format("detailList[%d].resourceId", i), unitId);
                dataMap.put(String.format("detailList[%d].listenTimes", i), listenTimes + "");
                dataMap.put(String.format("detailList[%d].moduleId", i), 26 + "");
                dataMap.put(String.format("detailList[%d].chapterNo", i), exerciseHomeworkItem.getItems());
                dataMap.put(String.format("detailList[%d].subjectCount", i), exerciseHomeworkItem.getSubjectCount() + "");
            }
            if (item instanceof GameHomeworkItem) {
                GameHomeworkItem exerciseHomeworkItem = (GameHomeworkItem) item;
                String unitId = exerciseHomeworkItem.getUnitId();
                int listenTimes = exerciseHomeworkItem.getListenTimes();
                // Game items with module 20 send getItems as the resource id instead of the unit
                // id.
                if (exerciseHomeworkItem.getMoudleId() == 20) {
                    dataMap.put(String.format("detailList[%d].resourceId", i), exerciseHomeworkItem.getItems());
                } else {
                    dataMap.put(String.format("detailList[%d].resourceId", i), unitId);
                }
                dataMap.put(String.format("detailList[%d].listenTimes", i), listenTimes + "");
                dataMap.put(String.format("detailList[%d].moduleId", i), exerciseHomeworkItem.getMoudleId() + "");
                dataMap.put(String.format("detailList[%d].chapterNo", i), exerciseHomeworkItem.getItems());
                dataMap.put(String.format("detailList[%d].subjectCount", i), exerciseHomeworkItem.getSubjectCount() + "");
                // chapterPage comes from getSubName for modules 13, 15 and 20, and from
                // getChapterTitles for module 32. Other game modules send no chapterPage.
                if (exerciseHomeworkItem.getMoudleId() == 13 || exerciseHomeworkItem.getMoudleId() == 15 || exerciseHomeworkItem.getMoudleId() == 20) {
                    dataMap.put(String.format("detailList[%d].chapterPage", i), exerciseHomeworkItem.getSubName());
                }
                if (exerciseHomeworkItem.getMoudleId() == 32) {
                    dataMap.put(String.format("detailList[%d].chapterPage", i), exerciseHomeworkItem.getChapterTitles());
                }
            }
        }

        String userId = UserSession.getUserId();
        // With no deadline, the validity is sent as "0".
        String validityDays = validityTime == null ? "0" : validityTime.toString();
        String count = homeworkItems.size() + "";
        // bookItem is read in initData, so this relies on the activity having been started through
        // createIntent.
        String bookId = bookItem.getId();
        publishHomework(userId, title, startTime, endTime, validityDays, count, clazzIds, bookId, dataMap);
    }

    @Override
    protected void initData() {
        // The loading indicator started here is hidden by showClazzList on success or by
        // showMessage on failure.
        showLoading();
        mPresenter.loadClazzList(UserSession.getUserId());
        bookItem = (BookInfoItem) getIntent().getSerializableExtra("bookItem");
    }

    /**
     * 日期选择回调
     *
     * @param calendar 选中日期
     * @param type     0是startDate；非0是endDate
     */
    public void onDateSelected(Calendar calendar, int type) {
        if (type == 0) {
            startCalendar = (Calendar) calendar.clone();
            startDateView.setText(
                    String.format("%d月%d日 %s:%s", startCalendar.get(Calendar.MONTH) + 1,
                            startCalendar.get(Calendar.DAY_OF_MONTH), dayFormat.format(startCalendar.get(Calendar.HOUR_OF_DAY)), dayFormat.format(startCalendar.get(Calendar.MINUTE))));
        } else {
            endCalendar = (Calendar) calendar.clone();
            endDateView.setText(
                    String.format("%d月%d日 %s:%s", endCalendar.get(Calendar.MONTH) + 1,
                            endCalendar.get(Calendar.DAY_OF_MONTH), dayFormat.format(endCalendar.get(Calendar.HOUR_OF_DAY)), dayFormat.format(endCalendar.get(Calendar.MINUTE))));
        }
        if (endCalendar != null) {
            String time = formatDuration(startCalendar.getTime().getTime(), endCalendar.getTime().getTime());
            validityView.setText(String.format("有效期：%s", time));
        }
    }

    /**
     * Breaks the span into whole days, leftover hours and leftover minutes, dropping seconds. For
     * example, 93,900,000 ms gives 1 day, 26 hours minus 24 = 2 hours, and 1565 minutes minus 1440
     * minus 120 = 5 minutes, so the result is "1天2小时5分".
     */
    public static String formatDuration(long start, long end) {
        long duration = end - start;
        long day = duration / (24 * 60 * 60 * 1000);
        long hour = (duration / (1000 * 60 * 60) - day * 24);
        long min = ((duration / (60 * 1000)) - day * 24 * 60 - hour * 60);
        return day + "天" + hour + "小时" + min + "分";
    }

    @Override
    public void showClazzList(List<ClazzListBean> clazzListBeans, ApplyStateBean applyStateBean, String clazzTitle, List<HomeworkListItem> homeworkListItems, long time) {
        hideLoading();
        if (clazzListBeans == null) {
            clazzListBeans = new ArrayList<>();
        }
        clazzList = clazzListBeans;
        classAdapter = new HomeworkClassAdapter(this, clazzList);
        classAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // 点击选中
                classAdapter.toggleSelection(position);
            }
        });
        classRecyclerView.setAdapter(classAdapter);
    }

    @Override
    public void showMessage(String msg) {
        hideLoading();
        showToast(msg);
    }

    @Override
    public void showClazzDetail(ClazzInfoBean infoBean) {

    }

    @Override
    public void onDismissSuccess() {

    }

    /**
     * Dismisses the confirm dialog and clears its content before the request, so a failed post
     * leaves the user back on the form.
     */
    public void publishHomework(String userId, String homeworkName, String beginDate, String endDate, String effectiveDate, String detailsSize, String classIds, String bookId, Map<String, String> items) {
        confirmDialog.getAlertDialog().dismiss();
        confirmDialog.removeContentView();
        showLoading();
        ApiClient.getInstance().getApiService().publishHomework(userId, homeworkName, beginDate, endDate, effectiveDate, detailsSize, classIds, bookId, items).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onMySuccess(BaseCallModel response) throws JSONException {
                hideLoading();
                // The list page is opened with a null class id, then the point rule for creating
                // homework is applied. This activity then finishes, so going back skips the form.
                Intent intent = HomeworkListActivity.createIntent(HomeworkLayoutActivity.this, bookItem, null);
                startActivity(intent);
                updatePoint(PointRuleEnum.eCreateHomework);
                finish();
                showToast("发布成功");
            }

            @Override
            public void onMyFailure(BaseCallModel response) {
                hideLoading();
                showToast(response.msg);
            }

            @Override
            public void onMyError(String message) {
                hideLoading();
                showToast(message);
            }
        });
    }

    @Override
    public void onSureClick(View v) {
        submitHomework();
    }

    /**
     * Sets dialogReady. From then on validateAndConfirm keeps the chosen start time instead of
     * resetting it, and shows that time in the confirm dialog.
     */
    public void enableConfirmDialog() {
        dialogReady = true;
    }
}
