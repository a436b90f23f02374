/*
 * Binds each ApplyStudentBean to an item_apply_student row showing the student name and apply
 * date. Approve and refuse taps are forwarded to the ActionListener given through
 * setActionListener. Each tap passes the bean's student id and the holder's current adapter
 * position.
 */
package com.evrovo.wys.me.clazz.adapter;

import android.content.Context;
import android.view.View;

import com.evrovo.wys.R;
import com.evrovo.wys.framework.adapter.RecyclerViewHolder;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.wys.me.clazz.model.bean.ApplyStudentBean;

import java.util.List;

/**
 * The students asking to join a class, each with approve and refuse buttons.
 */
public class ApplyStudentAdapter extends BaseRecyclerAdapter<ApplyStudentBean> {

    public interface ActionListener {
        void approve(String applyId, int position);

        void reject(String applyId, int position);
    }

    /**
     * Must be set before any row is tapped, because the click handlers call it without a null
     * check.
     */
    private ActionListener actionListener;

    public ApplyStudentAdapter(Context context, List<ApplyStudentBean> list) {
        super(context, list);
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_apply_student;
    }

    @Override
    public void bindData(final RecyclerViewHolder holder, int position, final ApplyStudentBean item) {
        holder.getTextView(R.id.tv_name).setText(item.getStudentName());
        holder.getTextView(R.id.tv_date).setText(item.getApplyDate());
        holder.getView(R.id.bt_approve).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at tap time instead of using the bound position, so
                // the index stays right after rows above this one are removed.
                actionListener.approve(item.getStudentId(), holder.getAdapterPosition());
            }
        });
        holder.getView(R.id.bt_reject).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionListener.reject(item.getStudentId(), holder.getAdapterPosition());
            }
        });
    }
}
