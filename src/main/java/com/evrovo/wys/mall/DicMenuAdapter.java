/*
 * Binds dictionary category entries into menu rows. Each row shows the entry's label. The row's
 * marker image is visible only for the row whose position equals the index last passed to
 * setSelectedIndex, and every other row hides it.
 */
package com.evrovo.wys.mall;

import android.content.Context;
import android.view.View;

import com.evrovo.wys.R;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.wys.framework.adapter.RecyclerViewHolder;
import com.evrovo.wys.mall.model.DicItem;

import java.util.List;

//应用-点读书城-字典分类菜单适配器
public class DicMenuAdapter extends BaseRecyclerAdapter<DicItem> {
    /**
     * -1 matches no position, so no row shows the marker until an index is set.
     */
    private int selectedIndex = -1;

    public DicMenuAdapter(Context context, List<DicItem> datas) {
        super(context, datas);
    }

    public void setSelectedIndex(int selectedIndex){
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.simple_list_item_menu;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, int position, DicItem item) {
        holder.getTextView(R.id.menu_title).setText(item.getLabel());
        holder.getImageView(R.id.menu_image).setVisibility(this.selectedIndex == position ? View.VISIBLE : View.INVISIBLE);
    }
}
