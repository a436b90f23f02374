/*
 * Fills each row of the watch-history list with a cover image, an offline badge, the title and
 * subtitle, and a formatted creation time. The cover comes from the background image URL when
 * present; otherwise a thumbnail is made from the video path by this adapter's own
 * ThumbnailLoader. The path is stored as the view's tag in that case.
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

public class HistoryVideoAdapter extends BaseRecyclerAdapter<ExpandVideoItem> {

    /**
     * The Calendar and formatter are reused for every row, so bind calls must not run
     * concurrently, because SimpleDateFormat is not thread-safe.
     */
    Calendar calendar = Calendar.getInstance();
    SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA);
    ThumbnailLoader thumbnailLoader;

    public HistoryVideoAdapter(Context context, List<ExpandVideoItem> items) {
        super(context, items);
        thumbnailLoader=new ThumbnailLoader(context);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.expand_history_item;
    }

    /**
     * The default picture is set first so that a recycled row does not keep showing the old cover
     * while the new one loads.
     */
    @Override
    public void bindData(RecyclerViewHolder holder, int position, ExpandVideoItem item) {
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
            // The tag holds the path so the String check above can clear it if this row is rebound
            // to an item that has a cover URL.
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
        // createDate is treated as epoch milliseconds and shown as year-month-day
        // hour:minute:second in the device's time zone.
        calendar.setTimeInMillis(item.getCreateDate());
        holder.getTextView(R.id.history_date).setText(dateFormat.format(calendar.getTime()));
    }

}
