/*
 * Shows a listening homework's detail in one list: the accuracy text in the header row, then one
 * row per major question. Each major-question row holds a nested list of its sub-questions. Row
 * positions are shifted by one to skip the header. A click on a sub-question is passed up together
 * with the major question it belongs to.
 */
package com.evrovo.wys.book.homework.student.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.evrovo.wys.R;
import com.evrovo.wys.book.homework.student.model.HomeworkReportItem;
import com.evrovo.wys.book.homework.student.model.SubQuestionListBean;
import com.evrovo.wys.framework.adapter.RecyclerViewHolder;
import com.evrovo.wys.framework.widget.MyRecyclerView;
import com.evrovo.wys.framework.widget.rview.MyLinearLayoutManager;

import java.util.List;

/**
 * 听力作业的详情：第 0 行是正确率，其后每道大题一行（其小题列表），与 SubQuestionSectionAdapter 同样排列
 */
public class ListenExerciseAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_LIST = 1;
    private final Context context;
    private final List<HomeworkReportItem.QuestionListBean> items;
    private final String accuracyText;
    /**
     * Optional, and read at click time, so it may be set after rows are bound.
     */
    private OnListenQuestionClickListener listener;

    public interface OnListenQuestionClickListener {
        void onQuestionClick(HomeworkReportItem.QuestionListBean listBean, SubQuestionListBean subBean);
    }

    public ListenExerciseAdapter(Context context, List<HomeworkReportItem.QuestionListBean> items, String accuracy) {
        this.context = context;
        this.items = items;
        this.accuracyText = accuracy;
    }

    public void setOnListenQuestionClickListener(OnListenQuestionClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_LIST;
    }

    @Override
    public int getItemCount() {
        // The extra row is the header; items must not be null.
        return items.size() + 1;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_HEADER ? R.layout.item_interest_exercise_homework_header : R.layout.item_listen_exercise_homework_show;
        return new RecyclerViewHolder(context, LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        if (position == 0) {
            holder.getTextView(R.id.tv_accuracy).setText(accuracyText);
            return;
        }
        // Row 1 shows items[0], so position - 1 maps rows back to the list.
        final HomeworkReportItem.QuestionListBean bean = items.get(position - 1);
        MyRecyclerView recyclerView = holder.getView(R.id.recyclerview);
        // position - 1 is the zero-based section index, which QuestionListAdapter shows as section
        // + 1.
        QuestionListAdapter adapter = new QuestionListAdapter(context, bean.getQuestionList(), bean.getCaption(), position - 1);
        // Every bind builds a new layout manager and adapter for the nested list, so a recycled
        // row keeps none of its previous content.
        recyclerView.setLayoutManager(new MyLinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        adapter.setOnQuestionClickListener(new QuestionListAdapter.OnQuestionClickListener() {
            @Override
            public void onQuestionClick(SubQuestionListBean subQuestionListBean) {
                if (listener != null) {
                    listener.onQuestionClick(bean, subQuestionListBean);
                }
            }
        });
    }
}
