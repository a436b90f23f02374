/*
 * Binds AdvancedItem entries into module cells. Each cell optionally shows the item's name and
 * shows its thumbnail through ImageLoader2, or a bundled fallback icon when no thumbnail is set.
 */
package com.evrovo.wys.main.advance;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.evrovo.wys.R;
import com.evrovo.wys.framework.adapter.RecyclerViewHolder;
import com.evrovo.wys.framework.utils.image.ImageLoader2;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.wys.main.advance.model.AdvancedItem;

import java.util.List;

/**
 * 功能模块
 */

public class ModuleAdapter extends BaseRecyclerAdapter {

    /**
     * Fixed at construction. When false, the name view is set to GONE.
     */
    private final boolean showName ;
    /**
     * Fallback icons, cycled through by position.
     */
    private int[] moduleIcons = {
        R.drawable.icon_ptlx_dctx,
        R.drawable.icon_ptlx_qwlx,
        R.drawable.icon_ptlx_tlxl,
        R.drawable.icon_ptlx_xsc,
        };

    public ModuleAdapter(Context context , List<AdvancedItem> list, boolean showName) {
        super(context, list);

        this.showName = showName;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.sentence_module_item;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, int position, Object item) {
        bindModule(holder,position,(AdvancedItem)item);
    }


    public void bindModule(RecyclerViewHolder holder, final int position, final AdvancedItem item) {

        if(showName) {
            holder.getTextView(R.id.module_Name).setText(item.getName());
        } else {
            holder.getTextView(R.id.module_Name).setVisibility(View.GONE);
        }
        final ImageView imageView = holder.getImageView(R.id.module_Img);
        // A null or empty thumbnail uses moduleIcons[position % 4], so position 5 gets the second
        // icon.
        if(!TextUtils.isEmpty(item.getThumbImg())){
            ImageLoader2.loadImage(mContext,imageView,item.getThumbImg());
        }else{
            //缺省图片
            imageView.setImageResource(moduleIcons[position % moduleIcons.length]);
        }
    }
}
