/*
 * Shows MRecyclerTipsItem entries through BaseRecyclerAdapter using one layout for every view
 * type, filling a text and an image for each item and loading the image as a GIF or a still
 * picture as the item says. MRecyclerView uses it with a one-item list for its loading, empty and
 * error rows.
 */
package com.evrovo.wys.framework.widget.rview;

import android.content.Context;

import com.evrovo.wys.R;
import com.evrovo.wys.framework.adapter.RecyclerViewHolder;
import com.evrovo.wys.framework.utils.image.ImageLoader2;

import java.util.List;

/**
 * 列表提示信息的适配器
 */

public class TipsAdapter extends BaseRecyclerAdapter {
    @Override
    public void bindData(RecyclerViewHolder holder, int positions, Object data) {
        // With the raw type, items arrive as Object; a list holding anything but MRecyclerTipsItem
        // fails here with ClassCastException.
        bindTip(holder, positions, (MRecyclerTipsItem) data);
    }

    /**
     * 构造函数
     *
     * @param context
     */
    public TipsAdapter(Context context, List data) {
        super(context, data);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.simple_recyclerview_tip;
    }


    /**
     * 绑定提示的信息
     * @param holder
     * @param positions
     * @param data
     */
    public void bindTip(RecyclerViewHolder holder,int positions,MRecyclerTipsItem data){
        holder.getTextView(R.id.recyclerview_tip_tv).setText(data.getTipsText());
        // Non-translucent items get colour 0, which is fully transparent in ARGB, so a recycled
        // row loses an earlier tint.
        holder.itemView.setBackgroundColor(data.isBackgroundTranslucent() ? 0x80FFFFFF : 0);
        if(data.isGif()){
            ImageLoader2.loadGif(mContext,holder.getImageView(R.id.recyclerview_tip_iv),data.getImageResourceId());
        }else{
            ImageLoader2.loadImage(mContext,holder.getImageView(R.id.recyclerview_tip_iv),data.getImageResourceId());
        }
    }
}
