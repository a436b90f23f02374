/*
 * Bottom dialog with year and month pickers that hands the chosen year and month to a listener.
 * Years run from the current year back to minYear, newest at index 0, and the months of the
 * current year stop at the current month. The year picker's change listener swaps the month list
 * when the selection enters or leaves index 0. Save converts the picker indexes back into a year
 * and a 1-based month.
 */
package com.evrovo.wys.main.sentence;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;

import com.evrovo.wys.R;
import com.evrovo.wys.framework.base.BaseDialogFragment;

import java.util.Calendar;

/**
 * @Description:日期选择窗口
 */
public class SentenceDateDialog extends BaseDialogFragment {

    /**
     * month is 1-based, and 0 makes the dialog default to the current month.
     */
    public static void show(Activity activity, int year, int month, DateSelectListener listener) {
        SentenceDateDialog dialog = new SentenceDateDialog();
        Bundle extras= new Bundle();
        extras.putInt("year",year);
        extras.putInt("month",month);
        dialog.setArguments(extras);
        dialog.listener=listener;
        dialog.showDialog(activity, dialog);
    }

    private DateSelectListener listener;
    private NumberPicker yearPicker, monthPicker;
    private String[] allMonths,availableMonths;
    /**
     * currentMonth is the zero-based Calendar month, so it is also the last valid index in
     * availableMonths.
     */
    private int currentYear,currentMonth;

    private final int  minYear=2010;    //最小年份

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.sentence_date_dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Pins the window to the bottom; setDialogWidth then stretches it to the full screen
        // width.
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        return dialog;
    }

    @Override
    public boolean isCancelable() {
        return true;
    }

    @Override
    public int getDialogAnim() {
        return R.style.dialogUpDownAnim;
    }

    @Override
    public void setDialogWidth() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            Window window = dialog.getWindow();
            window.setLayout(dm.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }


    @Override
    protected void initViewsAndEvents(View view) {
        int year=getArguments().getInt("year");
        int month=getArguments().getInt("month");

        getButton(R.id.date_save).setOnClickListener(this);
        getButton(R.id.date_cancel).setOnClickListener(this);

        yearPicker = (NumberPicker) $(R.id.date_year);
        monthPicker = (NumberPicker) $(R.id.date_month);

        yearPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        monthPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        yearPicker.setMinValue(0);
        monthPicker.setMinValue(0);

        Calendar cal = Calendar.getInstance();
        currentYear = cal.get(Calendar.YEAR);
        currentMonth=cal.get(Calendar.MONTH);

        if(month==0){
            month= currentMonth+1;
        }

        // One entry per year from the current year down to minYear, so 2024 gives 15 entries with
        // 2024 at index 0; a year outside that range leaves yearIndex at 0, the current year.
        String[] values = new String[currentYear-minYear+1];
        int yearIndex=0;
        for (int i = currentYear; i >= minYear; i--) {
            values[currentYear-i] = i + "年";
            if(i==year){
                yearIndex=currentYear-i;
            }
        }

        // The displayed values are cleared before the max changes because NumberPicker rejects a
        // displayed-values array shorter than its value range.
        yearPicker.setDisplayedValues(null);
        yearPicker.setMaxValue(values.length - 1);
        yearPicker.setDisplayedValues(values);
        yearPicker.setValue(yearIndex);
        yearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                //oldVal  原位置
                //newVal  现位置
                if(newVal==0){  //最新年份，月份需要额外处理
                    // Moving to the current year resets a month past the current one to the first
                    // month.
                    if(monthPicker.getValue()>currentMonth){
                        monthPicker.setValue(0);
                    }
                    monthPicker.setDisplayedValues(null);
                    monthPicker.setMaxValue(availableMonths.length-1);
                    monthPicker.setDisplayedValues(availableMonths);
                    monthPicker.setWrapSelectorWheel(false);
                }else if(oldVal==0){
                    monthPicker.setDisplayedValues(null);
                    monthPicker.setMaxValue(allMonths.length-1);
                    monthPicker.setDisplayedValues(allMonths);
                    monthPicker.setWrapSelectorWheel(false);
                }
            }
        });

        // Filled after the listener is attached but before any user change, so the listener always
        // finds both arrays ready.
        allMonths = new String[12];
        availableMonths=new String[currentMonth+1];
        for(int i=0;i<12;i++){
            allMonths[i]=(i+1)+"月";
            if(i<=currentMonth){
                availableMonths[i]=(i+1)+"月";
            }
        }
        String[] months = yearIndex==0 ? availableMonths : allMonths;
        monthPicker.setDisplayedValues(null);
        monthPicker.setMaxValue(months.length - 1);
        monthPicker.setDisplayedValues(months);
        // Clamps the month to the list: with currentMonth 4 and month 9, min(8, 4) selects index
        // 4, the fifth month.
        monthPicker.setValue(month>0?Math.min(month-1,months.length-1):0);

        yearPicker.setWrapSelectorWheel(false);
        monthPicker.setWrapSelectorWheel(false);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.date_save:
                // Index 0 is the current year, so subtraction recovers the year, and the month
                // index is turned back into a 1-based month.
                int year =currentYear-yearPicker.getValue();
                int month=monthPicker.getValue()+1;
                if(listener!=null){
                    listener.onDateSelected(year,month);
                }
                closeDialog();
                break;
            case R.id.date_cancel:
                closeDialog();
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

    public interface DateSelectListener {
        void onDateSelected(int year, int month);
    }
}
