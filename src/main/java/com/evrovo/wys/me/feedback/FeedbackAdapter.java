/*
 * Shows feedback entries, each with its text and the reply, or a "暂无回复" placeholder when there is
 * no reply. When the list is empty, the adapter reports one item of view type -1 so RecyclerView
 * builds a single empty-state holder instead of rows. getItemCount, getItemViewType,
 * onCreateViewHolder and onBindViewHolder all depend on that same -1 convention. The list handed
 * to the constructor is kept as the adapter's own reference, not copied.
 */
package com.evrovo.wys.me.feedback;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovo.wys.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈
 */

public class FeedbackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor always replaces this default, so the list passed in must be non-null for
     * size() to work.
     */
    private List<FeedbackItem> items = new ArrayList<>();
    private Context context;

    public FeedbackAdapter(Context context, List<FeedbackItem> items) {
        this.context = context;
        this.items = items;
    }

    public FeedbackItem getItem(int position){
        return this.items.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type -1 inflates the empty-state layout; any other type inflates a feedback row.
        return -1==viewType?new EmptyViewHolder(LayoutInflater.from(context).inflate(R.layout.view_list_empty, parent, false)):new FeedbackViewHolder(LayoutInflater.from(context).inflate(R.layout.item_feedback_list, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        // With an empty list, only position 0 exists and it maps to -1; otherwise every row gets
        // the adapter's default type 0.
        return items.size()<=0?-1:super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is asked for again here instead of checking the holder class, so the list must
        // not change between creating and binding a holder.
        if (-1 == getItemViewType(position)) {
            ((EmptyViewHolder) holder).emptyView.setVisibility(View.VISIBLE);
        } else {
            FeedbackItem item = getItem(position);
            FeedbackViewHolder viewHolder = (FeedbackViewHolder) holder;
            viewHolder.contentView.setText(item.getContent());
            // TextUtils.isEmpty treats null and "" alike, so both show the placeholder text.
            if(!TextUtils.isEmpty(item.getReContent())){
                viewHolder.replyView.setText(item.getReContent());
            } else {
                viewHolder.replyView.setText("暂无回复");
            }
        }
    }

    @Override
    public int getItemCount() {
        // Example: 0 items gives a count of 1 (the empty row), and 3 items gives 3.
        return items.size()>0?items.size():1;
    }

    public class FeedbackViewHolder extends RecyclerView.ViewHolder{
        private TextView contentView;
        private TextView replyView;

        public FeedbackViewHolder(View itemView) {
            super(itemView);
            contentView = (TextView) itemView.findViewById(R.id.feedback_content);
            replyView = (TextView) itemView.findViewById(R.id.feedback_reply_content);
        }
    }

    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout emptyView;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            emptyView = (LinearLayout) itemView.findViewById(R.id.list_nodata);
            // The empty view is made visible when the holder is created, and again each time it is
            // bound.
            emptyView.setVisibility(View.VISIBLE);
        }
    }
}
