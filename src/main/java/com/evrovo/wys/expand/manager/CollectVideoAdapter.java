/*
 * Fills each row of the collected-videos list with a cover image, an offline badge, the title and
 * subtitle, a formatted creation time and a star for the collect status. The cover comes from the
 * item's background image URL when there is one; otherwise a thumbnail is made from the video path
 * by this adapter's own ThumbnailLoader. Taps on the star are passed back by position to the
 * CollectClickListener given by the owning screen. The adapter never changes the item itself.
 */
package com.evrovo.wys.expand.manager;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.evrovo.wys.R;
import com.evrovo.wys.expand.expandPlay.model.ExpandVideoItem;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.wys.framework.adapter.RecyclerViewHolder;
import com.evrovo.wys.framework.utils.image.ImageLoader2;
import com.evrovo.wys.framework.utils.image.ThumbnailLoader;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class CollectVideoAdapter extends BaseRecyclerAdapter<ExpandVideoItem> {

    /**
     * One Calendar and one formatter are shared by every bind call, so binding must stay on a
     * single thread, because SimpleDateFormat keeps mutable state while formatting.
     */
    Calendar calendar = Calendar.getInstance();
    SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA);
    ThumbnailLoader thumbnailLoader;
    private CollectClickListener clickListener;

    public CollectVideoAdapter(Context context, List<ExpandVideoItem> items, CollectClickListener clickListener) {
        super(context, items);
        this.clickListener = clickListener;
        thumbnailLoader=new ThumbnailLoader(context);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.expand_collect_item;
    }

    /**
     * The cover is reset to the default picture before either load starts, so a recycled row never
     * shows the previous item's image while the new one arrives.
     */
    @Override
    public void bindData(RecyclerViewHolder holder, final int position, ExpandVideoItem item) {
        // 视频封面
        holder.getImageView(R.id.video_thumbnail).setImageResource(R.drawable.pic_default);
        if (!TextUtils.isEmpty(item.getBgkImg())) {
            // Only a video path left by the branch below is cleared; a tag the image loader set
            // itself stays, so it can still cancel its earlier load.
            if (holder.getImageView(R.id.video_thumbnail).getTag() instanceof String) {
                holder.getImageView(R.id.video_thumbnail).setTag(null);
            }
            ImageLoader2.displayImage(holder.getImageView(R.id.video_thumbnail), item.getBgkImg());
        } else {
            // The video path is kept as the tag. The String check above clears it when this row is
            // later rebound to an item that has a cover URL.
            holder.getImageView(R.id.video_thumbnail).setTag(item.getVideoPath());
            thumbnailLoader.loadThumbnail(item.getVideoPath(), holder.getImageView(R.id.video_thumbnail));
        }
        // 是否离线保存
        if (TextUtils.isEmpty(item.getSaveFilePath())) {
            holder.getView(R.id.offline_tip).setVisibility(View.GONE);
        }else {
            holder.getView(R.id.offline_tip).setVisibility(View.VISIBLE);
        }
        holder.getTextView(R.id.video_title).setText(item.getName());
        holder.getTextView(R.id.video_remark).setText(item.getSubName());
        // createDate is read as epoch milliseconds and printed in the device's default time zone;
        // for example, 0 prints the start of the epoch in that zone.
        calendar.setTimeInMillis(item.getCreateDate());
        holder.getTextView(R.id.collect_date).setText(dateFormat.format(calendar.getTime()));
        // 收藏状态
        if (item.isCollectStatus()) {
            holder.getImageView(R.id.collect_iv).setImageResource(R.drawable.icon_star_full);
        }else {
            holder.getImageView(R.id.collect_iv).setImageResource(R.drawable.icon_star);
        }
        // A new listener is attached on every bind and reports the position captured at that bind.
        // If clickListener is null, taps on the star do nothing.
        holder.getImageView(R.id.collect_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onCollectClick(position);
                }
            }
        });
    }

    /**
     * Implemented by the screen that owns the list. The position it receives indexes that
     * adapter's item list.
     */
    public interface CollectClickListener {
        void onCollectClick(int position);
    }
}
