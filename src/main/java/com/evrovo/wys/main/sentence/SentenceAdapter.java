/*
 * Binds each SentenceItem to one sentence_list_item row, showing its publish date, its first
 * content and its scan count followed by the read label. Only the row layout and the binding are
 * defined here; the list is passed on to BaseRecyclerAdapter.
 */
package com.evrovo.wys.main.sentence;

import android.content.Context;

import com.evrovo.wys.R;
import com.evrovo.wys.framework.adapter.RecyclerViewHolder;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.wys.main.sentence.model.SentenceItem;

import java.util.List;

/**
 * 每日一句列表：日期、句子与阅读人数
 */
public class SentenceAdapter extends BaseRecyclerAdapter<SentenceItem> {

    public SentenceAdapter(Context context, List<SentenceItem> data) {
        super(context, data);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.sentence_list_item;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, int position, SentenceItem item) {
        holder.getTextView(R.id.sentence_date_item).setText(item.getPublishDate());
        holder.getTextView(R.id.sentence_item).setText(item.getContent());
        // The int is joined to the label by string concatenation, so a scanCount of 12 shows as
        // 12人已读.
        holder.getTextView(R.id.sentence_yetRead_item).setText(item.getScanCount() + "人已读");
    }
}
