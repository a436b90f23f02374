/*
 * Shows one row per download task. Each list item is a key into DownloadManager's task map, and
 * bindData looks the task up on every bind to draw its thumbnail, status label, name, total size,
 * bytes so far and speed. Rows are drawn only for tasks whose tag is a VideoCacheInfo. Edit mode
 * adds checkboxes backed by selectedIds, a list of adapter positions that toggleSelection fills
 * and that the hosting screen reads when deleting tasks.
 */
package com.evrovo.wys.expand.expandCache;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;

import com.evrovo.wys.R;
import com.evrovo.wys.framework.adapter.RecyclerViewHolder;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.wys.framework.db.entity.VideoCacheInfo;
import com.evrovo.wys.framework.utils.DownloadManager;
import com.evrovo.wys.framework.utils.image.ImageLoader2;
import com.evrovo.wys.framework.utils.image.ThumbnailLoader;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;

import java.util.ArrayList;
import java.util.List;

public class DownloadTaskAdapter extends BaseRecyclerAdapter<Integer> {

    ThumbnailLoader thumbnailLoader;
    /**
     * Adapter positions recorded by markPaused, each at most once.
     */
    private List<Integer> pausedIds = new ArrayList<>();
    private boolean editable = false;
    /**
     * Holds the adapter positions added by toggleSelection; the activity maps them back to task
     * keys with getItem.
     */
    private List<Integer> selectedIds = new ArrayList<>();

    public DownloadTaskAdapter(Context context, List<Integer> data) {
        super(context, data);
        thumbnailLoader = new ThumbnailLoader(context);
    }

    /**
     * Stores the flag only; rows pick it up on their next bind.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public List<Integer> getSelectedIds() {
        return selectedIds;
    }

    /**
     * This list has no header, so every row can be selected. Removal goes through indexOf so that
     * the position is removed as a value rather than used as an index.
     */
    public void toggleSelection(int position) {
        if (selectedIds.contains(position)) {
            selectedIds.remove(selectedIds.indexOf(position));
        } else {
            selectedIds.add(position);
        }
        notifyItemChanged(position);
    }

    /**
     * The contains check stops the same position being added twice, but the row is redrawn either
     * way.
     */
    public void markPaused(int position) {
        if (!pausedIds.contains(position)) {
            pausedIds.add(position);
        }
        notifyItemChanged(position);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        // This is the same layout DirectoryCacheAdapter uses for its header, which is why bindData
        // hides download_num.
        return R.layout.expand_play_cache_download_item;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, int position, Integer key) {
        // A key that is no longer in the map, or whose tag is not a VideoCacheInfo, leaves the
        // view as it was.
        if (DownloadManager.getInstance().getTaskMap().containsKey(key)) {
            BaseDownloadTask task = DownloadManager.getInstance().getTaskMap().get(key);
            Object data = task.getTag();
            if (data != null & data instanceof VideoCacheInfo) {
                VideoCacheInfo cacheInfo = (VideoCacheInfo) data;
                holder.getTextView(R.id.download_num).setVisibility(View.GONE);

                // Only reload the thumbnail when its source has changed
                Object tag = holder.getImageView(R.id.video_thumbnail).getTag(R.id.video_thumbnail);

                // The source is kept as a tag under the R.id.video_thumbnail key, apart from the
                // plain view tag that DirectoryCacheAdapter sets to a file path. A recycled view
                // therefore reloads only when the source string differs.
                if (!TextUtils.isEmpty(cacheInfo.getThumbnail())) {
                    if (tag == null || !tag.equals(cacheInfo.getThumbnail())) {
                        holder.getImageView(R.id.video_thumbnail).setTag(R.id.video_thumbnail, cacheInfo.getThumbnail());
                        ImageLoader2.loadImage(holder.getImageView(R.id.video_thumbnail), cacheInfo.getThumbnail());
                    }
                } else {
                    // With no thumbnail string, the task's getTargetFilePath() serves as both the tag and the
                    // thumbnail source.
                    if (tag == null || !tag.equals(task.getTargetFilePath())) {
                        holder.getImageView(R.id.video_thumbnail).setTag(R.id.video_thumbnail, task.getTargetFilePath());
                        thumbnailLoader.loadThumbnail(task.getTargetFilePath(), holder.getImageView(R.id.video_thumbnail));
                    }
                }

                // Unlisted codes are shown as caching.
                switch (task.getStatus()) {
                    // Codes -4 and -1 show the error label and -2 and 0 the paused label.
                    // group_title repeats the text of download_tip.
                    case -4:
                    case -1:
                        holder.getTextView(R.id.download_tip).setText("下载错误");
                        holder.getTextView(R.id.group_title).setText("下载错误");
                        holder.getImageView(R.id.download_image).setImageResource(R.drawable.icon_info);
                        break;
                    case -2:
                    case 0:
                        holder.getTextView(R.id.download_tip).setText("已暂停");
                        holder.getTextView(R.id.group_title).setText("已暂停");
                        holder.getImageView(R.id.download_image).setImageResource(R.drawable.icon_pause6);
                        break;
                    case 1:
                    case 2:
                    case 3:
                    case 6:
                    default:
                        holder.getTextView(R.id.download_tip).setText("缓存中");
                        holder.getTextView(R.id.group_title).setText("缓存中");
                        holder.getImageView(R.id.download_image).setImageResource(R.drawable.icon_download2);
                        break;
                }
                holder.getTextView(R.id.download_title).setText(cacheInfo.getName());

                // The progress maximum is an int, so it is capped at 2,147,483,647.
                long totalBytes = FileDownloader.getImpl().getTotal(task.getId());
                holder.getProgressBar(R.id.task_pb).setMax((int) Math.min(totalBytes, Integer.MAX_VALUE));
                holder.getTextView(R.id.download_filesize).setText("/" + Formatter.formatFileSize(mContext, totalBytes));

                // The checkbox state is looked up by position, matching what toggleSelection
                // stored.
                if (editable) {
                    holder.getCheckBox(R.id.expand_cb).setVisibility(View.VISIBLE);
                    holder.getCheckBox(R.id.expand_cb).setChecked(selectedIds.contains(position));
                } else {
                    holder.getCheckBox(R.id.expand_cb).setVisibility(View.GONE);
                }

                // A zero from getSmallFileSoFarBytes() falls back to FileDownloader's value for the same getId().
                int sofar = task.getSmallFileSoFarBytes();
                if (sofar == 0) sofar = (int) FileDownloader.getImpl().getSoFar(task.getId());

                holder.getProgressBar(R.id.task_pb).setProgress(sofar);
                holder.getTextView(R.id.download_size).setText(Formatter.formatFileSize(mContext, sofar));
                // Speed is scaled by 1024 as a long, so 50 becomes 51,200 bytes for
                // formatFileSize.
                holder.getTextView(R.id.download_speed).setText(Formatter.formatFileSize(mContext, task.getSpeed() * 1024L) + "/s");

            }
        }
    }

}
