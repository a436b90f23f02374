/*
 * Shows one class's details and leads to its notice, members, editing, homework and sharing
 * screens. initData loads the class info by class number and the latest notice by class id through
 * the presenter. The presenter's callbacks fill the views and keep the name, remarks and notice
 * for later clicks. Users of type 2 or 4 get the dissolve, assign and homework-history paths, and
 * any other type gets student labels, quitting and the student homework list. Sub-screens start
 * with request codes 0, 1 and 2, and onActivityResult reloads what they may have changed;
 * dissolving or quitting sets result code 3 and finishes.
 */
package com.evrovo.wys.me.clazz;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovo.wys.R;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.book.homework.HomeworkActivity;
import com.evrovo.wys.book.homework.HomeworkListActivity;
import com.evrovo.wys.book.homework.student.StudentHomeworkListActivity;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.model.User;
import com.evrovo.wys.framework.utils.EncodeUtils;
import com.evrovo.wys.me.clazz.view.ClazzInfoView;
import com.evrovo.wys.me.clazz.model.bean.ClazzInfoBean;
import com.evrovo.wys.me.clazz.model.bean.ClazzNoticeBean;
import com.evrovo.wys.me.clazz.presenter.ClazzInfoPresenter;
import com.evrovo.wys.me.clazz.widget.ClazzShareDialog;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * 班级信息
 */
public class ClazzInfoActivity extends BaseActivity implements ClazzInfoView{

    /**
     * Tag for the debug log of the class id in initData.
     */
    private final static String LOG_TAG = ClazzInfoActivity.class.getSimpleName();
    private TextView toolbarTitle;
    private Button dissolveButton;
    private TextView clazzNoView;
    private TextView peopleNoView;
    private TextView noticeView;
    private TextView assignHomeworkView;
    private TextView clazzNameView;
    private TextView clazzInfoView;
    private TextView shareView;
    private ImageView newIcon;
    private Button invitationButton;
    private ClazzInfoPresenter presenter;
    /**
     * Set in initData from the session. showDissolveDialog unboxes it, so it must be filled before
     * the dissolve button can work.
     */
    private Integer userType;
    /**
     * Captured once in initData; onClick reads its type on every click.
     */
    private User currentUser;

    private String clazzNo;
    private String clazzId;
    /**
     * This text is shown and passed to ClazzNoticeActivity until a notice loads. A null notice
     * puts this text back.
     */
    private String notice = "暂无班级消息";
    private int studentCount;

    /**
     * remarks and clazzName stay null until showClazzInfo runs, and are passed as they are to the
     * edit screen and the share texts.
     */
    private String remarks;
    private String clazzName;

    /**
     * hasNewHomework only matters for users who are not type 2 or 4, where it shows or hides the
     * new-homework icon.
     */
    public static Intent newIntent(Context context, boolean hasNewHomework,String clazzNo,String clazzId) {
        Intent intent = new Intent(context, ClazzInfoActivity.class);
        intent.putExtra("clazzNo", clazzNo);
        intent.putExtra("clazzId", clazzId);
        intent.putExtra("hasNewHomework", hasNewHomework);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_clazz_info;
    }

    @Override
    protected void initView() {
        toolbarTitle = getTextView(R.id.tv_toolbar_title);
        peopleNoView = getTextView(R.id.tv_people_no);
        clazzNoView = getTextView(R.id.tv_clazz_no);
        noticeView = getTextView(R.id.tv_notice);
        clazzNameView = getTextView(R.id.tv_clazz_name);
        clazzInfoView = getTextView(R.id.tv_clazz_info);
        // Loading is hidden by showClazzInfo on success or by showMessage on failure; the notice
        // load does not touch it.
        showLoading();

        assignHomeworkView = getTextView(R.id.bt_assign_homework);
        // Every view registered with this activity as its listener lands in onClick below, which
        // switches on the view id.
        assignHomeworkView.setOnClickListener(this);

        invitationButton = getButton(R.id.bt_invitation);
        invitationButton.setOnClickListener(this);

        dissolveButton = getButton(R.id.bt_dissolve_clazz);
        dissolveButton.setOnClickListener(this);

        newIcon = getImageView(R.id.iv_new);

        getRelativeLayout(R.id.rl_clazz_name).setOnClickListener(this);
        getRelativeLayout(R.id.rl_clazz_info).setOnClickListener(this);
        getRelativeLayout(R.id.rl_clazz_members).setOnClickListener(this);
        getRelativeLayout(R.id.rl_history).setOnClickListener(this);
        getLinearLayout(R.id.ll_clazz_notice).setOnClickListener(this);

        shareView = getTextView(R.id.tv_share);
        presenter = new ClazzInfoPresenter(this);
    }


