/*
 * Builds a bottom sheet where the user picks one competition area and one grade from
 * comma-separated lists. show stores the lists and the user's current area and grade in the
 * arguments, and the listener in a static field. initViewsAndEvents turns them into five adapter
 * rows: a select-all row, then a header and an option row for area, then the same for grade. While
 * the dialog is registered with EventBus, a DubbingShowSelectEvent keeps the select-all row in
 * step with the option rows. On confirm, the dialog either reports onAllSelected or onSelected
 * with the chosen titles, or flags the missing choices and stays open.
 */
package com.evrovo.wys.activies.dubbingshow.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;

import com.evrovo.wys.R;
import com.evrovo.wys.activies.dubbingshow.adapter.DubbingShowSearchAdapter;
import com.evrovo.wys.activies.dubbingshow.bean.DubbingShowSearchItem;
import com.evrovo.wys.activies.dubbingshow.bean.DubbingShowSelectEvent;
import com.evrovo.wys.framework.base.BaseDialogFragment;
import com.evrovo.wys.framework.widget.rview.MRecyclerView;
import com.evrovo.wys.framework.widget.rview.MyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DubbingShowSearchDialog extends BaseDialogFragment {
    public static void show(Activity activity, String citys, String grades, String myCity, String myGrade, OnSearchConfirmListener listener) {
        DubbingShowSearchDialog dialog = new DubbingShowSearchDialog();
        Bundle argument = new Bundle();
        argument.putString("citys", citys);
        argument.putString("grades", grades);
        argument.putString("myCity", myCity);
        argument.putString("myGrade", myGrade);
        dialog.setArguments(argument);
        // The listener is static, so every instance shares it and a later show replaces it.
        // DetoryViewAndThing sets it back to null.
        DubbingShowSearchDialog.listener = listener;
        dialog.showDialog(activity, dialog);
    }
    private static OnSearchConfirmListener listener;
    private DubbingShowSearchAdapter adapter;
    private String selectedCity;
    private String selectedGrade;
    private MRecyclerView recyclerView;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.dialog_dubbing_show_search;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses a custom Dialog with the BottomDialog style. Cancel on outside touch follows
        // isCancelable().
        Dialog dialog = new Dialog(getActivity(),R.style.BottomDialog);
        dialog.setCanceledOnTouchOutside(isCancelable());
        return dialog;
    }

    @Override
    public int getDialogAnim() {
        return R.style.dialogUpDownAnim;
    }

    @Override
    protected void DetoryViewAndThing() {
        // This unregister pairs with the register in initViewsAndEvents. Skipping it would leave
        // EventBus holding this fragment.
        EventBus.getDefault().unregister(this);
        listener = null;
    }

    @Override
    protected void initViewsAndEvents(View view) {
        // The bus is registered before the adapter exists. onMessage checks adapter for null to
        // cover events that arrive in that gap.
        EventBus.getDefault().register(this);
        recyclerView = (MRecyclerView) $(R.id.recyclerview);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(mActivity));
        getTextView(R.id.tv_cancel).setOnClickListener(this);
        getTextView(R.id.tv_sure).setOnClickListener(this);
        String citys = getArguments().getString("citys");
        String grades = getArguments().getString("grades");
        String myGrade = getArguments().getString("myGrade");
        String myCity = getArguments().getString("myCity");
        // citys and grades must be non-null. "A,B" yields two options, and an empty string yields
        // a single option with an empty title.
        String[] city =citys.split(",");
        String[] grade = grades.split(",");
        ArrayList<DubbingShowSearchItem> cityList = new ArrayList<>();
        ArrayList<DubbingShowSearchItem> gradeList = new ArrayList<>();
        List<DubbingShowSearchItem> mDatas = new ArrayList<>();
        // Options are preselected only when both myCity and myGrade are non-empty, with the
        // select-all row left unchecked. For example, myCity "B" with citys "A,B" marks the second
        // option. Otherwise nothing is preselected and select-all starts checked.
        if(!TextUtils.isEmpty(myCity)&&!TextUtils.isEmpty(myGrade)){
            mDatas.add(new DubbingShowSearchItem().setItemType(0));
            for(String c:city){
                if(myCity.equals(c)){
                    cityList.add(new DubbingShowSearchItem().setTitle(c).setSelected(true));;
                }else {
                    cityList.add(new DubbingShowSearchItem().setTitle(c));
                }
            }
            for(String g:grade){
                if(myGrade.equals(g)){
                    gradeList.add(new DubbingShowSearchItem().setTitle(g).setSelected(true));
                }else {
                    gradeList.add(new DubbingShowSearchItem().setTitle(g));
                }
            }
        }else {
            for(String c:city){
                cityList.add(new DubbingShowSearchItem().setTitle(c));
            }
            for(String g:grade){
                gradeList.add(new DubbingShowSearchItem().setTitle(g));
            }
            mDatas.add(new DubbingShowSearchItem().setItemType(0).setSelected(true));
        }

        // Row types are 0 for select-all, 1 for a header and 2 for an option row. The area option
        // row must come before the grade one, because onClick treats getRows() index 0 as area and
        // onMessage reads rows 0 and 1.
        mDatas.add(new DubbingShowSearchItem().setItemType(1).setTitle("赛区").setSubTitle("请选择赛区！"));
        mDatas.add( new DubbingShowSearchItem().setItemType(2).setMdata(cityList));
        mDatas.add(new DubbingShowSearchItem().setItemType(1).setTitle("年级").setSubTitle("请选择年级！"));
        mDatas.add( new DubbingShowSearchItem().setItemType(2).setMdata(gradeList));
        adapter = new DubbingShowSearchAdapter(mActivity,mDatas);
        recyclerView.setAdapter(adapter);
        ((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

    }

    @Override
    public void onClick(View v) {
        if(v.getId()== R.id.tv_cancel){
            closeDialog();
        }else if(v.getId()==R.id.tv_sure){
            // A checked select-all box wins over any option selections.
            if(adapter.getSelectAllBox().isChecked()){
                if(listener != null) {
                    listener.onAllSelected();
                }
                closeDialog();
            }else {
                // This flag stays true only if every option row has a selected index other than
                // -1.
                boolean isSelectAll = true;
                for(int i = 0;i< adapter.getRows().size();i++){
                    // A selected index of -1 means nothing is chosen in that row. For example,
                    // area at index 2 with grade at -1 stores selectedCity, calls
                    // setGradeAll(true), sends no callback and leaves the dialog open.
                    int position = adapter.getRows().get(i).getSelectedIndex();
                    if(i==0){
                        if(position==-1){
                            adapter.setCityAll(true);
                            isSelectAll = false;
                        }else {
                            selectedCity = adapter.getRows().get(i).getItem(position).getTitle();
                        }

                    }else {
                        if(position==-1){
                            adapter.setGradeAll(true);
                            isSelectAll = false;
                        }else {
                            selectedGrade = adapter.getRows().get(i).getItem(position).getTitle();
                        }

                    }
                }
                // Both selectedCity and selectedGrade are assigned in this same pass whenever the
                // flag survives, so stale values from an earlier press are overwritten.
                if(isSelectAll){
                    if(listener != null) {
                        listener.onSelected(selectedCity,selectedGrade);
                    }
                    closeDialog();
                }

            }
        }
    }

    @Override
    public void setDialogWidth() {
        // Anchors the window to the bottom of the screen at full width.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams attr = window.getAttributes();
        attr.gravity = Gravity.BOTTOM;
        attr.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(attr);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(DubbingShowSelectEvent event){
        if(adapter!=null) {
            CheckBox box = adapter.getSelectAllBox();
            if(box != null) {
                DubbingShowSearchItem item = adapter.getItem(0);
                if (adapter.getRows().get(0).getSelectedIndex() == -1 && adapter.getRows().get(1).getSelectedIndex() == -1) {
                    if (!box.isChecked()) {
                        item.setSelected(true);
                        adapter.notifyItemChanged(0);
                    }
                } else {
                    if (box.isChecked()) {
                        item.setSelected(false);
                        adapter.notifyItemChanged(0);
                    }
                }
            }
            // When the event's position points at the area or grade header row, the matching flag
            // set by onClick is cleared again.
            if(adapter.getItem(event.getPosition()).getTitle().equals("赛区")){
                adapter.setCityAll(false);
            }
            if(adapter.getItem(event.getPosition()).getTitle().equals("年级")){
                adapter.setGradeAll(false);
            }
        }


    }

    /**
     * onSelected receives the option titles chosen in the area and grade rows. onAllSelected fires
     * when the select-all box was checked on confirm.
     */
    public interface OnSearchConfirmListener {
        void onSelected(String city,String grade);
        void onAllSelected();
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

}
