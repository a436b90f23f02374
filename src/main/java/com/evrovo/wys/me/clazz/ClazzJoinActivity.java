/*
 * Lets a logged-in user apply to join a class, reached either from inside the app with a
 * serialized ClazzInfoBean or from a VIEW intent whose link carries className and classNo. Without
 * a user id it sends the user to login and closes. On the link path the presenter first reports
 * the user's apply state, which sets the join button. On either path the button opens a name
 * dialog whose confirm sends the application, and success broadcasts a list refresh. When a link
 * opens this screen before the splash screen has run, back and home lead to the splash screen
 * instead.
 */
package com.evrovo.wys.me.clazz;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.evrovo.wys.R;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.base.LoginActivity;
import com.evrovo.wys.base.SplashActivity;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.me.clazz.view.ApplyStateView;
import com.evrovo.wys.me.clazz.model.bean.ApplyStateBean;
import com.evrovo.wys.me.clazz.model.bean.ClazzInfoBean;
import com.evrovo.wys.me.clazz.presenter.ApplyStatePresenter;
import com.evrovo.wys.me.clazz.widget.ClazzInputDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 班级群信息
 */
public class ClazzJoinActivity extends BaseActivity<ApplyStatePresenter> implements ApplyStateView {

    private ClazzInfoBean clazzInfo;
    private Button joinButton;
    private String clazzNo;
    private ApplyStatePresenter presenter;
    /**
     * Last state code from showApplyState. It stays null on the in-app path, so the join button
     * always opens the dialog there.
     */
    private String applyState;
    private ClazzInputDialog joinDialog;
    /**
     * Action of the starting intent; it decides how back and home behave.
     */
    private String action;
    private String clazzName;

