/*
 * Lists cached videos in a RecyclerView, either grouped by directory or as single videos; the
 * constructor fixes which. In directory mode, while DownloadManager's task map holds any task,
 * position 0 is drawn as a header that sums up one ongoing download instead of a data row. Every
 * other position is a directory or video row. An edit mode shows checkboxes whose state comes from
 * selectedPositions, a list of adapter positions that toggleSelection fills and that callers read
 * through getSelectedPositions.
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DirectoryCacheAdapter extends BaseRecyclerAdapter<VideoCacheInfo> {

    /**
     * Loads thumbnails from a local file path, used for header tasks whose VideoCacheInfo has no
     * thumbnail string.
     */
    ThumbnailLoader imageLoader;
    private boolean editMode = false;
    /**
     * Fixed at construction, it decides both the header rule in getItemViewType and which
     * VideoCacheInfo fields bindData shows.
     */
    private boolean directoryMode = true;
    /**
     * Holds adapter positions rather than data values, each position at most once.
     */
    private List<Integer> selectedPositions = new ArrayList<>();

    public DirectoryCacheAdapter(Context context, List<VideoCacheInfo> data, boolean directoryMode) {
        super(context, data);
        this.directoryMode = directoryMode;
        imageLoader = new ThumbnailLoader(context);
    }

    /**
     * Only stores the flag; the caller must refresh the rows for checkboxes to appear or hide.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public List<Integer> getSelectedPositions() {
        return selectedPositions;
    }

    /**
     * The header row (type 0) cannot be selected. A position is removed by value: indexOf finds
     * its index first, because remove(int) would treat the position itself as an index. For
     * example, with [2, 5], toggling 5 gives indexOf 1 and leaves [2], where remove(5) would go
     * out of range.
     */
    public void toggleSelection(int position) {
        if (getItemViewType(position) != 0) {
            if (selectedPositions.contains(position)) {
                selectedPositions.remove(selectedPositions.indexOf(position));
            } else {
                selectedPositions.add(position);
            }
            notifyItemChanged(position);
        }
    }

    @Override
    public int getItemLayoutId(int viewType) {
        // Type 0 gets the download header layout and type 1 the directory or video row layout.
        return viewType == 0 ? R.layout.expand_play_cache_download_item : R.layout.expand_directory_item;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0 only when all three hold: directory mode, position 0 and a non-empty task map.
        // The map size is read on every call, so the same position can change type as tasks come
        // and go. While the header shows, the data item at position 0 is not drawn.
        return directoryMode && position == 0 && DownloadManager.getInstance().getTaskMap().size() > 0 ? 0 : 1;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, int position, VideoCacheInfo item) {

        if (getItemViewType(position) == 0) {
            bindDownloadingHeader(holder);
        } else {
            // The thumbnail is reset and reloaded in both edit and normal mode.
            if (editMode) {
                holder.getCheckBox(R.id.expand_cb).setVisibility(View.VISIBLE);
                holder.getCheckBox(R.id.expand_cb).setChecked(selectedPositions.contains(position));
            } else {
                holder.getCheckBox(R.id.expand_cb).setVisibility(View.GONE);
            }
            // The default image is set first so a recycled view never shows another row's picture
            // while the new one loads. It stays in place when the thumbnail string is empty.
            holder.getImageView(R.id.video_thumbnail).setImageResource(R.drawable.pic_default);
            if (directoryMode) {
                if (!TextUtils.isEmpty(item.getDirThumbnail())) {
                    ImageLoader2.loadImage(holder.getImageView(R.id.video_thumbnail), item.getDirThumbnail());
                }
            } else {
                if (!TextUtils.isEmpty(item.getThumbnail())) {
                    ImageLoader2.loadImage(holder.getImageView(R.id.video_thumbnail), item.getThumbnail());
                }
            }

            if (directoryMode) {
                holder.getTextView(R.id.group_title).setText(item.getDirName());
                holder.getTextView(R.id.expand_remark).setText(item.getDirRemark());
                holder.getTextView(R.id.expand_playnum).setText(Formatter.formatFileSize(mContext, item.getSize()));
                // getNum() is padded and given the 集 suffix, so 12 becomes "  12集  ".
                holder.getTextView(R.id.expand_size).setText("  " + item.getNum() + "集  ");
            } else {
                // expand_size is hidden only in this branch. directoryMode never changes after
                // construction, so no row of this adapter needs it made visible again.
                holder.getTextView(R.id.expand_size).setVisibility(View.GONE);
                holder.getTextView(R.id.group_title).setText(item.getName());
                holder.getTextView(R.id.expand_remark).setText(item.getRemark());
                holder.getTextView(R.id.expand_playnum).setText(Formatter.formatFileSize(mContext, item.getSize()));
            }
        }

    }

    /**
     * Does nothing for an empty map. Otherwise it uses the first VideoCacheInfo task in key
     * iteration order, or the first one whose getStatus() is 3 if there is one.
     */
    private void bindDownloadingHeader(RecyclerViewHolder holder) {
        // downloadSize counts every task in the map, including those without a VideoCacheInfo tag,
        // and is the number download_num shows below.
        int downloadSize = DownloadManager.getInstance().getTaskMap().size();
        if (downloadSize > 0) {
            Map<Integer, BaseDownloadTask> downloadTasks = DownloadManager.getInstance().getTaskMap();
            BaseDownloadTask task = null;
            int taskId = -1;
            VideoCacheInfo cacheInfo = null;
            // Take keys [5, 7, 9] where 5 and 7 carry a VideoCacheInfo, 5 has status -2 and 7 has
            // status 3: taskId becomes 5, then 7 is chosen and the loop stops. If 7 were not at 3,
            // task 5 would be used.
            Iterator<Integer> iterator = downloadTasks.keySet().iterator();
            // Prefer the task that is currently downloading, else the first video task
            while (iterator.hasNext()) {
                Integer id = iterator.next();
                BaseDownloadTask downloadTask = DownloadManager.getInstance().getTaskMap().get(id);
                Object data = downloadTask.getTag();
                if (data != null & data instanceof VideoCacheInfo) {
                    if (taskId == -1) taskId = id;
                    if (downloadTask.getStatus() == 3) {
                        task = downloadTask;
                        cacheInfo = (VideoCacheInfo) data;
                        break;
                    }
                }
            }

            // taskId is set only for tasks tagged with a VideoCacheInfo, so the cast below holds.
            if (task == null && taskId != -1) {
                task = DownloadManager.getInstance().getTaskMap().get(taskId);
                cacheInfo = (VideoCacheInfo) task.getTag();
            }

            // Reached when no task carries a VideoCacheInfo tag; the header then keeps whatever it
            // showed before.
            if (task == null) return;

            // download_title's tag holds the getId() of the task last drawn. Title, thumbnail and
            // maximum are redrawn only when that changes, while count, state label, progress and
            // speed below refresh on every bind.
            Object tag = holder.getTextView(R.id.download_title).getTag();
            if (tag == null || !tag.equals(task.getId())) {

                holder.getImageView(R.id.video_thumbnail).setImageResource(R.drawable.pic_default);
                if (!TextUtils.isEmpty(cacheInfo.getThumbnail())) {
                    // A video path left by the branch below is cleared before the image loader uses
                    // the view.
                    if (holder.getImageView(R.id.video_thumbnail).getTag() instanceof String) {
                        holder.getImageView(R.id.video_thumbnail).setTag(null);
                    }
                    ImageLoader2.loadImage(holder.getImageView(R.id.video_thumbnail), cacheInfo.getThumbnail());
                } else {
                    holder.getImageView(R.id.video_thumbnail).setTag(task.getTargetFilePath());
                    imageLoader.loadThumbnail(task.getTargetFilePath(), holder.getImageView(R.id.video_thumbnail));
                }

                holder.getTextView(R.id.download_title).setTag(task.getId());
                // The progress maximum is an int, so it is capped at 2,147,483,647.
                long totalBytes = FileDownloader.getImpl().getTotal(task.getId());

                holder.getTextView(R.id.download_title).setText(cacheInfo.getName());
                holder.getProgressBar(R.id.task_pb).setMax((int) Math.min(totalBytes, Integer.MAX_VALUE));
                holder.getTextView(R.id.download_filesize).setText("/" + Formatter.formatFileSize(mContext, totalBytes));
            }

            holder.getTextView(R.id.download_num).setVisibility(View.VISIBLE);
            holder.getTextView(R.id.download_num).setText("" + downloadSize);

            // Code -1 shows the error label, -2 and 0 the paused label, and any other code the
            // caching label with the download icon.
            switch (task.getStatus()) {
                case -1:
                    holder.getTextView(R.id.download_tip).setText("下载错误");
                    holder.getImageView(R.id.download_image).setImageResource(R.drawable.icon_info);
                    break;
                case -2:
                case 0:
                    holder.getTextView(R.id.download_tip).setText("已暂停");
                    holder.getImageView(R.id.download_image).setImageResource(R.drawable.icon_pause6);
                    break;
                case 1:
                case 2:
                case 3:
                case 6:
                default:
                    holder.getTextView(R.id.download_tip).setText("缓存中");
                    holder.getImageView(R.id.download_image).setImageResource(R.drawable.icon_download2);
                    break;
            }

            int sofar = task.getSmallFileSoFarBytes();
            // A zero from getSmallFileSoFarBytes() falls back to FileDownloader's value for the same getId().
            if (sofar == 0) sofar = (int) FileDownloader.getImpl().getSoFar(task.getId());

            holder.getProgressBar(R.id.task_pb).setProgress(sofar);
            holder.getTextView(R.id.download_size).setText(Formatter.formatFileSize(mContext, sofar));
            // getSpeed() is multiplied by 1024 as a long before formatting, so a speed of 300
            // passes 307,200 bytes to formatFileSize.
            holder.getTextView(R.id.download_speed).setText(Formatter.formatFileSize(mContext, task.getSpeed() * 1024L) + "/s");
        }
    }

}
