/*
 * Lists selectable books and marks the one whose id equals currentId as selected with a green
 * frame, giving all others a gray frame. Each row also loads its cover image and shows the book's
 * name.
 */
package com.evrovo.wys.main.book;

import android.content.Context;

import com.evrovo.wys.R;
import com.evrovo.wys.book.book.BookInfoItem;
import com.evrovo.wys.framework.adapter.RecyclerViewHolder;
import com.evrovo.wys.framework.utils.image.ImageLoader2;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;

import java.util.List;

/**
 * 课本选择
 */

public class BookSwitchAdapter extends BaseRecyclerAdapter<BookInfoItem> {

    private String currentId;

    /**
     * Only the stored id changes; rows already bound keep their look until the adapter is told to
     * rebind.
     */
    public void setCurrentId(String currentId) {
        this.currentId = currentId;
    }

    public BookSwitchAdapter(Context context, List<BookInfoItem> mDatas, String currentId) {
        super(context, mDatas);
        this.currentId = currentId;
    }

    @Override
    public int getItemLayoutId(int i) {
        return R.layout.book_switch_item;
    }

    @Override
    public void bindData(RecyclerViewHolder viewHolder, int i, BookInfoItem dataItem) {
        // Both currentId and each item id are dereferenced in this method, so neither may be null
        // when a row binds.
        viewHolder.itemView.setSelected(dataItem.getId().equals(currentId));

        if (currentId.equals(dataItem.getId()))
            viewHolder.getViewGroup(R.id.book_box).setBackgroundResource(R.drawable.box_green);
        else viewHolder.getViewGroup(R.id.book_box).setBackgroundResource(R.drawable.box_gray);

        ImageLoader2.displayImage(viewHolder.getImageView(R.id.iv_book_pic), dataItem.getImage());
        viewHolder.getTextView(R.id.iv_book_name).setText(dataItem.getName());
    }
}