    // 传入班级信息clazzInfoBean
    public static Intent newIntent(Context context, ClazzInfoBean clazzInfoBean) {
        Intent intent = new Intent(context, ClazzJoinActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("clazzInfoBean", clazzInfoBean);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_clazz_join;
    }

    @Override
    protected void initView() {
        joinButton = getButton(R.id.bt_join_clazz);
        joinButton.setOnClickListener(this);
        getTextView(R.id.tv_toolbar_title).setText("班级群信息");
        presenter = new ApplyStatePresenter(this);
    }

    @Override
    protected void initData() {
        // A null or empty user id stops here, before any field is filled.
        if (TextUtils.isEmpty(UserSession.getUserId())) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {
            Intent intent = getIntent();
            action = intent.getAction();
            // This literal is the value of Intent.ACTION_VIEW, so only link launches take this
            // path.
            if ("android.intent.action.VIEW".equals(action)) {
                showLoading();
                Uri uri = intent.getData();
                if (uri != null) {
                    try {
                        // getQueryParameter already decodes once, and together with the decode
                        // below this undoes the two rounds of encoding in the share link.
                        clazzName = uri.getQueryParameter("className");
                        // 班级名经过两次编码，这里再用 utf-8 解码一次
                        clazzName = URLDecoder.decode(clazzName, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    clazzNo = uri.getQueryParameter("classNo");
                }
                // A link carries no remarks, so the description row is hidden.
                getLinearLayout(R.id.rl_clazz_info).setVisibility(View.GONE);
                presenter.loadApplyState(clazzNo, UserSession.getUserId());
            } else {
                clazzInfo = (ClazzInfoBean) this.getIntent().getSerializableExtra("clazzInfoBean");
                clazzNo = clazzInfo.getClazzNo();
                clazzName = clazzInfo.getClazzName();

                // No state lookup runs on this path, so the button starts out ready to apply.
                joinButton.setText("申请加入");
                joinButton.setClickable(true);
                getTextView(R.id.tv_clazz_info).setText(clazzInfo.getRemarks());
            }

            getTextView(R.id.tv_clazz_no).setText(clazzNo);
            getTextView(R.id.tv_clazz_name).setText(clazzName);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_join_clazz) {
            // Only state "1" skips the dialog; every other value, null included, opens it.
            if (applyState != null && applyState.equals("1")) {
                showToast("取消审核");
            } else {
                showJoinDialog();
            }
        }
    }

    public void showJoinDialog() {
        joinDialog = new ClazzInputDialog(this, 0);
        joinDialog.setConfirmListener(new ClazzInputDialog.ConfirmListener() {
            @Override
            public void onConfirm(View view) {
                // The name is trimmed, so a blank entry counts as empty.
                String realName = joinDialog.getEditText().getText().toString().trim();
                if (TextUtils.isEmpty(realName)) {
                    showToast("姓名不能为空！");
                } else {
                    showLoading();
                    presenter.handleApply(UserSession.getUserId(),realName,clazzNo);
                }
            }
        });
        joinDialog.show();
        //stay 500 ms, show keyboard.
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                joinDialog.showSoftInput();
                timer.cancel();
            }
        };
        timer.schedule(task, 500);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handle = false;
        if ("android.intent.action.VIEW".equals(action)) {
            if (item.getItemId() == android.R.id.home) {
                // SplashActivity.splashShown is read as a static flag. When it is false, home goes
                // to the splash screen rather than up.
                if (!SplashActivity.splashShown) {
                    goToSplash();
                    handle = true;
                } else {
                    handle = super.onOptionsItemSelected(item);
                }
            } else {
                handle = super.onOptionsItemSelected(item);
            }
        } else {
            handle = super.onOptionsItemSelected(item);
        }
        return handle;
    }

    @Override
    public void onBackPressed() {
        if ("android.intent.action.VIEW".equals(action)) {
            if (!SplashActivity.splashShown) {
                goToSplash();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 回到起始页
     */
    private void goToSplash() {
        Intent intent = new Intent(this, SplashActivity.class);
        // With CLEAR_TOP, an existing splash instance in the task has the activities above it
        // removed, and this screen then finishes as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onHandleSuccess() {
        hideLoading();
        // joinDialog is set here because handleApply is only called from its confirm listener.
        joinDialog.getDialog().dismiss();
        joinButton.setClickable(false);
        joinButton.setText("审核中");
        joinButton.setBackgroundResource(R.color.gray4);
        // Result code 3 is set for a caller that started this screen for a result.
        setResult(3);
        showToast("申请成功！");
        // 发送广播通知刷新列表
        Intent intent = new Intent();
        intent.setAction("RECEIVER_REFRESH_LIST");
        sendBroadcast(intent);
    }

    @Override
    public void showMessage(String msg) {
        hideLoading();
        // Only this exact reply opens the dialog that closes the screen on confirm; any other
        // message becomes a toast.
        if (msg.equals("班级已删除")) {
            showClazzDeletedDialog();
        } else {
            showToast(msg);
        }
    }

    /**
     * 初始状态查询
     */
    @Override
    public void showApplyState(ApplyStateBean applyStateBean) {
        hideLoading();
        applyState = applyStateBean.getApplyState();
        // A code outside "0" to "5" matches no case and leaves the button as it was.
        switch (applyState) {
            case "0":
                joinButton.setText("加入班级");
                joinButton.setClickable(true);
                break;
            case "1":
                joinButton.setText("审核中");     // 审核中
                joinButton.setClickable(false);
                joinButton.setBackgroundResource(R.color.gray4);
                break;
            case "2":
                joinButton.setText("加入班级");     // 被删除,请求申请
                joinButton.setClickable(true);
                // States 2 and 3 keep joining possible and explain why the earlier membership or
                // application ended.
                showRemovedOrRejectedDialog(2);
                break;
            case "3":
                joinButton.setText("加入班级");   //拒绝申请
                joinButton.setClickable(true);
                showRemovedOrRejectedDialog(3);
                break;
            case "4":
                joinButton.setText("已有班级，不能加入");   // 已有班级,不能加入新班级
                joinButton.setClickable(false);
                joinButton.setBackgroundResource(R.color.gray4);
                break;
            case "5":
                joinButton.setText("已申请别的班级");     // 已申请别的班级
                joinButton.setClickable(false);
                joinButton.setBackgroundResource(R.color.gray4);
                break;
        }
    }

    /**
     * 被删除或拒绝提示
     */
    public void showRemovedOrRejectedDialog(int state) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        // Any state other than 2 gets the rejection wording.
        dialog.setTitle(state == 2 ? "被删除" : "申请被拒");
        dialog.setMessage(state == 2 ? "您已自己退出该班级或被该班级老师删除，请重新申请！" : "您所申请的班级没有通过审批,请重新申请！");
        dialog.setPositiveButton("确认", null);
        dialog.setCancelable(true);
        dialog.create().show();
    }

    /**
     * 班级被删除
     */

    public void showClazzDeletedDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("班级被删除");
        dialog.setMessage("该班级已被删除！请加入其他班级！");
        dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        dialog.setCancelable(true);
        dialog.create().show();
    }

    /**
     * 页面不可见时直接关闭该页面.
     */
    @Override
    protected void onStop() {
        // Finishing on stop means that whenever the screen is hidden, such as by starting another
        // activity or pressing home, it closes and is not there to return to.
        finish();
        super.onStop();
    }
}
