/*
 * Binds news entries into one row layout, filling in date, title, summary and hit count as text
 * and loading the entry's image when it has one.
 */
package com.evrovo.wys.main.find;

import android.content.Context;
import android.text.TextUtils;

import com.evrovo.wys.R;
import com.evrovo.wys.framework.adapter.RecyclerViewHolder;
import com.evrovo.wys.framework.utils.image.ImageLoader2;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.wys.news.NewsListItem;

import java.util.List;

public class InfoListAdapter extends BaseRecyclerAdapter {

    public InfoListAdapter(Context context, List data){
        super(context,data);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.activity_news_list_item;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, int position, Object item) {
        bindNewsItem(holder,position,(NewsListItem) item);
    }

    /**
     * Each call rewrites every text field and the image, so a recycled row never keeps content
     * from its previous entry.
     */
    public void bindNewsItem(RecyclerViewHolder holder, final int position, final NewsListItem item) {
        holder.getTextView(R.id.news_list_date).setText(item.getDate());
        holder.getTextView(R.id.news_list_title).setText(item.getTitle());
        holder.getTextView(R.id.news_list_summary).setText(item.getSummary());
        // The count is turned into a string so the text overload of setText is used; an int
        // argument would be read as a string resource id.
        holder.getTextView(R.id.news_list_hits).setText(item.getHits()+"");
        // With no image URL, no load is started and the image view shows the default picture.
        if (!TextUtils.isEmpty(item.getImage())) {
            ImageLoader2.loadImage(holder.getImageView(R.id.news_list_image), item.getImage());
        } else {
            holder.getImageView(R.id.news_list_image).setImageResource(R.drawable.pic_default);
        }
    }
}
