/*
 * Runs the daily sign-in popup. newInstance stores the sign info in the arguments under "item" and
 * keeps the listener in a plain field, so only the info is in the bundle. When the views are
 * built, the info is read back and a PointPresenter is made with this dialog as its view. The
 * first submit asks for the sign-in-day rule points. The reply arrives in setUpdatePoint, which
 * sets signed, so a later submit only closes. Close always closes.
 */
package com.evrovo.wys.point.sign;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.evrovo.wys.R;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.framework.base.BaseDialogFragment;
import com.evrovo.wys.framework.base.BaseView;
import com.evrovo.wys.point.model.PointPresenter;
import com.evrovo.wys.point.model.PointRuleEnum;
import com.evrovo.wys.point.model.SignPointInfo;

/**
 * 每日签到弹窗
 */

public class SignDialog extends BaseDialogFragment<PointPresenter> {
    private SignPointInfo pointInfo;
    private boolean signed = false;
    private BaseView listener;

    public void setListener(BaseView listener) {
        this.listener = listener;
    }

    public static SignDialog newInstance(SignPointInfo item, BaseView listener) {
        SignDialog dialog = new SignDialog();
        dialog.setListener(listener);
        Bundle bundle = new Bundle();
        bundle.putParcelable("item", item);
        dialog.setArguments(bundle);
        return dialog;

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.sign_dialog;
    }

    @Override
    protected void initViewsAndEvents(View rootView) {
        // This needs the dialog to come from newInstance; otherwise getArguments returns null and
        // this line throws.
        pointInfo = getArguments().getParcelable("item");
        // Passing this makes the presenter's point result call back into setUpdatePoint below.
        mPresenter = new PointPresenter(UserSession.getUserId(),this);
        getTextView(R.id.sign_total_user).setText(String.format("已有%s人签到",pointInfo.getTodaySignCount()));

        $(R.id.sign_submit).setOnClickListener(this);
        $(R.id.sign_close).setOnClickListener(this);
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

    @Override
    public boolean isCancelable() {
        // The dialog can always be dismissed by back press or an outside touch.
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.sign_submit:
                // signed turns true only in setUpdatePoint, after the points have arrived.
                if(signed){
                    closeDialog();
                }else {
                    mPresenter.loadRulePoint(PointRuleEnum.eSignInDay);
                }
                break;
            case R.id.sign_close:
                closeDialog();
                break;
        }
    }

    /**
     * Runs when the sign-in points arrive. The count shown gains one for this user, so 41 becomes
     * 42. The listener set through newInstance or setListener is told when it is present.
     */
    @Override
    public void setUpdatePoint(PointRuleEnum pruleEnum,int point) {
        signed = true;
        getTextView(R.id.sign_total_user).setText(String.format("已有%s人签到",pointInfo.getTodaySignCount()+1));
        getImageView(R.id.sign_image).setImageResource(R.drawable.sign_success);
        $(R.id.sign_submit).setBackgroundResource(R.drawable.btn_green);
        getTextView(R.id.sign_text).setText(String.format("成功获得%s积分",point));
        rotateCoins();
        if (listener != null) {
            listener.setUpdatePoint(pruleEnum,point);
        }
    }

    /**
     * One full 360-degree spin about the Y axis, starting from the current angle, runs over 1000
     * ms. With REVERSE and one repeat it then plays backwards, so after 2000 ms the coins are back
     * at their starting angle.
     */
    private void rotateCoins(){
        ImageView mCardFrontLayout = getImageView(R.id.sign_coins);

        ObjectAnimator animator = ObjectAnimator.ofFloat(
                mCardFrontLayout,
                "rotationY", mCardFrontLayout.getRotationY(),
                mCardFrontLayout.getRotationY()+360);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(1);
        animator.setDuration(1000).start();

    }
}
