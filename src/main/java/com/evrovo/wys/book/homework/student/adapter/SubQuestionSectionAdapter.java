/*
 * Shows a header followed by one section per DownLoadItem in a RecyclerView. Position 0 is the
 * header with the accuracy text, and each later position p shows item p-1 with its questions in a
 * nested QuestionListAdapter. A question click is passed up to the listener set by setListener
 * together with that section's DownLoadItem.
 */
package com.evrovo.wys.book.homework.student.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrovo.wys.R;
import com.evrovo.wys.book.download.model.DownLoadItem;
import com.evrovo.wys.book.homework.student.model.SubQuestionListBean;
import com.evrovo.wys.framework.adapter.RecyclerViewHolder;
import com.evrovo.wys.framework.widget.MyRecyclerView;
import com.evrovo.wys.framework.widget.rview.MyLinearLayoutManager;

import java.util.List;

public class SubQuestionSectionAdapter extends RecyclerView.Adapter {

    /**
     * getItemCount adds one for the header, so an empty list still shows the header.
     */
    private final List<DownLoadItem> items;
    private final Context context;
    private LayoutInflater inflater;
    private final String[] circleBorders;
    private String accuracyText;

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_LIST = 1;
    private SubQuestionSectionAdapter.OnSubQuestionClickListener listener;
    private int itemOffset = 0;

    public interface OnSubQuestionClickListener {
        void onSubQuestionClick(DownLoadItem item, SubQuestionListBean subQuestionListBean);
    }

    public SubQuestionSectionAdapter(Context context, List<DownLoadItem> items, String accuracy) {
        this.accuracyText = accuracy;
        this.items = items;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.circleBorders = context.getResources().getStringArray(R.array.number_circle_border);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((RecyclerViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * Any view type other than TYPE_HEADER inflates the section layout.
     */
    public RecyclerViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType) {
            case TYPE_HEADER:
                view = inflater.inflate(R.layout.item_interest_exercise_homework_header, parent, false);
                break;
            default:
                view = inflater.inflate(R.layout.item_listen_exercise_homework_show, parent, false);
                break;
        }
        return new RecyclerViewHolder(context, view);
    }

    public void bindItemHolder(RecyclerViewHolder holder, final int position) {
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_HEADER:
                holder.getTextView(R.id.tv_accuracy).setText(accuracyText);
                break;
            case TYPE_LIST:
                MyRecyclerView recyclerView = holder.getView(R.id.recyclerview);
                // Shifts by one for the header: position 3 maps to items index 2, and that index
                // is also handed to the nested adapter.
                DownLoadItem item = items.get(position - 1);
                QuestionListAdapter questionAdapter = new QuestionListAdapter(context, item.getQuestionList(), item.getName(), position - 1);
                recyclerView.setLayoutManager(new MyLinearLayoutManager(context));
                recyclerView.setAdapter(questionAdapter);
                // A new nested adapter and listener are created on every bind of a section.
                questionAdapter.setOnQuestionClickListener(new QuestionListAdapter.OnQuestionClickListener() {
                    @Override
                    public void onQuestionClick(SubQuestionListBean subQuestionListBean) {
                        // The listener field is read at click time, so a listener set after
                        // binding is still called; the section index is the one captured at bind.
                        if (listener != null) {
                            listener.onSubQuestionClick(items.get(position - 1), subQuestionListBean);
                        }
                    }
                });
                break;
        }
    }

    public void setListener(SubQuestionSectionAdapter.OnSubQuestionClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; every other position is a section.
        switch (position) {
            case 0:
                return TYPE_HEADER;
            default:
                return TYPE_LIST;
        }
    }
}
