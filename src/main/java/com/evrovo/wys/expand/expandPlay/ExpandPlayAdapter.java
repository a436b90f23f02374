/*
 * Binds ExpandVideoItem rows for the play list and marks one selected row with its own play icon
 * and title colour. Thumbnails come from the item's image URL through ImageLoader2 or, when there
 * is none, from ThumbnailLoader using the video path. A tag on the ImageView is compared with the
 * image URL so that rebinding the same image does not reload it. Owners move the highlight with
 * setSelectedPosition.
 */
package com.evrovo.wys.expand.expandPlay;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.evrovo.wys.R;
import com.evrovo.wys.expand.expandPlay.model.ExpandVideoItem;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.wys.framework.adapter.RecyclerViewHolder;
import com.evrovo.wys.framework.utils.image.ImageLoader2;
import com.evrovo.wys.framework.utils.image.ThumbnailLoader;

import java.util.List;

public class ExpandPlayAdapter extends BaseRecyclerAdapter<ExpandVideoItem> {

    /**
     * Starts at 0, so the first row is highlighted before anything is selected.
     */
    private int selectedPosition = 0;

    public ExpandPlayAdapter(Context context, List<ExpandVideoItem> data) {
        super(context, data);

        thumbnailLoader=new ThumbnailLoader(context);

    }

    ThumbnailLoader thumbnailLoader;

    /**
     * Both rows are redrawn so the highlight moves: going from 2 to 5 rebinds rows 2 and 5, and
     * setting the same position rebinds that row twice.
     */
    public void setSelectedPosition(int position) {
        int previousPosition = selectedPosition;
        selectedPosition = position;
        this.notifyItemChanged(previousPosition);
        this.notifyItemChanged(selectedPosition);
    }

    @Override
    public int getItemLayoutId(int i) {
        return R.layout.expand_play_list_item;
    }

    @Override
    public void bindData(RecyclerViewHolder viewHolder, int position, ExpandVideoItem item) {

        if (position == selectedPosition) {
            viewHolder.getImageView(R.id.video_play_icon).setImageResource(R.drawable.icon_play);
            viewHolder.getTextView(R.id.video_title).setTextColor(ContextCompat.getColor(mContext, R.color.orange2));
        } else {
            viewHolder.getImageView(R.id.video_play_icon).setImageResource(R.drawable.icon_play5);
            viewHolder.getTextView(R.id.video_title).setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
        }

        // The thumbnail is reset and loaded only when the stored tag is missing or differs from
        // the item's image URL, because recycled views may still show another row's picture.
        if (viewHolder.getImageView(R.id.video_thumbnail).getTag(R.string.default_version_text) == null
                ||
                !viewHolder.getImageView(R.id.video_thumbnail).getTag(R.string.default_version_text).equals(item.getBgkImg())) {

            viewHolder.getImageView(R.id.video_thumbnail).setImageResource(R.drawable.pic_default);

            // Without an image URL the picture is taken from the video itself; ThumbnailLoader
            // gets the video path and the view.
            if (!TextUtils.isEmpty(item.getBgkImg())) {
                ImageLoader2.displayImage(viewHolder.getImageView(R.id.video_thumbnail), item.getBgkImg());
            } else {
                viewHolder.getImageView(R.id.video_thumbnail).setTag(R.string.default_version_text,item.getVideoPath());
                thumbnailLoader.loadThumbnail(item.getVideoPath(),viewHolder.getImageView(R.id.video_thumbnail));
            }

            // After either branch the tag holds the item's image URL, and the next bind compares
            // against it.
            viewHolder.getImageView(R.id.video_thumbnail).setTag(R.string.default_version_text,item.getBgkImg());
        }

        // An item with a saved file shows the offline tip; the update tip can show only for items
        // without one.
        if(TextUtils.isEmpty(item.getSaveFilePath())) {
            viewHolder.getView(R.id.offline_tip).setVisibility(View.GONE);
            viewHolder.getView(R.id.update_tip).setVisibility(item.isNeedUpdate()?View.VISIBLE:View.GONE);
        }else{
            viewHolder.getView(R.id.offline_tip).setVisibility(View.VISIBLE);
            viewHolder.getView(R.id.update_tip).setVisibility(View.GONE);
        }

        viewHolder.getTextView(R.id.video_title).setText(item.getName());
        viewHolder.getTextView(R.id.video_remark).setText(item.getSubName());

        // Shows the play count after a fixed label.
        viewHolder.getTextView(R.id.video_playnum).setText("播放次数 " + item.getPlayTimes());
    }
}
