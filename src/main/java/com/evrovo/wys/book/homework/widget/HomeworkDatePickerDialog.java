/*
 * Shows a picker at the bottom of the screen for a date and a 24-hour time. A day wheel lists
 * consecutive days starting from the "startDate" argument, and a TimePicker supplies the hour and
 * minute. newInstance packs the start date, current date and type into the bundle.
 * initViewsAndEvents builds the wheel and preselects the day that matches the current date. On
 * sure, the chosen day offset is added to the start and the time is set. A result earlier than the
 * start is rejected with a toast; otherwise it goes, with the type, to the host, which must be a
 * HomeworkLayoutActivity.
 */
package com.evrovo.wys.book.homework.widget;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import com.evrovo.wys.R;
import com.evrovo.wys.book.homework.HomeworkLayoutActivity;
import com.evrovo.wys.framework.base.BaseDialogFragment;

import java.util.Calendar;

/**
 * 选择作业日期
 */

public class HomeworkDatePickerDialog extends BaseDialogFragment {

    /**
     * Passed back to the host with the chosen date. A value of 0 picks the start-time toast
     * message, and any other value picks the deadline message.
     */
    int dialogType = 0;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.homework_date_picker_dialog;
    }

    @Override
    public boolean isShowTitle() {
        return true;
    }

    @Override
    public boolean isCancelable() {
        return true;
    }


    NumberPicker dayPicker;

    TimePicker timePicker;

    /**
     * Day 0 of the wheel and the lower bound for a valid selection.
     */
    Calendar startCalendar;

    Calendar currentCalendar;

    public static HomeworkDatePickerDialog newInstance(long date, long currentDate,int type) {
        HomeworkDatePickerDialog dialog = new HomeworkDatePickerDialog();
        Bundle bundle = new Bundle();
        bundle.putLong("startDate", date);
        bundle.putLong("currentDate", currentDate);
        bundle.putInt("type",type);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builds its own full-width window aligned to the bottom; setDialogWidth is overridden as
        // empty so the base class does not resize it.
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //点击屏幕dialog外部则取消显示
        dialog.setContentView(R.layout.homework_date_picker_dialog);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        return dialog;
    }

    @Override
    public void setDialogWidth() {
        //不用父类的设置dialog宽度的方法了
    }

    @Override
    protected void initViewsAndEvents(View view) {
        getButton(R.id.pick_cancel_btn).setOnClickListener(this);
        getButton(R.id.pick_sure_btn).setOnClickListener(this);
        dayPicker = (NumberPicker) $(R.id.numberpicker);
        // Blocking descendant focus keeps the pickers' inner text fields from taking focus, so
        // values are chosen by scrolling rather than typed.
        dayPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        timePicker = (TimePicker)$(R.id.timepicker);
        timePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
        timePicker.setIs24HourView(true);
        long startDate= getArguments().getLong("startDate");
        long currentDate = getArguments().getLong("currentDate");
        dialogType = getArguments().getInt("type");
        startCalendar = Calendar.getInstance();
        startCalendar.setLenient(true);
        startCalendar.setTimeInMillis(startDate);
        currentCalendar = Calendar.getInstance();
        currentCalendar.setLenient(true);
        currentCalendar.setTimeInMillis(currentDate);
        //设置日期
        int currentIndex = 0;
        boolean currentFound = false;
        Calendar calendar = (Calendar) startCalendar.clone();
        // The wheel is as long as the start date's year: 366 entries in a leap year and 365
        // otherwise.
        String[] displayValues = new String[ calendar.getActualMaximum(Calendar.DAY_OF_YEAR) ];
        for (int j=0;j<displayValues.length;j++) {
            if(j>0) {
                // Entry j is the start plus j days; adding to DAY_OF_MONTH rolls over into the
                // next month and year.
                calendar.add(Calendar.DAY_OF_MONTH,1);
            }
            // Month and day are compared. If nothing matches, the wheel opens on
            // index 0, the start date. The first match is kept unless a later one (a 366-day
            // window repeats the start's month and day at its end) has the current date's year.
            if(calendar.get(Calendar.MONTH) == currentCalendar.get(Calendar.MONTH)
                    && calendar.get(Calendar.DAY_OF_MONTH) == currentCalendar.get(Calendar.DAY_OF_MONTH)
                    && (!currentFound || calendar.get(Calendar.YEAR) == currentCalendar.get(Calendar.YEAR))) {
                currentIndex = j;
                currentFound = true;
            }
            // Calendar months are zero-based, so month index 2 with day 5 gives " 3月5日 " followed
            // by the weekday name.
            displayValues[j] = String.format(" %d月%d日 %s ",calendar.get(Calendar.MONTH)+1,calendar.get(Calendar.DAY_OF_MONTH),getWeekdayName(calendar));
        }
        dayPicker.setMaxValue(displayValues.length - 1);
        dayPicker.setMinValue(0);
        dayPicker.setWrapSelectorWheel(false);
        // The displayed values must cover the min-to-max range, which is why max is set to length
        // minus one before this call.
        dayPicker.setDisplayedValues(displayValues);
        dayPicker.setValue(currentIndex);
    }




    /**
     * Returns the Chinese weekday name for the calendar's DAY_OF_WEEK, or an empty string if the
     * value matches none of the seven constants.
     */
    public static final String getWeekdayName( Calendar calendar ){
        String dayName = "";
        switch( calendar.get( Calendar.DAY_OF_WEEK ) ){
            case Calendar.SUNDAY:{
                dayName = "星期日";
                break;
            }
            case Calendar.MONDAY:{
                dayName = "星期一";
                break;
            }
            case Calendar.TUESDAY:{
                dayName = "星期二";
                break;
            }
            case Calendar.WEDNESDAY:{
                dayName = "星期三";
                break;
            }
            case Calendar.THURSDAY:{
                dayName = "星期四";
                break;
            }
            case Calendar.FRIDAY:{
                dayName = "星期五";
                break;
            }
            case Calendar.SATURDAY:{
                dayName = "星期六";
                break;
            }
        }
        return dayName;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pick_cancel_btn:
                dismiss();
                break;
            case R.id.pick_sure_btn:
                // Cloning leaves startCalendar unchanged. The picker index is the number of days
                // after the start, which matches how the labels were built.
                Calendar selectCalendar = (Calendar) startCalendar.clone();
                selectCalendar.add(Calendar.DAY_OF_MONTH, dayPicker.getValue());
                // getHour and getMinute exist from API 23; older devices use getCurrentHour and
                // getCurrentMinute.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
                    selectCalendar.set(Calendar.HOUR_OF_DAY, timePicker.getHour()); // 可以直接设置 时
                    selectCalendar.set(Calendar.MINUTE, timePicker.getMinute()); // 设置 分
                } else {
                    selectCalendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour()); // 可以直接设置 时
                    selectCalendar.set(Calendar.MINUTE, timePicker.getCurrentMinute()); // 设置 分
                }
                // The selection keeps the start's seconds, so day 0 with an hour or minute earlier
                // than the start's is rejected.
                if (selectCalendar.getTimeInMillis() < startCalendar.getTimeInMillis()) {
                    showToast(dialogType == 0 ? "开始时间必须大于当前时间":"截止时间不能小于发布时间");
                } else {
                    ((HomeworkLayoutActivity)mActivity).onDateSelected(selectCalendar,dialogType);
                    ((HomeworkLayoutActivity)mActivity).enableConfirmDialog();
                    // The dialog is dismissed only on success, so after a rejected time the user
                    // can adjust it and try again.
                    dismiss();
                }
                break;
        }
    }

    @Override
    protected void onFirstUserVisible() {

    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }

    @Override
    protected void DetoryViewAndThing() {

    }
}
