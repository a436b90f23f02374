/*
 * Binds each NewsListItem into a row showing its date, title, summary, hit count and thumbnail,
 * falling back to a default picture when the item has no image URL.
 */
package com.evrovo.wys.news;

import android.content.Context;
import android.text.TextUtils;

import com.evrovo.wys.R;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.wys.framework.adapter.RecyclerViewHolder;
import com.evrovo.wys.framework.utils.image.ImageLoader2;

import java.util.List;

public class NewsListAdapter extends BaseRecyclerAdapter<NewsListItem> {


    public NewsListAdapter(Context context, List<NewsListItem> listItems) {
        super(context, listItems);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.activity_news_list_item;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, int position, NewsListItem item) {

        holder.getTextView(R.id.news_list_date).setText(item.getDate());
        holder.getTextView(R.id.news_list_title).setText(item.getTitle());
        holder.getTextView(R.id.news_list_summary).setText(item.getSummary());
        // Appending "" turns the hit count into a String, so the text overload of setText is used.
        holder.getTextView(R.id.news_list_hits).setText(item.getHits() + "");

        // Rows without an image URL get the default picture set explicitly, so a recycled row
        // never keeps the previous item's image.
        if (!TextUtils.isEmpty(item.getImage())){
            ImageLoader2.loadImage(holder.getImageView(R.id.news_list_image), item.getImage());
        } else {
            holder.getImageView(R.id.news_list_image).setImageResource(R.drawable.pic_default);
        }
    }

}
