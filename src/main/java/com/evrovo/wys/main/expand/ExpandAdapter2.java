/*
 * Sizes and fills list cells for ExpandItem entries, each showing a thumbnail loaded by
 * ImageLoader2 and a name, so that the screen width is shared among the items. The constructor
 * computes the cell width once from the initial list size. bindData casts each item and passes it
 * to bindExpandItem, which applies that width to the cell's container before loading the image and
 * setting the text.
 */
package com.evrovo.wys.main.expand;

import android.content.Context;
import android.view.ViewGroup;

import com.evrovo.wys.R;
import com.evrovo.wys.framework.adapter.RecyclerViewHolder;
import com.evrovo.wys.framework.utils.ToastUtils;
import com.evrovo.wys.framework.utils.image.ImageLoader2;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.wys.main.expand.model.ExpandItem;

import java.util.List;

public class ExpandAdapter2 extends BaseRecyclerAdapter{

    /**
     * Cell width in pixels, set only in the constructor, so later changes to the list size do not
     * change it.
     */
    private int itemWidth = 0;

    public ExpandAdapter2(Context context, List list) {
        super(context, list);

        // share the screen width among the items, at most four per screen
        if(list.size() == 0) {
            // An empty list gets the whole screen width, which also keeps the division below from
            // running with a size of zero.
            itemWidth = ToastUtils.getScreenWidth(context);
        } else {
            if(list.size() > 3) {
                // Four or more items each get a quarter of the screen, e.g. 1080 / 4 = 270 px,
                // however many items there are.
                itemWidth = ToastUtils.getScreenWidth(context) / 4;
            } else {
                // One to three items split the width evenly, e.g. 1080 / 3 = 360 px; integer
                // division drops any remainder.
                itemWidth = ToastUtils.getScreenWidth(context) / list.size();
            }
        }
    }

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.expand_item;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, int position, Object item) {
        ExpandItem expandItem = (ExpandItem) item;

        bindExpandItem(holder, position, expandItem);
    }

    public void bindExpandItem(RecyclerViewHolder holder, int position, ExpandItem expandItem) {
        ViewGroup.LayoutParams params = holder.getView(R.id.expand_header_child_box).getLayoutParams();
        // The width is written only when it differs, so a reused holder that already has this
        // width is left as it is.
        if(params.width != itemWidth) {
            params.width = itemWidth;
        }

        ImageLoader2.loadImage(mContext, holder.getImageView(R.id.expand_iv), expandItem.getThumbImg());

        holder.getTextView(R.id.expand_tv).setText(expandItem.getName());
    }
}
