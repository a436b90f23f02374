/*
 * Shows the current user's class list and sends taps on it to other screens. initData reads the
 * user type, sets the toolbar title, asks ClazzListPresenter for the list and registers a
 * broadcast receiver. The presenter answers through showClazzList, showMessage, showClazzDetail
 * and onDismissSuccess. Users whose type is neither 2 nor 4 join a class by number through
 * ClazzInputDialog, while types 2 and 4 open CreateClazzActivity. The list reloads when a
 * "RECEIVER_REFRESH_LIST" broadcast arrives or a started screen returns result code 2 or 3, and
 * the receiver is unregistered in onDestroy.
 */
package com.evrovo.wys.me.clazz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import com.evrovo.wys.R;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.book.homework.model.item.HomeworkListItem;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.model.User;
import com.evrovo.wys.framework.widget.MyRecyclerView;
import com.evrovo.wys.framework.widget.rview.DividerItemDecoration;
import com.evrovo.wys.framework.widget.rview.MyLinearLayoutManager;
import com.evrovo.wys.me.clazz.adapter.ClazzListAdapter;
import com.evrovo.wys.me.clazz.model.bean.ApplyStateBean;
import com.evrovo.wys.me.clazz.model.bean.ClazzInfoBean;
import com.evrovo.wys.me.clazz.model.bean.ClazzListBean;
import com.evrovo.wys.me.clazz.presenter.ClazzListPresenter;
import com.evrovo.wys.me.clazz.view.ClazzListView;
import com.evrovo.wys.me.clazz.widget.ClazzInputDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 班级管理界面
 */
public class ClazzManagementActivity extends BaseActivity<ClazzListPresenter> implements ClazzListAdapter.ClazzManagementView, ClazzListView {

