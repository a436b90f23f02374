/*
 * Lists the pending requests to join one class and lets the viewer approve or reject each one.
 * initData reads the class id and number from the intent, shows loading and asks the presenter for
 * the list by id. The presenter answers through showApplyStudents, which binds the list to the
 * adapter. Approve and reject hand the row position to the presenter with status "2" or "3", and
 * showClazzStatus later removes that row. Leaving by back or by the toolbar home reports result
 * code 3.
 */
package com.evrovo.wys.me.clazz;

import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;

import com.evrovo.wys.R;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.widget.MyRecyclerView;
import com.evrovo.wys.framework.widget.rview.DividerItemDecoration;
import com.evrovo.wys.framework.widget.rview.MyLinearLayoutManager;
import com.evrovo.wys.me.clazz.adapter.ApplyStudentAdapter;
import com.evrovo.wys.me.clazz.view.ApplyStudentView;
import com.evrovo.wys.me.clazz.model.bean.ApplyStudentBean;
import com.evrovo.wys.me.clazz.presenter.ApplyStudentPresenter;
import com.evrovo.wys.point.model.PointRuleEnum;

import java.util.List;

/**
 * 申请信息
 */
public class ApplyStudentActivity extends BaseActivity<ApplyStudentPresenter> implements ApplyStudentAdapter.ActionListener,ApplyStudentView{

    private MyRecyclerView recyclerView;
    private ApplyStudentAdapter adapter;
    private List<ApplyStudentBean> applyList;
    private ApplyStudentPresenter presenter;

    private String clazzId;
    private String clazzNo;

    // 传递班级id和班级号
    public static Intent newIntent(Context context, String clazzId,String clazzNo) {
        Intent intent = new Intent(context, ApplyStudentActivity.class);
        intent.putExtra("clazzId", clazzId);
        intent.putExtra("clazzNo", clazzNo);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_student;
    }

    @Override
    protected void initView() {
        recyclerView = getMyRecyclerView(R.id.recyclerview);
        presenter = new ApplyStudentPresenter(this);
        setToolBarTitle("加入班级信息");
    }

    @Override
    protected void initData() {
        clazzId = getIntent().getStringExtra("clazzId");
        clazzNo = getIntent().getStringExtra("clazzNo");
        showLoading();
        presenter.loadApplyStudents(clazzId);
    }

    @Override
    public void showApplyStudents(List<ApplyStudentBean> applyList) {
        hideLoading();
        // The adapter is built on this same list, so the removal in showClazzStatus also removes
        // the row the adapter shows.
        this.applyList = applyList;
        adapter = new ApplyStudentAdapter(this, this.applyList);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0));
        recyclerView.setAdapter(adapter);
        adapter.setActionListener(this);
        addListEmpty(recyclerView, "暂无申请信息", null);
    }

    @Override
    public void showMessage(String result) {
        // This exact reply is treated as a success. The list is reloaded from the server instead
        // of a row being removed, and loading stays up until showApplyStudents hides it. Any other
        // text is shown as an error and hides loading.
        if ("已加入别的班级".equals(result)){
            showToast("审批成功！");
            presenter.loadApplyStudents(clazzId);
        }else {
            showToast(result);
            hideLoading();
        }
    }

    @Override
    public void showClazzStatus(String type, int position, boolean isReward) {
        showToast("审批成功！");
        hideLoading();
        // Points are awarded only for an approval ("2") and only when isReward is false.
        if("2".equals(type) && !isReward){
            updatePoint(PointRuleEnum.eJoinClazz);
        }
        // position must still index applyList. The full refresh after notifyItemRemoved rebinds
        // the remaining rows to their new positions.
        applyList.remove(position);
        adapter.notifyItemRemoved(position);  //删除一条
        adapter.notifyDataSetChanged();
    }

    @Override
    public void approve(final String applyId, final int position) {
        // Status "2" is an approval and "3" a rejection; showClazzStatus checks for "2" to decide
        // the point reward.
        presenter.checkClazzStatus(applyId, clazzNo, "2" ,position);
    }

    @Override
    public void reject(String applyId, int position) {
        presenter.checkClazzStatus(applyId, clazzNo, "3" ,position);
    }

    @Override
    public void onBackPressed() {
        // Both exits, back here and the toolbar home below, set result code 3 before closing.
        setResult(3);
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handle = false;
        if (item.getItemId() == android.R.id.home) {
            setResult(3);
            finish();
            handle = true;
        } else {
            handle = super.onOptionsItemSelected(item);
        }
        return handle;
    }
}
