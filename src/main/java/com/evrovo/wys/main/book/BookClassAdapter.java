/*
 * Sizes and binds image tiles for one horizontal row of book-class items. The constructor picks a
 * single tile width and height from how many items the list holds. Each bound tile then gets that
 * size, a right-side gap, and its image.
 */
package com.evrovo.wys.main.book;

import android.content.Context;
import android.view.ViewGroup;

import com.evrovo.wys.R;
import com.evrovo.wys.book.book.BookModelItem;
import com.evrovo.wys.framework.adapter.RecyclerViewHolder;
import com.evrovo.wys.framework.utils.ToastUtils;
import com.evrovo.wys.framework.utils.image.ImageLoader2;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;

import java.util.List;

/**
 * 课本类型
 */

public class BookClassAdapter extends BaseRecyclerAdapter{

    int itemWidth = 0;
    int itemHeight = 0;
    int itemSpacing = 0;

    public BookClassAdapter(Context context, final List listData) {
        super(context, listData);
        // Usable width is the screen width less a 12dp margin on each side; if dip2px(context,12)
        // returns 36 on a 1080px screen, this is 1080 - 72 = 1008.
        int screenWidth = ToastUtils.getScreenWidth(context)-ToastUtils.dip2px(context,12)*2;
        itemSpacing = ToastUtils.dip2px(context,5);
        switch (listData.size()){
            // With zero or one item the width is the full row and the height wraps its content.
            case 0:
            case 1:
                itemWidth = screenWidth;
                itemHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
                break;
            // Two items split the row in half at a 3:1 ratio, so 1008 gives tiles of 504 by 168;
            // three or more items use thirds at 2:1, giving 336 by 112, and any extra tiles run
            // past the row width.
            case 2:
                itemWidth = screenWidth/2;
                itemHeight = itemWidth/3;
                break;
            case 3:
                itemWidth = screenWidth/3;
                itemHeight = itemWidth/2;
                break;
            default:
                itemWidth = screenWidth/3;
                itemHeight = itemWidth/2;
                break;
        }
    }

    @Override
    public int getItemLayoutId(int i) {
        return R.layout.book_class_item;
    }

    @Override
    public void bindData(RecyclerViewHolder viewHolder, int i, Object dataItem) {
        bindItem(viewHolder, i,(BookModelItem)dataItem);
    }

    public void bindItem(RecyclerViewHolder viewHolder, int position,final  BookModelItem dataItem){
        ViewGroup.LayoutParams layoutParams = viewHolder.getViewGroup(R.id.book_class_box).getLayoutParams();

        // Width and height are set together, and every tile shares one size, so a recycled view
        // already at itemWidth also has the right height.
        if(layoutParams.width!=itemWidth){
            layoutParams.width=itemWidth;
            layoutParams.height=itemHeight;
        }

        // Every tile except the last gets itemSpacing of right padding, so the gap falls between
        // tiles and not after the final one.
        viewHolder.getViewGroup(R.id.book_class_box).setPadding(0,0,position<getItemCount()-1?itemSpacing:0,0);

        ImageLoader2.loadImage(mContext, viewHolder.getImageView(R.id.book_class_iv), dataItem.getImage());
    }
}
