/*
 * Dialog shown to a user without membership. Its wording depends on the session user's type, and
 * its main button sends the user to a member-center screen. The user is read once, when the views
 * are built, and kept in currUser, which onClick later uses to pick where to go.
 */
package com.evrovo.wys.me.vipcenter;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovo.wys.R;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.framework.base.BaseDialogFragment;
import com.evrovo.wys.framework.model.User;

public class BuyVipDialog extends BaseDialogFragment {

    private Button cancel, openVip;
    private ImageView ivHy;
    private TextView tvTitle, noVip;

    private User currUser;

    /**
     * Creates the dialog and shows it on the given activity through the base class. The instance
     * is returned so the caller can dismiss it.
     */
    public static BuyVipDialog showDialog(Activity context) {
        BuyVipDialog mDialog = new BuyVipDialog();
        mDialog.showDialog(context, mDialog);
        return mDialog;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.dialog_buy_vip;
    }

    @Override
    protected void onFirstUserVisible() {

    }

    @Override
    protected void initViewsAndEvents(View view) {
        cancel = getButton(R.id.btn_cancel);
        cancel.setOnClickListener(this);
        openVip = getButton(R.id.btn_open_vip);
        openVip.setOnClickListener(this);
        ivHy = getImageView(R.id.iv_hy);
        tvTitle = getTextView(R.id.tv_title);
        noVip = getTextView(R.id.tv_no_vip);

        currUser = UserSession.getUser();
        // Type 4 gets the free-membership wording with iv_hy visible. Any other type gets the
        // not-a-member wording, and the image is made INVISIBLE, so it still takes up its space in
        // the layout.
        if (currUser.getType() == 4) {
            ivHy.setVisibility(View.VISIBLE);
            tvTitle.setText("在校英语教师有资格申请免费开\n通VIP账号啦！不要错过哦！");
            openVip.setText("如何开通vip");
        } else {
            ivHy.setVisibility(View.INVISIBLE);
            tvTitle.setText("抱歉！您还未开通会员");
            openVip.setText("去开通");
        }
    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_open_vip:
                // Only type 1 goes to StudentCenterActivity; every other type, including 4, goes
                // to TeacherCenterActivity. The dialog closes after either one starts.
                if (currUser.getType() == 1) {
                    startActivity(StudentCenterActivity.newIntent(mActivity));
                } else {
                    startActivity(TeacherCenterActivity.newIntent(mActivity));
                }
                dismiss();
                break;

        }
    }

    @Override
    protected void DetoryViewAndThing() {

    }
}
