/*
 * Daily sign-in screen that shows today's status, the user's points, total and consecutive sign-in
 * days, and a seven-day streak row. The sign-in info comes from the launching intent, or, when
 * that is absent, from a PointPresenter whose result arrives through setData; initData renders
 * whatever signInfo holds. Tapping the pulsing oval before signing in today requests the sign-in
 * rule through updatePoint. setUpdatePoint then updates signInfo locally, plays a flip animation
 * and re-renders after one second. The three summary boxes open the record, cumulative and
 * continuous sign-in screens.
 */
package com.evrovo.wys.point;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.evrovo.wys.R;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.point.model.PointPresenter;
import com.evrovo.wys.point.model.PointRuleEnum;
import com.evrovo.wys.point.model.PointView;
import com.evrovo.wys.point.model.SignPointInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 签到
 */

public class SignActivity extends BaseActivity implements PointView {

    /**
     * Starts as true, so taps on the oval do nothing until initData has read the real status.
     */
    private boolean signedToday = true;//今天是否已经签到
    /**
     * The seven streak markers in day order; initData indexes them from 0 to 6.
     */
    private List<AppCompatCheckedTextView> checkBoxes = new ArrayList<>();
    /**
     * The reward shown on the badge; it stays 10 until a sign-in result supplies the awarded
     * amount.
     */
    private int points = 10;//默认积分
    private SignPointInfo signInfo;
    private FrameLayout signBox;
    LinearLayout ovalBackground;
    private ObjectAnimator pulseAnimator;

    public static Intent createIntent(Context context, SignPointInfo bean) {
        Intent intent = new Intent(context, SignActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("item", bean);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sign_activity;
    }

    @Override
    protected void initView() {
        setToolBarTitle("签到");
        signInfo = getIntent().getParcelableExtra("item");
        ovalBackground = getLinearLayout(R.id.sign_oval_bg);
        ovalBackground.setOnClickListener(this);
        signBox = (FrameLayout) $(R.id.sign_box);
        checkBoxes.add((AppCompatCheckedTextView) $(R.id.sign_ck1));
        checkBoxes.add((AppCompatCheckedTextView) $(R.id.sign_ck2));
        checkBoxes.add((AppCompatCheckedTextView) $(R.id.sign_ck3));
        checkBoxes.add((AppCompatCheckedTextView) $(R.id.sign_ck4));
        checkBoxes.add((AppCompatCheckedTextView) $(R.id.sign_ck5));
        checkBoxes.add((AppCompatCheckedTextView) $(R.id.sign_ck6));
        checkBoxes.add((AppCompatCheckedTextView) $(R.id.sign_ck7));
        $(R.id.sign_my_point_box).setOnClickListener(this);
        $(R.id.sign_total_day_box).setOnClickListener(this);
        $(R.id.sign_continuous_day_box).setOnClickListener(this);
        // ovalBackground must already be assigned, because the animator targets it.
        startPulseAnimation();
        // With no intent data, the info is fetched. An existing presenter is reused, and its
        // result comes back through setData.
        if (signInfo == null) {
            if (pointPresenter == null) {
                pointPresenter = new PointPresenter(UserSession.getUserId(), this);
            }
            pointPresenter.loadSignInfo();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sign_oval_bg:
                // Taps after signing in today are ignored, so the reward cannot be requested twice
                // on this screen.
                if (!signedToday) {
                    updatePoint(PointRuleEnum.eSignInDay);
                }
                break;
            case R.id.sign_my_point_box:
                startActivity(RecordListActivity.newIntent(this));
                break;
            case R.id.sign_total_day_box:
                startActivity(AccumulateSignActivity.newIntent(this));
                break;
            case R.id.sign_continuous_day_box:
                startActivity(ContinuitySignActivity.newIntent(this));
                break;
        }
    }

    @Override
    protected void initData() {
        // Nothing is rendered while signInfo is null, so the screen shows its layout defaults
        // until data arrives.
        if (signInfo != null) {
            signedToday = signInfo.isTodaySign();
            if (signInfo.isTodaySign()) {
                getTextView(R.id.sign_tip).setText("今日已签到");
                $(R.id.sign_small_oval_bg).setBackgroundResource(R.drawable.bg_oval_primary_dark);
            } else {
                getTextView(R.id.sign_tip).setText("签到送积分");
                $(R.id.sign_small_oval_bg).setBackgroundResource(R.drawable.bg_oval_primary);
            }
            getTextView(R.id.sign_point).setText("+" + points);
            getTextView(R.id.sign_my_point).setText(signInfo.getUserPoint() + "");
            getTextView(R.id.sign_total_day).setText(signInfo.getUserSignCount() + "天");
            getTextView(R.id.sign_continuous_day).setText(signInfo.getContinuous() + "天");

            for (int i = 0; i < 7; i++) {
                // Box i is checked once the streak reaches day i+1. For example, a streak of 3
                // checks the first three boxes, and 7 or more checks all seven.
                checkBoxes.get(i).setChecked(i + 1 <= signInfo.getContinuous());
            }
        }
    }

    private void startPulseAnimation() {
        // Fades the oval's alpha from 1 to 0 and back over two seconds, repeating forever. It is
        // kept in pulseAnimator so onDestroy can cancel it.
        ObjectAnimator animator = ObjectAnimator.ofFloat(ovalBackground, "alpha", 1, 0, 1);
        animator.setInterpolator(new OvershootInterpolator());
        animator.setDuration(2000L);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setRepeatMode(ObjectAnimator.RESTART);
        animator.start();
        pulseAnimator = animator;
    }

    private void startRotateAnimation(int point) {
        // Turns the box edge-on around the vertical axis and back over two seconds.
        ObjectAnimator animator = ObjectAnimator.ofFloat(signBox, "rotationY", 0, 90, 0);
        animator.setInterpolator(new OvershootInterpolator());
        animator.setDuration(2000L);
        animator.start();
    }

    @Override
    public void setUpdatePoint(PointRuleEnum rule, int point) {
        // Only the sign-in rule is handled; results for any other rule are ignored.
        if (rule.getKey().equals(PointRuleEnum.eSignInDay.getKey())) {
            // The counters change locally without a reload. For example, points 120, streak 2 and
            // total 15 with an award of 10 become 130, 3 and 16.
            this.points = point;
            signedToday = true;
            signInfo.setTodaySign(true);
            signInfo.setUserPoint(signInfo.getUserPoint() + point);
            signInfo.setContinuous(signInfo.getContinuous() + 1);
            signInfo.setUserSignCount(signInfo.getUserSignCount() + 1);
            startRotateAnimation(point);
            // A one-shot 1000 ms timer re-runs initData when it finishes, so the new numbers
            // appear while the flip is still playing.
            CountDownTimer timer = new CountDownTimer(1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    initData();
                }
            };
            timer.start();
        }
    }

    @Override
    public void setData(Object data) {
        // The loaded info replaces any existing value and is rendered at once.
        signInfo = (SignPointInfo) data;
        initData();
    }

    @Override
    protected void onDestroy() {
        // The infinite pulse is cancelled so it stops driving the view once the activity is
        // destroyed.
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
        }
        super.onDestroy();
    }
}
