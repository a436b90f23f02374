/*
 * Binds the profile rows. Position 0 uses the photo layout, and every other position uses the
 * plain title/value layout with an arrow. The view type comes only from the position, so the photo
 * row has to stay first in the list.
 */
package com.evrovo.wys.me.user;

import android.content.Context;
import android.view.View;

import com.evrovo.wys.R;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.wys.framework.adapter.RecyclerViewHolder;
import com.evrovo.wys.framework.utils.image.ImageLoader2;

import java.util.List;

public class UserInfoAdapter extends BaseRecyclerAdapter<UserInfoItem>{

    public UserInfoAdapter(Context context, List<UserInfoItem> list) {
        super(context, list);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        if (viewType == 0) {
            return R.layout.user_info_photo_item;
        } else {
            return R.layout.simple_list_item_4;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void bindData(RecyclerViewHolder holder, int pos, UserInfoItem item) {

        if (getItemViewType(pos) == 0) {
            // On row 0 the value holds the photo, which is passed to ImageLoader2, and the title
            // holds the login name.
            ImageLoader2.loadImage(holder.getImageView(R.id.photo), item.getValue());
            holder.getTextView(R.id.login_name_tv).setText(item.getTitle());
        } else {
            holder.getTextView(R.id.list_name).setText(item.getTitle());
            holder.getTextView(R.id.list_content).setText(item.getValue());
            // INVISIBLE rather than GONE keeps the row layout the same whether or not the arrow
            // shows.
            holder.getImageView(R.id.list_right_image).setVisibility(item.isEnable() ? View.VISIBLE : View.INVISIBLE);
        }
    }

}
