/*
 * Renders each NewsReplyItem into one row of a recycler list: every row uses the same layout, and
 * bindData fills three text views from the item and loads the user photo.
 */
package com.evrovo.wys.news.replyList;

import android.content.Context;

import com.evrovo.wys.R;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.wys.framework.adapter.RecyclerViewHolder;
import com.evrovo.wys.framework.utils.image.ImageLoader2;

import java.util.List;

public class NewsReplyAdapter extends BaseRecyclerAdapter<NewsReplyItem> {
    public NewsReplyAdapter(Context context, List<NewsReplyItem> list) {
        super(context, list);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        // The viewType argument is ignored, so every row shares this one layout.
        return R.layout.activity_news_reply_list_item;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, int position, NewsReplyItem item) {

        holder.getTextView(R.id.news_reply_content)
                .setText(item.getContent());
        holder.getTextView(R.id.news_reply_date)
                .setText(item.getDate());
        holder.getTextView(R.id.news_reply_user_name)
                .setText(item.getPname());
        // The text fields are set straight from the item, while the photo URL is handed to
        // ImageLoader2, which loads it into the row's image view.
        ImageLoader2.load(holder.getImageView(R.id.news_reply_user_img), item.getPhotoUrl());

    }
}