    /**
     * Rebuilt on every showClazzList. It is null until the first list arrives, and that null
     * decides whether the divider decoration gets added.
     */
    private ClazzListAdapter adapter;
    private MyRecyclerView recyclerView;
    /**
     * Last list delivered by the presenter. Item-click positions index into it, and its first
     * entry supplies the teacher and school names that prefill CreateClazzActivity.
     */
    private List<ClazzListBean> clazzList;
    /**
     * Kept from the last showClazzList so the cancel-apply dialog can read the class id it sends
     * to dismissClazz.
     */
    private ApplyStateBean applyState;
    private BroadcastReceiver refreshReceiver;
    private ClazzInputDialog inputDialog;
    private User user;
    /**
     * Set in initData and read again by onCreateClazzClick. Values 2 and 4 take the create path;
     * every other value takes the join path.
     */
    private Integer userType;
    /**
     * Whether this list is non-empty becomes the boolean passed to ClazzInfoActivity.
     */
    private ArrayList<HomeworkListItem> homeworkItems;

    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, ClazzManagementActivity.class);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_clazz_management;
    }

    @Override
    protected void initView() {
        // The loading indicator shown here is hidden by showClazzList or showMessage, whichever
        // the presenter calls.
        showLoading();
        // initData, the refresh receiver and the dialogs all call mPresenter, so it is created
        // here.
        mPresenter = new ClazzListPresenter(this);
        recyclerView = getMyRecyclerView(R.id.recyclerview);

    }

    /**
     * The receiver reloads the list with the session user id but does not show the loading
     * indicator first.
     */
    private void registerRefreshReceiver(){
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mPresenter.loadClazzList(UserSession.getUserId());
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("RECEIVER_REFRESH_LIST");
        // The matching unregister is in onDestroy.
        registerReceiver(refreshReceiver, intentFilter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked, not the request code, so codes 2 and 3 from any started
        // screen trigger a reload. CreateClazzActivity returns 2 after a successful create; every
        // other code is ignored.
        switch (resultCode){
            case 2:
            case 3:

                showLoading();
                mPresenter.loadClazzList(UserSession.getUserId());

                break;
        }
    }

    @Override
    protected void initData() {
        user = UserSession.getUser();
        userType = user.getType();
        // Types 2 and 4 get one toolbar title and every other type gets the other.
        if(userType !=2 && userType !=4){
            getTextView(R.id.tv_toolbar_title).setText("我的班级");

        }else {
            getTextView(R.id.tv_toolbar_title).setText("班级管理");
        }
        mPresenter.loadClazzList(UserSession.getUserId());

        registerRefreshReceiver();
    }

    @Override
    public void showClazzList(List<ClazzListBean> list, ApplyStateBean state, String memberCount, List<HomeworkListItem> homeworkCount, long myScore) {
        int count = 0;
        hideLoading();
        clazzList = list;
        applyState = state;
        // Apply state "3" shows the rejection-style dialog and "2" the removal-style dialog. A
        // null state or any other value shows nothing.
        if (null != state && null!= state.getApplyState()){
            if(state.getApplyState().equals("3")){
                showApplyStatusDialog(3);
            }else if(state.getApplyState().equals("2")){
                showApplyStatusDialog(2);
            }
        }
            recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
            // The divider is added only while no adapter exists yet, so later reloads don't stack
            // another divider on every refresh.
            if (null == adapter)
                recyclerView.addItemDecoration(new DividerItemDecoration(this, 0));
        // The cast requires the presenter to pass an ArrayList or null.
        homeworkItems = (ArrayList<HomeworkListItem>) homeworkCount;


            // The last argument is the homework item count: three items give 3, and a null list
            // falls back to count, which is 0.
            adapter = new ClazzListAdapter(list, state, memberCount,this,homeworkItems == null ? count:(homeworkItems.size()));
            recyclerView.setAdapter(adapter);
            // Adapter callbacks such as onCreateClazzClick and onClazzItemClick come back to this
            // activity.
            adapter.setListener(this);
    }

    @Override
    public void showMessage(String msg) {
        hideLoading();
        // One specific server message is replaced by a different toast text; every other message
        // is shown as is.
        if(msg.equals("班级已删除")){
            showToast("查无此班级！");
        }else {
            showToast(msg);
        }
    }

    @Override
    public void showClazzDetail(ClazzInfoBean info) {
        hideLoading();
        // Closes the most recent join dialog before the join screen opens. Its request code 4 only
        // causes a reload if that screen returns result code 2 or 3.
        inputDialog.getDialog().dismiss();
        Intent intent = ClazzJoinActivity.newIntent(this, info);
        startActivityForResult(intent, 4);
    }

    @Override
    public void onDismissSuccess() {
        showToast("取消申请成功！");
        // Puts the adapter's join button back to its join state and rebinds it to open the input
        // dialog, without reloading the list.
        adapter.getJoinButton().setText("加入班级");
        adapter.getJoinButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showJoinClazzDialog();
            }
        });
        adapter.getCancelApplyView().setVisibility(View.GONE);
    }

    /*-------------------------显示Dialog----------------------------*/
    public void showJoinClazzDialog(){
        // A new dialog is built on every call. The field keeps the latest one, and that is the one
        // showClazzDetail dismisses.
        inputDialog = new ClazzInputDialog(this, 1);
        inputDialog.setConfirmListener(new ClazzInputDialog.ConfirmListener() {
            @Override
            public void onConfirm(View v) {
                // The class number is trimmed. Blank input only shows a toast and leaves the
                // dialog open; otherwise the presenter's answer arrives in showClazzDetail or
                // showMessage.
                String clazzNo = inputDialog.getEditText().getText().toString().trim();
                if (TextUtils.isEmpty(clazzNo))
                    showToast("班级号不能为空！");
                else {
                    showLoading();
                    mPresenter.loadClazzDetail(clazzNo);
                }
            }
        });
        inputDialog.show();
        // 对话框显示后延迟弹出输入法
        final Timer timer = new Timer();
        // The task runs once on the Timer's thread 500 ms after the dialog is shown. Cancelling
        // inside run ends that Timer.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                inputDialog.showSoftInput();
                timer.cancel();
            }
        }, 500);
    }
    /**
     * Type 2 gets the first title and message, and any other value gets the second.
     */
    public void showApplyStatusDialog(int type){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(type == 2 ? "被删除" : "申请被拒");
        builder.setMessage(type == 2 ? "您已被所加入班级老师删除或自己退出了班级，请重新申请！" : "您所申请的班级没有通过审批,请重新申请！");
        builder.setPositiveButton("确认", null);
        builder.setCancelable(true);
        builder.create().show();
    }
    public void showCancelApplyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("取消申请");
        builder.setMessage("您确认取消申请班级吗？");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Uses the class id from the apply state of the last showClazzList.
                mPresenter.dismissClazz(applyState.getClazzId(), UserSession.getUserId());
            }
        });
        builder.setNegativeButton("取消", null);
        builder.setCancelable(true);
        builder.create().show();
    }

    /*-------------------------回调----------------------------*/
    @Override
    public void onCreateClazzClick() {
        // Same type split as in initData: other types join by class number, types 2 and 4 create a
        // class.
        if(userType != 2 && userType != 4){
            showJoinClazzDialog();
        }else{
            Intent intent = null;
            // With no classes yet the create form opens empty; otherwise the first class's teacher
            // and school names prefill it.
            if(clazzList == null || clazzList.isEmpty()){
                intent = CreateClazzActivity.newIntent(this, null,null);
            }else {
                intent = CreateClazzActivity.newIntent(this, clazzList.get(0).getTeacherName(),clazzList.get(0).getSchoolName());
            }

            // Sets this activity's own result to 2 before starting the create screen.
            setResult(2, intent);
            startActivityForResult(intent, 1);
        }

    }

    @Override
    public void onClazzItemClick(int position) {
        ClazzListBean clazzBean = clazzList.get(position);
            // The boolean is true only when at least one homework item was delivered.
            Intent intent = ClazzInfoActivity.newIntent(this, !(homeworkItems == null || homeworkItems.size() == 0), clazzBean.getClazzNo(), clazzBean.getId());
        setResult(3, intent);
        startActivityForResult(intent, 2);
    }

    @Override
    public void onApplyClazzClick(int position) {
        ClazzListBean clazzBean = clazzList.get(position);
        Intent intent = ApplyStudentActivity.newIntent(this, clazzBean.getId(),clazzBean.getClazzNo());
        startActivityForResult(intent, 3);
    }

    @Override
    public void onCancelApplyClick() {
        showCancelApplyDialog();
    }

    @Override
    public void onItemRemoved(int position) {

    }

    /**
     * ************************** 生命周期方法 *******************************
     */

    @Override
    protected void onDestroy() {
        // The null check covers the case where initData never ran, so no receiver was registered.
        if (null != refreshReceiver){
            unregisterReceiver(refreshReceiver);
        }
        super.onDestroy();
    }
}
