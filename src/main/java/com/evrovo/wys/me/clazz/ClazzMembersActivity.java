/*
 * Lists the members of one class and lets the user switch between the delivered order and a sorted
 * order. Users of type 2 or 4 can also select members and remove them. The class number and id
 * come from the Intent built by newIntent, and ClazzMemberPresenter loads and removes members,
 * calling back showMemberInfo, showMessage and onRemoveSuccess. A popup under the toolbar's more
 * button holds the sort and delete entries. Edit mode swaps the more button's icon and routes row
 * taps into selectedPositions; back, any options item, or a finished removal leaves edit mode.
 */
package com.evrovo.wys.me.clazz;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrovo.wys.R;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.utils.ToastUtils;
import com.evrovo.wys.framework.widget.MyRecyclerView;
import com.evrovo.wys.framework.widget.rview.DividerItemDecoration;
import com.evrovo.wys.framework.widget.rview.MyLinearLayoutManager;
import com.evrovo.wys.me.clazz.adapter.ClazzMemberAdapter;
import com.evrovo.wys.me.clazz.model.bean.ClazzMemberBean;
import com.evrovo.wys.me.clazz.presenter.ClazzMemberPresenter;
import com.evrovo.wys.me.clazz.view.ClazzMemberView;
import com.evrovo.wys.me.clazz.widget.ClazzInputDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

public class ClazzMembersActivity extends BaseActivity implements ClazzMemberView {

    /**
     * memberList is the list object the adapter shows and is sorted in place. originalMemberList
     * holds a copy of its order taken just before sorting.
     */
    private List<ClazzMemberBean.ListBean> memberList, originalMemberList;
    private MyRecyclerView recyclerView;
    private ClazzMemberPresenter presenter;
    private ClazzMemberAdapter adapter;
    private boolean editMode;
    /**
     * Adapter positions of the selected rows, in tap order. Each entry is an index into memberList
     * as it is currently ordered.
     */
    private Vector<Integer> selectedPositions = new Vector<>();
    private ClazzInputDialog deleteDialog;
    public static boolean needsRefresh = false;
    private PopupWindow popupWindow;
    private ImageView imageView;
    /**
     * True while the list is in its delivered order, so the next sort tap sorts it; false while
     * sorted, so the next tap restores the copy.
     */
    private boolean isSortedByName = true;
    private LinearLayout deleteLayout;
    private TextView sortText;
    private ImageButton moreButton;
    private String clazzNo;
    private static final String TAG = ClazzMembersActivity.class.getSimpleName();

    public static Intent newIntent(Context context, String clazzNo, String clazzId) {
        Intent intent = new Intent(context, ClazzMembersActivity.class);
        intent.putExtra("clazzNo", clazzNo);
        intent.putExtra("clazzId", clazzId);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_clazz_members;
    }

    @Override
    protected void initView() {
        needsRefresh = false;
        initPopupView();
        recyclerView = getMyRecyclerView(R.id.recyclerview);
        setToolBarTitle("班级成员");
        moreButton = getImageButton(R.id.ib_more);
        moreButton.setVisibility(View.VISIBLE);
        // The activity itself is the click listener for the more button and both popup rows, all
        // handled in onClick.
        moreButton.setOnClickListener(this);

        presenter = new ClazzMemberPresenter(this);
    }

    @Override
    protected void initData() {
        clazzNo = getIntent().getStringExtra("clazzNo");
        showLoading();
        presenter.loadMemberInfo(clazzNo);
        originalMemberList = new ArrayList<>();
        // Shows the given text while the list has no rows.
        addListEmpty(recyclerView, null, "暂无班级成员");
    }

    private void initPopupView() {
        View contentView = getLayoutInflater().inflate(R.layout.popupwindow, null);
        sortText = (TextView) contentView.findViewById(R.id.tv_sort);
        contentView.findViewById(R.id.ll_rank).setOnClickListener(this);
        deleteLayout = (LinearLayout) contentView.findViewById(R.id.ll_delete);
        Integer userType = UserSession.getUser().getType();
        // The delete entry is hidden for every type other than 2 and 4, so only those users can
        // enter edit mode.
        if(userType != 2 && userType != 4){
            deleteLayout.setVisibility(View.GONE);
        }
        deleteLayout.setOnClickListener(this);
        imageView = (ImageView) contentView.findViewById(R.id.image);
        setupPopup(contentView);
    }

