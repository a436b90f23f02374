/*
 * Fills cells for ExpandDetailsItem entries, each with a background image, a title, a subtitle and
 * a play count, and fixes the image width so that about three cells span the screen. The
 * constructor computes that width once. bindData casts each item and hands it to bindDetailsItem,
 * which sizes the image view before loading the image and filling the three texts.
 */
package com.evrovo.wys.main.expand;

import android.content.Context;
import android.view.ViewGroup;

import com.evrovo.wys.R;
import com.evrovo.wys.framework.adapter.RecyclerViewHolder;
import com.evrovo.wys.framework.utils.CommonUtils;
import com.evrovo.wys.framework.utils.ToastUtils;
import com.evrovo.wys.framework.utils.image.ImageLoader2;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.wys.main.expand.model.ExpandDetailsItem;

import java.util.List;

public class ExpandDetailsAdapter extends BaseRecyclerAdapter{

    /**
     * Image width in pixels: a third of the screen minus 10 dp converted to pixels, e.g. 1080 / 3
     * - 30 = 330 px at a density of 3.
     */
    private int itemWidth = 0;

    public ExpandDetailsAdapter(Context context, List list) {
        super(context, list);

        // three items per screen width, minus spacing
        itemWidth = ToastUtils.getScreenWidth(context) / 3 - ToastUtils.dip2px(context, 10);
    }

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.expand_child_details_item;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, int position, Object item) {
        ExpandDetailsItem expandDetailsItem = (ExpandDetailsItem) item;

        bindDetailsItem(holder, position, expandDetailsItem);
    }

    public void bindDetailsItem(RecyclerViewHolder holder, int position, ExpandDetailsItem expandDetailsItem) {
        ViewGroup.LayoutParams params = holder.getImageView(R.id.expand_child_details_iv).getLayoutParams();
        // Width and height are written together, and only when the width differs, so a recycled
        // view keeps its size; the height comes from CommonUtils.getScaledHeight with the width
        // and the values 16 and 9.
        if(params.width != itemWidth) {
            params.width = itemWidth;
            params.height = CommonUtils.getScaledHeight(itemWidth, 16.0, 9.0);
        }

        ImageLoader2.loadImage(mContext, holder.getImageView(R.id.expand_child_details_iv), expandDetailsItem.getBgkImg());

        holder.getTextView(R.id.expand_child_details_title_tv).setText(expandDetailsItem.getName());

        holder.getTextView(R.id.expand_child_details_remarks_tv).setText(expandDetailsItem.getSubName());

        // The play count is shown as the number followed by a fixed suffix character.
        holder.getTextView(R.id.expand_child_playtimes_tv).setText(expandDetailsItem.getPlayTimes() + "次");
    }
}
