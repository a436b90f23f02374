/*
 * Binds the profile menu entries. Type-1 entries get profile_item with an icon, text and a
 * right-hand text view, and every other type gets the segment layout with no data. The right-hand
 * text shows the points only at index 4 and is hidden elsewhere, except at index 0, where the
 * view's original state is restored. updatePoint changes the stored value and resubmits index 4 so
 * the new figure is bound.
 */
package com.evrovo.wys.main.profile;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.TextView;

import com.evrovo.wys.R;
import com.evrovo.wys.framework.adapter.RecyclerViewHolder;
import com.evrovo.wys.framework.model.User;
import com.evrovo.wys.framework.utils.image.ImageLoader2;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;

import java.util.List;

/**
 * ProfileMenu的Adapter，包含text和 left image，积分条目右侧显示积分
 */
public class ProfileMenuAdapter extends BaseRecyclerAdapter<ProfileMenuItem> {

    /**
     * Points shown at index 4, set at construction and by updatePoint.
     */
    private int point;
    private User user;

    public ProfileMenuAdapter(Context context, List<ProfileMenuItem> data, int point, User user) {
        super(context, data);
        this.point = point;
        this.user = user;
    }

    public void updatePoint(int point) {
        this.point =point;
        // Index 4 is the points entry in the menu the profile screen builds. The item is passed
        // back unchanged; only the value bindData reads differs.
        this.update(4,getItem(4));
    }

    @Override
    public int getItemLayoutId(int viewType) {
        int res = 0;
        switch (viewType) {
            case 1:
                res = R.layout.profile_item;
                break;
            default:
                res = R.layout.list_segment_item;
                break;
        }
        return res;
    }

    @Override
    public int getItemViewType(int position) {
        return mData.size() > 0 ? mData.get(position).getItemViewType() : super.getItemViewType(position);
    }

    @Override
    public void bindData(final RecyclerViewHolder holder, final int position, final ProfileMenuItem item) {
        switch (getItemViewType(position)) {
            case 1:
                TextView rightText = holder.getTextView(R.id.tv_right_text);
                // The first bind of each view saves its inflated visibility, text and colors in a
                // tag, because a recycled view keeps changes made at earlier positions.
                if (rightText.getTag(R.id.tv_right_text) == null) {
                    rightText.setTag(R.id.tv_right_text, new Object[]{rightText.getVisibility(), rightText.getText(), rightText.getTextColors()});
                }
                // Index 0 restores the saved state, index 4 shows the points in black2, and every
                // other index hides the text. With point 35, index 4 reads "35".
                if (position != 0) {
                    if (position == 4) {
                        rightText.setVisibility(View.VISIBLE);
                        rightText.setText(point + "");
                        rightText.setTextColor(mContext.getResources().getColor(R.color.black2));
                    } else {
                        rightText.setVisibility(View.GONE);
                    }
                } else {
                    Object[] layoutState = (Object[]) rightText.getTag(R.id.tv_right_text);
                    rightText.setVisibility((Integer) layoutState[0]);
                    rightText.setText((CharSequence) layoutState[1]);
                    rightText.setTextColor((ColorStateList) layoutState[2]);
                }
                ImageLoader2.loadImage(mContext, holder.getImageView(R.id.profile_left_iv), item.getImage());
                holder.getTextView(R.id.profile_tv).setText(item.getText());
                break;
        }

    }
}
