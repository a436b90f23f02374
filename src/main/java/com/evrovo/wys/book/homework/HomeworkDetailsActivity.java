/*
 * Shows one homework's details from its intent extras: name, class, question count, finished over
 * total students, and publish and end times. The rows link to the completion-status and
 * homework-status screens. A toolbar "more" button toggles a popup offering republish, which is
 * hidden for history items, and delete. All clicks, including those inside the popup, go to the
 * single onClick, because the activity registers itself as the listener. Delete asks for
 * confirmation first, then calls the server, and on success sets result code 2 and finishes.
 * initData reads isHistory before building the popup, because that flag decides whether the
 * republish entry is visible.
 */
package com.evrovo.wys.book.homework;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrovo.wys.UserSession;
import com.evrovo.wys.R;
import com.evrovo.wys.book.book.BookInfoItem;
import com.evrovo.wys.book.homework.model.item.HomeworkListItem;
import com.evrovo.wys.book.homework.widget.BaseCommonFragmentDialog;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.server.BaseCallModel;
import com.evrovo.wys.framework.server.HttpCallback;
import com.evrovo.wys.framework.utils.ToastUtils;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作业详情
 */
public class HomeworkDetailsActivity extends BaseActivity {

    // 作业内容
    private HomeworkListItem homeworkListItem;
    // 是否是历史作业
    private boolean isHistory;
    // PopupWindow布局
    private PopupWindow popupWindow;
    // 更多按钮
    private ImageButton moreButton;
    // 书籍信息
    private BookInfoItem bookItem;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_homework_details;
    }

    /**
     * The item and book go into a bundle while isHistory is added as a plain extra, but all three
     * end up in the same extras that initData reads.
     */
    public static Intent newIntent(Context context, HomeworkListItem homeworkListItem, BookInfoItem bookInfoItem, boolean isHistory) {
        Intent intent = new Intent(context, HomeworkDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("homeworkListItem", homeworkListItem);
        bundle.putSerializable("bookItem", bookInfoItem);
        intent.putExtras(bundle);
        // 是否是历史作业
        intent.putExtra("isHistory", isHistory);
        return intent;
    }


    @Override
    protected void initView() {
        // The button is made visible and routed to onClick, where its id toggles the popup.
        moreButton = getImageButton(R.id.ib_more);
        moreButton.setVisibility(View.VISIBLE);
        moreButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        homeworkListItem = getIntent().getParcelableExtra("homeworkListItem");
        // Defaults to false when the extra is absent, so the republish entry stays visible.
        isHistory = getIntent().getBooleanExtra("isHistory", false);
        // Must run after isHistory is read and before any popup click, because onClick
        // dereferences popupWindow.
        initPopupWindow();
        if (homeworkListItem != null) {
            setToolBarTitle(homeworkListItem.getClazzName());
        }
        bookItem = (BookInfoItem) getIntent().getSerializableExtra("bookItem");
        getTextView(R.id.tv_title).setText(homeworkListItem.getName());
        getTextView(R.id.tv_clazz_name).setText(homeworkListItem.getClazzName());
        // Example: a subject count of 5 displays as "5题".
        getTextView(R.id.tv_subject_number).setText(homeworkListItem.getSubjectCount() + "题");
        // Shows finished over total, e.g. 12 of 30 students gives "12/30".
        getTextView(R.id.tv_people_num).setText(homeworkListItem.getFinishedCount() + "/" + homeworkListItem.getStudentCount());
        getRelativeLayout(R.id.rl_complete_status).setOnClickListener(this);
        getRelativeLayout(R.id.rl_homework_status).setOnClickListener(this);
        Calendar calendar = Calendar.getInstance();
        // The value is passed to Date(long), so it is taken as epoch milliseconds in the device's
        // default time zone.
        long publishTime = homeworkListItem.getPublishTime();
        calendar.setTime(new Date(publishTime));
        // The "00" pattern pads hour and minute to two digits, so 9:05 shows as "09:05".
        DecimalFormat decimalFormat = new DecimalFormat("00");
        TextView publishTimeTV = getTextView(R.id.tv_publish_time);
        String format = "发布时间：%d年%d月%d日 %s:%s";
        // Calendar.MONTH is zero-based, hence the +1: a January timestamp gives 0 + 1 = 1.
        publishTimeTV.setText(String.format(format,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH),
                decimalFormat.format(calendar.get(Calendar.HOUR_OF_DAY)),
                decimalFormat.format(calendar.get(Calendar.MINUTE))));
        TextView endTimeTV = getTextView(R.id.tv_end_time);
        long endTime = homeworkListItem.getEndTime();
        // An end time of 0 means there is no deadline, so the fixed "永久有效" text is shown instead
        // of a date.
        if (endTime != 0) {
            Calendar endCalendar = Calendar.getInstance();
            endCalendar.setTime(new Date(endTime));
            format = "截止时间：%d年%d月%d日 %s:%s";
            endTimeTV.setText(String.format(format,
                    endCalendar.get(Calendar.YEAR),
                    endCalendar.get(Calendar.MONTH) + 1,
                    endCalendar.get(Calendar.DAY_OF_MONTH),
                    decimalFormat.format(endCalendar.get(Calendar.HOUR_OF_DAY)),
                    decimalFormat.format(endCalendar.get(Calendar.MINUTE))));
        } else {
            endTimeTV.setText("截止时间：永久有效");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_complete_status: // 作业完成情况
                startActivity(HomeworkCompleteStatusActivity.newIntent(this, homeworkListItem));
                break;
            case R.id.rl_homework_status: // 作业状态
                startActivity(HomeworkStatusActivity.createIntent(this, homeworkListItem));
                break;
            case R.id.ib_more: // 更多按钮
                // Tapping the more button again while the popup is open closes it, instead of
                // showing it a second time.
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    showPopupWindow();
                }
                break;
            case R.id.ll_publish_homework: // 发布该作业
                // The popup is closed first so it is not still open when the user returns from the
                // next screen.
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                startActivity(HomeworkActivity.newIntent(this, bookItem, true));
                break;
            case R.id.ll_delete: // 删除作业
                // Nothing is deleted here; deleteHomework runs only from the dialog's onConfirm.
                popupWindow.dismiss();
                BaseCommonFragmentDialog.showConfirmDialog(this, "删除作业", "确认删除当前作业吗？", new BaseCommonFragmentDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        deleteHomework();
                    }
                });
                break;
            default:
                break;
        }
    }

    // 初始化PopupWindow
    private void initPopupWindow() {
        // 拿到布局view
        View view = getLayoutInflater().inflate(R.layout.popupwindow_homework, null);
        LinearLayout publishHomeworkLL = (LinearLayout) view.findViewById(R.id.ll_publish_homework);
        publishHomeworkLL.setVisibility(isHistory ? View.GONE : View.VISIBLE);
        publishHomeworkLL.setOnClickListener(this);
        view.findViewById(R.id.ll_delete).setOnClickListener(this);
        // With WRAP_CONTENT, the popup sizes itself to the inflated layout.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置可获取焦点
        popupWindow.setFocusable(true);
        // 点击外部可关闭
        popupWindow.setOutsideTouchable(true);
        // The transparent background pairs with setOutsideTouchable, so a tap outside the popup
        // dismisses it without drawing any visible frame.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.update();
    }

    // 显示PopupWindow
    public void showPopupWindow() {
        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Point p = new Point();
        manager.getDefaultDisplay().getSize(p);
        // The horizontal offset is the display width minus popupWindow.getWidth(). The vertical
        // offset of 10dp is passed negated below, which lifts the popup 10dp above the toolbar's
        // bottom edge.
        int xOffset = p.x - popupWindow.getWidth();
        int yOffset = ToastUtils.dpToPx(this, 10);
        popupWindow.showAsDropDown(mToolbar, xOffset, -yOffset);
    }

    // 删除作业
    private void deleteHomework() {
        // The request sends the current user's id along with the homework id and class id.
        ApiClient.getInstance().getApiService().deleteHomework(UserSession.getUserId(),
                homeworkListItem.getId(), homeworkListItem.getClazzId())
                .enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onMySuccess(BaseCallModel model) throws JSONException {
                showToast("删除成功");
                // Result code 2 tells any caller that started this screen for a result that the
                // homework was deleted, before finish closes the screen.
                setResult(2);
                finish();
            }

            @Override
            public void onMyFailure(BaseCallModel model) {
                // On failure or error only a toast is shown, and the screen stays open.
                showToast(model.msg);
            }

            @Override
            public void onMyError(String str) {
                showToast(str);
            }
        });
    }

}
