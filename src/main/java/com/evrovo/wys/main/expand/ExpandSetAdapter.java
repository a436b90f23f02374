/*
 * Fills cells for ExpandSetItem entries, each with an image and a title; bindData casts each item
 * and passes it to bindSetItem. Unlike the other adapters here it sets no cell size, so the
 * expand_set_item layout decides it.
 */
package com.evrovo.wys.main.expand;

import android.content.Context;

import com.evrovo.wys.R;
import com.evrovo.wys.framework.adapter.RecyclerViewHolder;
import com.evrovo.wys.framework.utils.image.ImageLoader2;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.wys.main.expand.model.ExpandSetItem;

import java.util.List;

public class ExpandSetAdapter extends BaseRecyclerAdapter{

    public ExpandSetAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.expand_set_item;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, int position, Object item) {
        // The cast throws ClassCastException if the list given to the constructor holds anything
        // other than ExpandSetItem.
        ExpandSetItem expandSetItem = (ExpandSetItem) item;

        bindSetItem(holder, position, expandSetItem);
    }

    public void bindSetItem(RecyclerViewHolder holder, int position, ExpandSetItem expandSetItem) {
        // The resource-id overload is used because the item holds a resource id, not a URL.
        ImageLoader2.loadImage(mContext, holder.getImageView(R.id.expand_set_iv), expandSetItem.getImageRes());

        holder.getTextView(R.id.expand_set_tv).setText(expandSetItem.getTitle());
    }
}
