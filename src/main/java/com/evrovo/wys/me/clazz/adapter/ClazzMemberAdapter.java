/*
 * Binds class members into rows that show the name and, in edit mode, a check box. The check
 * states live in a SparseBooleanArray keyed by adapter position: toggleSelection flips a state and
 * bindData reads it back, so a selection survives row recycling. toggleEditMode redraws every row
 * to show or hide the boxes. Row taps are passed on with the row's position at the time of the
 * tap.
 */
package com.evrovo.wys.me.clazz.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.CheckBox;

import com.evrovo.wys.R;
import com.evrovo.wys.framework.adapter.RecyclerViewHolder;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.wys.me.clazz.model.bean.ClazzMemberBean;

import java.util.List;

/**
 * The members of a class. In edit mode each row shows a check box whose state, by row, is kept in
 * getCheckStates; taps go to the MemberClickListener.
 */
public class ClazzMemberAdapter extends BaseRecyclerAdapter<ClazzMemberBean.ListBean> {

    public interface MemberClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Keyed by position, not by member id, so the states only match the rows while the list order
     * is unchanged; a position never set reads as false.
     */
    private final SparseBooleanArray checkStates = new SparseBooleanArray();
    private boolean editMode;
    private MemberClickListener memberClickListener;

    public ClazzMemberAdapter(List<ClazzMemberBean.ListBean> list, Context context) {
        super(context, list);
    }

    public void setOnMemberClickListener(MemberClickListener memberClickListener) {
        this.memberClickListener = memberClickListener;
    }

    public void toggleEditMode() {
        editMode = !editMode;
        notifyDataSetChanged();
    }

    public void toggleSelection(int position) {
        // get returns false for a position that was never set, so the first toggle stores true;
        // notifyItemChanged then rebinds only that one row.
        checkStates.put(position, !checkStates.get(position));
        notifyItemChanged(position);
    }

    public SparseBooleanArray getCheckStates() {
        return checkStates;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_clazz_member;
    }

    @Override
    public void bindData(final RecyclerViewHolder holder, int position, ClazzMemberBean.ListBean item) {
        holder.getTextView(R.id.tv_name).setText(item.getName());
        CheckBox checkBox = holder.getView(R.id.cb_select);
        checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // The state is set again on every bind, because a recycled holder still shows the box
        // state of the row it held before.
        checkBox.setChecked(checkStates.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (memberClickListener != null) {
                    // The position is read when the tap happens rather than captured at bind time,
                    // so the listener gets the row's current place after inserts or removals;
                    // during a layout change it can be NO_POSITION (-1).
                    memberClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }
}
