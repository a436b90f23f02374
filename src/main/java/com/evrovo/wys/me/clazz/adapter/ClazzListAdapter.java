/*
 * Builds the class management list for the current user. The constructor fixes the teacher flag
 * from the session user's type, and getItemCount adds the head row to the class count.
 * onBindViewHolder sends position 0 to bindHead and maps every later position one down into the
 * class list. Taps go to the ClazzManagementView given through setListener, which must be set
 * before any tap. bindHead keeps the join button and the cancel view, which the owner can read
 * through their getters once the head has been bound.
 */
package com.evrovo.wys.me.clazz.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.evrovo.wys.R;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.framework.adapter.RecyclerViewHolder;
import com.evrovo.wys.me.clazz.model.bean.ApplyStateBean;
import com.evrovo.wys.me.clazz.model.bean.ClazzListBean;

import java.util.List;

/**
 * The class management list. Row 0 is the head: the list's title, the create (teachers, types 2
 * and 4) or join (students) button, and, while a student's apply waits (state "1"), the cancel
 * entry. The classes follow; a teacher's rows open the applications, a student's row shows the
 * number of open homework. Positions handed to the view are indexes of the class list.
 */
public class ClazzListAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {

    /**
     * Implemented by the list's owner to handle the taps this adapter forwards.
     */
    public interface ClazzManagementView {
        void onCreateClazzClick();

        void onClazzItemClick(int position);

        void onApplyClazzClick(int position);

        void onCancelApplyClick();

        void onItemRemoved(int position);
    }

    private static final int TYPE_HEAD = 0;
    private static final int TYPE_CLAZZ = 1;

    private final List<ClazzListBean> list;
    private final ApplyStateBean state;
    private final String clazzTitle;
    private final Context context;
    /**
     * A single count shown on every student row, not a count per class.
     */
    private final int homeworkCount;
    /**
     * Fixed at construction, so a change of user type needs a new adapter.
     */
    private final boolean teacher;
    private ClazzManagementView listener;
    /**
     * Null until the head row is bound, and replaced each time the head is bound again.
     */
    private Button joinButton;
    private View cancelApplyView;

    public ClazzListAdapter(List<ClazzListBean> list, ApplyStateBean state, String clazzTitle, Context context, int homeworkCount) {
        this.list = list;
        this.state = state;
        this.clazzTitle = clazzTitle;
        this.context = context;
        this.homeworkCount = homeworkCount;
        Integer type = UserSession.getUser().getType();
        teacher = type == 2 || type == 4;
    }

    public void setListener(ClazzManagementView listener) {
        this.listener = listener;
    }

    public Button getJoinButton() {
        return joinButton;
    }

    public View getCancelApplyView() {
        return cancelApplyView;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEAD : TYPE_CLAZZ;
    }

    @Override
    public int getItemCount() {
        // Never below 1, because an empty or null class list still shows the head. Example: three
        // classes give four rows.
        return 1 + (list == null ? 0 : list.size());
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_HEAD ? R.layout.item_clazz_head : R.layout.item_clazz_management;
        return new RecyclerViewHolder(context, LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, int position) {
        if (position == 0) {
            bindHead(holder);
            return;
        }
        // Position 1 is the first class, so one is subtracted for the head row.
        ClazzListBean item = list.get(position - 1);
        holder.getTextView(R.id.tv_clazz_name).setText(item.getClazzName());
        holder.getTextView(R.id.tv_clazz_no).setText(context.getString(R.string.clazz_list_no, item.getClazzNo(), item.getStudentCount()));
        // Teachers see each class's apply count. Students see homeworkCount, the same value on
        // every row.
        holder.getTextView(R.id.tv_apply).setText(teacher ? context.getString(R.string.clazz_list_apply, item.getApplyCount())
                : context.getString(R.string.clazz_list_homework, homeworkCount));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Subtracts the head row so the listener gets the class list index. The position
                // is read at tap time, so it stays correct after earlier rows move.
                listener.onClazzItemClick(holder.getAdapterPosition() - 1);
            }
        });
        if (teacher) {
            // Only teachers get a separate tap on the apply text. A student's row reacts only to
            // the row tap.
            holder.getTextView(R.id.tv_apply).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onApplyClazzClick(holder.getAdapterPosition() - 1);
                }
            });
        }
    }

    private void bindHead(RecyclerViewHolder holder) {
        holder.getTextView(R.id.tv_clazz_title).setText(clazzTitle);
        holder.getTextView(R.id.tv_clazz_title).setVisibility(TextUtils.isEmpty(clazzTitle) ? View.GONE : View.VISIBLE);
        joinButton = holder.getView(R.id.bt_join_clazz);
        cancelApplyView = holder.getView(R.id.tv_cancel_apply);
        // Waiting means a student whose apply state is "1". A teacher, or a null state, is never
        // waiting.
        boolean waiting = !teacher && state != null && "1".equals(state.getApplyState());
        cancelApplyView.setVisibility(waiting ? View.VISIBLE : View.GONE);
        cancelApplyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancelApplyClick();
            }
        });
        // A student is in one class at most, so one with a class has nothing to join.
        joinButton.setVisibility(!teacher && list != null && !list.isEmpty() ? View.GONE : View.VISIBLE);
        // Teachers always see the create label. A student sees the waiting label while an apply is
        // pending and the join label otherwise. Example: a student with no class and state "1"
        // sees a visible button labelled waiting.
        joinButton.setText(teacher ? R.string.clazz_list_create : waiting ? R.string.clazz_list_waiting : R.string.clazz_list_join);
        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The create, join and waiting labels all lead to the same onCreateClazzClick
                // callback.
                listener.onCreateClazzClick();
            }
        });
    }
}
