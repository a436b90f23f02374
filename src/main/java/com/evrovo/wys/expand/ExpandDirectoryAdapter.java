/*
 * Binds directory rows for ExpandDirectoryActivity using three view types: the header at position
 * 0, ordinary directory rows, and an empty-state row. The empty state is detected from the data
 * itself rather than from a flag: the list must hold exactly two items, and the second must have
 * an empty id.
 */
package com.evrovo.wys.expand;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.evrovo.wys.R;
import com.evrovo.wys.expand.model.ExpandDirectoryItem;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.wys.framework.adapter.RecyclerViewHolder;
import com.evrovo.wys.framework.utils.ToastUtils;
import com.evrovo.wys.framework.utils.image.ImageLoader2;

import java.util.List;

public class ExpandDirectoryAdapter extends BaseRecyclerAdapter<ExpandDirectoryItem> {

    private int headerHeight = 0;

    public ExpandDirectoryAdapter(Context context, List<ExpandDirectoryItem> list) {
        super(context, list);
        // The header image height is two fifths of the screen width, with integer division done
        // first. For example, a 1080-pixel width gives 1080 / 5 = 216, then 216 * 2 = 432.
        headerHeight = ToastUtils.getScreenWidth(context) / 5 * 2;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return viewType == 0 ? R.layout.expand_directory_header :
                (viewType == 1 ? R.layout.expand_directory_item : R.layout.emtpy_view);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 2 applies to every non-header position when the list is a header plus one item with
        // an empty id. Otherwise every non-header row is type 1.
        return position == 0 ? 0 : (mData.size() == 2 && TextUtils.isEmpty(mData.get(1).getId()) ? 2 : 1);
    }

    @Override
    public void bindData(RecyclerViewHolder holder, final int position, ExpandDirectoryItem item) {

        if (getItemViewType(position) == 0) {
            ImageView imageView = holder.getImageView(R.id.title_iv);
            // The height is written only when it differs, so a recycled header that already has
            // the right height keeps its params untouched.
            if(imageView.getLayoutParams().height != headerHeight){
                imageView.getLayoutParams().height = headerHeight;
            }

            ImageLoader2.loadImage(holder.getImageView(R.id.title_iv), item.getBgkImg());
            holder.getTextView(R.id.title_remark).setText(item.getName());
            // The remark view is made visible only when there is text; otherwise its visibility is
            // left as the layout set it.
            if (!TextUtils.isEmpty(item.getName())) {
                holder.getTextView(R.id.title_remark).setVisibility(View.VISIBLE);
            }
        } else if (getItemViewType(position) == 1) {

            ImageLoader2.loadImage(holder.getImageView(R.id.video_thumbnail), item.getBgkImg());
            holder.getTextView(R.id.group_title).setText(item.getName());
            holder.getTextView(R.id.expand_remark).setText(item.getSubName());
            holder.getTextView(R.id.expand_playnum).setText(item.getPlayTimes() + "次播放");
            holder.getTextView(R.id.expand_size).setText(item.getEntryNum() + "集全");
        }


    }


}
