/*
 * Shows the daily sign-in screen. It binds the day, score and calendar views and fills the
 * calendar with a fixed list of signed dates. The header reads like 2017年3月, and it is kept in
 * step with the calendar's shown month. The month buttons only move the calendar; the header is
 * rewritten by the calendar's date-changed listener, not by onClick.
 */
package com.evrovo.wys.point.sign;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evrovo.wys.R;
import com.evrovo.wys.framework.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 每日签到主界面
 */

public class SignActivity extends BaseActivity {

    private TextView dayText;
    private TextView scoreText;
    private SignCalendar calendar;
    private Button signButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sign;
    }

    @Override
    protected void initView() {
        setToolBarTitle("签到");
        dayText =getTextView(R.id.activity_main_tv_main_day);
        scoreText = getTextView(R.id.activity_main_tv_score);
        // The cast requires the view at this id to be a SignCalendar; any other type throws
        // ClassCastException here.
        calendar = (SignCalendar) $(R.id.activity_main_cv);

        signButton =getButton(R.id.activity_main_btn_sign);
        if (signButton != null) {
            signButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        List<String > list = new ArrayList<>();
        list.add("2017-02-02");
        list.add("2017-03-02");
        list.add("2017-03-05");
        list.add("2017-03-16");
        list.add("2017-03-17");
        // Dates use the yyyy-MM-dd form.
        calendar.setSignDays(list,0);

        // Both buttons send clicks to this activity's onClick.
        $(R.id.pre_month).setOnClickListener(this);
        $(R.id.next_month).setOnClickListener(this);

        getTextView(R.id.date_tv).setText(calendar.getCalendarYear() + "年"
                + calendar.getCalendarMonth() + "月");

        // The header is redrawn from the year and month passed in, so any month change the
        // calendar reports, including those from previousMonth and nextMonth, reaches the title.
        calendar.setOnCalendarDateChangedListener(new SignCalendar.OnCalendarDateChangedListener() {
            @Override
            public void onDateChanged(int year, int month) {
                getTextView(R.id.date_tv).setText(year + "年" + month
                        + "月");
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // Clicks from other views fall through with no action.
        switch (v.getId()) {
            case R.id.pre_month:
                calendar.previousMonth();
                break;

            case R.id.next_month:
                calendar.nextMonth();
                break;
        }
    }
}