    @Override
    protected void initData() {
        currentUser = UserSession.getUser();
        clazzNo = getIntent().getStringExtra("clazzNo");
        clazzId = getIntent().getStringExtra("clazzId");
        boolean hasNewHomework = getIntent().getBooleanExtra("hasNewHomework",false);

        Log.d(LOG_TAG,clazzId);
        // The two requests run independently, and each one answers through its own callback.
        presenter.loadClazzInfo(clazzNo);
        presenter.loadClazzNotice(clazzId);
        userType = UserSession.getUser().getType();
        // 学生身份显示的文字
        if (userType.intValue() != 2 && userType.intValue() != 4) {
            shareView.setText("分享加入班级邀请或告知同学班级号");
            dissolveButton.setText("退出班级");
            assignHomeworkView.setText("做作业");
            invitationButton.setText("邀请同学加入班级");
            if(hasNewHomework){
                newIcon.setVisibility(View.VISIBLE);
            }else {
                newIcon.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void showClazzInfo(ClazzInfoBean clazzInfoBean) {
        studentCount = clazzInfoBean.getStudentCount();
        // Appending an empty string turns the count into text, so 35 shows as "35".
        peopleNoView.setText(studentCount + "");
        clazzName = clazzInfoBean.getClazzName();
        clazzNameView.setText(clazzName);
        remarks = clazzInfoBean.getRemarks();
        // The class number comes from the intent, not from the reply.
        clazzNoView.setText("班级号：" + clazzNo);
        toolbarTitle.setText(clazzName);
        clazzInfoView.setText(remarks);
        hideLoading();
    }

    @Override
    public void showMessage(String msg) {
        hideLoading();
        showToast(msg);
    }

    @Override
    public void onDissolveSuccess() {
        hideLoading();
        showToast("解散成功！");
        setResult(3);
        finish();
    }

    @Override
    public void showClazzNotice(ClazzNoticeBean noticeBean) {
        if (noticeBean != null) {
            notice = noticeBean.getContent();
        } else {
            notice = "暂无班级消息";
        }
        noticeView.setText(notice);
    }

    @Override
    public void onQuitSuccess() {
        hideLoading();
        showToast("退出成功！");
        setResult(3);
        finish();
    }

    @Override
    public void onDeleteNoticeSuccess() {
        // Reloading after a deletion lets showClazzNotice update both the view and the kept notice
        // text.
        presenter.loadClazzNotice(clazzId);
    }

    @Override
    public void onClick(View v) {

        // The type check uses the user captured in initData, not a fresh session read.
        Integer currentUserType = currentUser.getType();
        switch (v.getId()) {
            case R.id.ll_clazz_notice: {
                // Request code 1 makes onActivityResult reload the notice.
                startActivityForResult(ClazzNoticeActivity.newIntent(this, clazzId, notice), 1);
                break;
            }
            case R.id.rl_clazz_members: {
                // Request code 2 has no branch of its own; only a result code of 0 reloads the
                // class info afterwards.
                startActivityForResult(ClazzMembersActivity.newIntent(this, clazzNo, clazzId), 2);
                break;
            }
            case R.id.rl_clazz_info:{
                // Both edit rows open the same screen, told apart by the last argument (0 from the
                // info row, 1 from the name row). They share request code 0, so either return
                // reloads the info.
                startActivityForResult(ReviseClazzActivity.newIntent(this, clazzName, remarks, clazzId, 0),0);
                break;
            }
            case R.id.bt_dissolve_clazz: {
                showDissolveDialog();
                break;
            }
            case R.id.rl_clazz_name:{
                startActivityForResult(ReviseClazzActivity.newIntent(this, clazzName, remarks, clazzId, 1),0);
                break;
            }
            case R.id.bt_assign_homework: {
                // Type 2 or 4 opens homework assignment for the session's current book. Other
                // types open the student homework list with false, while the history row below
                // passes true.
                if (currentUserType.intValue() == 2 || currentUserType.intValue() == 4) {
                    startActivity(HomeworkActivity.newIntent(this, UserSession.getBook(),false));
                } else {
                    startActivity(StudentHomeworkListActivity.createIntent(this, false));
                }
                break;
            }
            case R.id.bt_invitation: {
                showShareDialog();
                break;
            }
            case R.id.rl_history: {
                if (currentUserType.intValue() == 2 || currentUserType.intValue() == 4) {
                    // Types 2 and 4 get the homework list filtered to this class id.
                    startActivity(HomeworkListActivity.createIntent(this, UserSession.getBook(),clazzId));
                } else {
                    startActivity(StudentHomeworkListActivity.createIntent(this,true));
                }
                break;
            }

        }
    }

    /**
     * Kept as a field so onActivityResult can forward share results to it and the copy listener
     * can dismiss it.
     */
    ClazzShareDialog shareDialog;

    /**
     * 显示分享窗口
     */
    private void showShareDialog() {
        User user = UserSession.getUser();
        // The class name and the user name are each encoded twice before going into the link.
        // ClazzJoinActivity decodes the class name once more after the query parameter's own
        // decoding. An empty display name falls back to the login name.
        shareDialog = ClazzShareDialog.newInstance("E+英语宝",
                "英语宝班级号:" + clazzNo + "。同学们快加入我的E+英语宝【" + clazzName + ",完成老师布置的作业",
                String.format("http://www.app.example//join?className=%1$s&classNo=%2$s&userName=%3$s&userHeadImage=%4$s",
                        EncodeUtils.encode(EncodeUtils.encode(clazzName)),
                        clazzNo,
                        EncodeUtils.encode(EncodeUtils.encode(TextUtils.isEmpty(user.getName()) ? user.getLoginName() : user.getName())),
                        user.getPhoto()), "",
                user.getType(), new IUiListener() {
            @Override
            public void onComplete(Object o) {

            }

            @Override
            public void onError(UiError uiError) {

            }

            @Override
            public void onCancel() {

            }
        });
        shareDialog.setOnCopyListener(new ClazzShareDialog.OnCopyListener() {
            @Override
            public void onCopy() {
                // Copying puts a plain-text invitation with the class name and number on the
                // clipboard, then closes the dialog.
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText("simple text", "【邀请】同学们快加入我的E+英语宝【" + clazzName + "】班级号：" + clazzNo + ",完成老师布置的作业");
                cm.setPrimaryClip(mClipData);
                shareDialog.dismiss();
                showToast("复制成功！");
            }
        });
        shareDialog.show(getFragmentManager(), "shareDialog");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 0 and 1 reload what their screens edit. Separately, a result code of 0,
        // which is Activity.RESULT_CANCELED, reloads the info whatever the request was. So leaving
        // the notice screen with back can reload both the notice and the info.
        if (requestCode == 0){
            presenter.loadClazzInfo(clazzNo);
        }
        if (requestCode == 1) {
            presenter.loadClazzNotice(clazzId);
        }
        if (resultCode == 0){
            presenter.loadClazzInfo(clazzNo);
        }
        //qq分享手机菜单分享
        if (shareDialog != null) {
            // Every result is forwarded, not only those of sharing, once a share dialog has been
            // created.
            shareDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 解散/退出弹窗
     */
    private void showDissolveDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        // The same type check as in onClick picks the dissolve or quit wording.
        dialog.setTitle(userType.intValue() == 2 || userType.intValue() == 4 ? "解散班级" : "退出班级");
        dialog.setMessage("您确认要" + (userType.intValue() == 2 || userType.intValue() == 4 ? "解散" : "退出") + "此班级吗？此操作不可恢复");
        dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showLoading();
                if (userType.intValue() == 2 || userType.intValue() == 4) {
                    // Dissolving is keyed by class number and quitting by class id. Success
                    // arrives in onDissolveSuccess or onQuitSuccess and failure in showMessage,
                    // each of which hides loading.
                    presenter.dissolveClazz(clazzNo,UserSession.getUserId());
                } else {
                    presenter.quitClazz(clazzId, UserSession.getUserId());
                }
            }
        });
        dialog.setNegativeButton("取消", null);
        dialog.setCancelable(true);
        dialog.create().show();
    }
}
