/*
 * Binds book items into list rows: cover image, title, remarks and a price prefixed with the yuan
 * sign. Taps on each row's buy button go to the listener supplied at construction. The listener
 * gets the row's position, so the caller looks the item up itself.
 */
package com.evrovo.wys.mall;

import android.content.Context;
import android.view.View;

import com.evrovo.wys.R;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.wys.framework.adapter.RecyclerViewHolder;
import com.evrovo.wys.framework.utils.image.ImageLoader2;
import com.evrovo.wys.mall.model.MallBookItem;

import java.util.List;

//应用-点读书城-书籍列表
public class MallBookAdapter extends BaseRecyclerAdapter<MallBookItem> {
    /**
     * Must be non-null, because the buy button's click handler calls it directly.
     */
    private OnBuyClickListener listener;

    public MallBookAdapter(Context context, List<MallBookItem> datas,OnBuyClickListener listener) {
        super(context, datas);
        this.listener = listener;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.mall_book_list_item;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, final int position, MallBookItem item) {
        ImageLoader2.load(holder.getImageView(R.id.book_image),item.getImage());
        holder.getTextView(R.id.book_title).setText(item.getTitle());
        holder.getTextView(R.id.book_remark).setText(item.getRemarks());
        holder.getTextView(R.id.book_money).setText("¥" + item.getPriceYuan());
        // A new handler is attached on every bind and replaces the previous item's handler, so the
        // captured position matches the item currently shown in the row.
        holder.getView(R.id.book_buy_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onBuyClick(position);
            }
        });
    }

    //点击购买监听
    public interface OnBuyClickListener{
        void onBuyClick(int position);
    }
}