    private void setupPopup(View contentView) {
        // Focusable plus outside-touchable with a background drawable, here fully transparent,
        // lets a touch outside the popup dismiss it.
        popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.update();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_rank:
                // Sort taps do nothing until members have loaded, but the popup still closes.
                if (memberList != null){
                    if (isSortedByName) {
                        // A snapshot is taken before sorting so the delivered order can be
                        // restored. The sort uses the list element's own compareTo.
                        originalMemberList.clear();
                        originalMemberList.addAll(memberList);
                        Collections.sort(memberList);
                        sortText.setText("按加入时间排序");
                    } else {
                        // The snapshot is copied back into the same list object the adapter holds,
                        // so notifyDataSetChanged is enough to redraw.
                        memberList.clear();
                        memberList.addAll(originalMemberList);
                        sortText.setText("按姓名拼音排序");
                    }
                    adapter.notifyDataSetChanged();
                    isSortedByName = !isSortedByName;
                }

                popupWindow.dismiss();
                break;
            case R.id.ll_delete:
                // With no adapter, no members have loaded yet, so the popup just closes.
                if (null == adapter) {
                    popupWindow.dismiss();
                    break;
                }
                adapter.toggleEditMode();
                moreButton.setBackgroundResource(R.drawable.delete);
                editMode = true;
                adapter.setOnMemberClickListener(new ClazzMemberAdapter.MemberClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The Integer cast makes Vector call remove(Object) instead of
                        // remove(int). For example, tapping position 3 again removes the value 3
                        // rather than the element at index 3.
                        adapter.toggleSelection(position);
                        if (selectedPositions.contains(position))
                            selectedPositions.remove((Integer) position);
                        else
                            selectedPositions.add(position);
                    }
                });
                if (null != popupWindow)
                    popupWindow.dismiss();
                break;
            case R.id.ib_more:
                // Outside edit mode the more button opens the popup. In edit mode it opens the
                // delete confirmation only when at least one row is selected, and otherwise does
                // nothing.
                if (!editMode)
                    showSortPopup();
                else if (selectedPositions.size() != 0){
                    showDeleteConfirmDialog();
                }

                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // In edit mode any options item, including the toolbar's up button, only leaves edit mode.
        if (editMode) {
            exitEditMode();
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (editMode) {
            exitEditMode();
        } else
            super.onBackPressed();
    }

    /**
     * Needs a non-null adapter, which edit mode guarantees because it can only be entered once an
     * adapter exists.
     */
    private void exitEditMode() {
        adapter.setOnMemberClickListener(null);
        adapter.toggleEditMode();
        moreButton.setBackgroundResource(R.drawable.more);
        editMode = false;
        resetSelection();
    }

    private void resetSelection() {
        if (null != memberList) {
            // Every index of the current list is set back to unchecked; five members clear keys 0
            // to 4.
            for (int i = 0; i < memberList.size(); i++) {
                adapter.getCheckStates().put(i, false);
            }
            selectedPositions.clear();
            adapter.notifyDataSetChanged();
        }
    }

    public void showSortPopup() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        int popupWindowwidth = point.x;
        int x = popupWindowwidth - popupWindow.getWidth();
        int y = ToastUtils.dip2px(this, 10);
        // Offsets are measured from the toolbar's lower-left corner, and the negative y raises the
        // popup by 10 dp converted to pixels.
        popupWindow.showAsDropDown(mToolbar, x, -y);
    }

    public void showDeleteConfirmDialog() {
        deleteDialog = new ClazzInputDialog(this, 2);
        TextView textView = deleteDialog.getContentTextView();
        if (null != textView)
            textView.setText("确认删除所选" + selectedPositions.size() + "人吗?");
        deleteDialog.setConfirmListener(new ClazzInputDialog.ConfirmListener() {
            @Override
            public void onConfirm(View v) {
                showLoading();
                // Member ids are joined with commas in tap order. For example, taps on positions 2
                // then 0 give the id at 2, a comma, then the id at 0, with no trailing comma.
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < selectedPositions.size(); i++) {
                    builder.append(memberList.get(selectedPositions.get(i)).getId());
                    if (i < selectedPositions.size() - 1)
                        builder.append(",");
                }
                // The class id comes from the launching Intent and is read only at confirm time.
                String clazzId = getIntent().getStringExtra("clazzId");
                presenter.removeMember(clazzId, builder.toString());
            }
        });
        deleteDialog.show();
    }

    @Override
    public void showMessage(String msg) {
        hideLoading();
        showToast(msg);
        // A message that arrives while the delete dialog is showing ends the removal attempt: edit
        // mode is left and the dialog is closed.
        if (null != deleteDialog && deleteDialog.isShowing()) {
            exitEditMode();
            deleteDialog.getDialog().dismiss();
        }
    }

    @Override
    public void showMemberInfo(ClazzMemberBean clazzMemberBean) {
        // A freshly loaded list is in delivered order, so the sort state and label are reset to
        // match.
        memberList = clazzMemberBean.getList();
        isSortedByName = true;
        sortText.setText("按姓名拼音排序");
        // The divider is added only for the first adapter, so reloads after a removal don't add
        // another.
        if (null == adapter)
            recyclerView.addItemDecoration(new DividerItemDecoration(this, 0));
        adapter = new ClazzMemberAdapter(memberList, this);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Turning off change animations makes selection toggles redraw rows directly instead of
        // cross-fading them.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
        // The title shows the member count reported by the server.
        setToolBarTitle("班级成员(" + clazzMemberBean.getCount() + ")");
        hideLoading();
    }

    @Override
    public void onRemoveSuccess() {
        hideLoading();
        deleteDialog.getDialog().dismiss();
        showToast("删除成功！");
        exitEditMode();
        setResult(0);
        isSortedByName = true;
        sortText.setText("按姓名拼音排序");
        presenter.loadMemberInfo(clazzNo);
    }
}
