/*
 * Binds each video in a list to a grid cell that shows its one-based number, colours the cell at
 * the playing position differently, and labels its cache state from the item's local file and
 * download id. The playing position is fixed in the constructor and nothing here changes it.
 */
package com.evrovo.wys.expand.expandCache;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.evrovo.wys.R;
import com.evrovo.wys.expand.expandPlay.model.ExpandVideoItem;
import com.evrovo.wys.framework.adapter.RecyclerViewHolder;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;

import java.util.List;

/**
 * 选择缓存的视频：每格是一集的序号，正在播放的那集高亮，下面标出已缓存或缓存中
 */
public class ExpandVideoAdapter extends BaseRecyclerAdapter<ExpandVideoItem> {

    /**
     * Adapter position of the video that is playing. A value outside the list, such as -1,
     * highlights no cell.
     */
    private int playPosition;

    public ExpandVideoAdapter(Context context, List<ExpandVideoItem> data, int playPosition) {
        super(context, data);
        this.playPosition = playPosition;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.expand_video_cache_item;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, int position, ExpandVideoItem item) {
        // Position 0 is shown as 1.
        holder.getTextView(R.id.video_index).setText(String.valueOf(position + 1));
        holder.getTextView(R.id.video_index).setTextColor(ContextCompat.getColor(mContext,
                position == playPosition ? R.color.orange2 : R.color.colorPrimary));
        // A local path is checked before the download id, so a video with a saved file shows as
        // cached even if its download id is still set. An id of -1 means no download was started.
        if (!TextUtils.isEmpty(item.getSaveFilePath())) {
            holder.getTextView(R.id.video_cache_state).setText(R.string.expand_cached);
        } else if (item.getDownLoadId() != -1) {
            holder.getTextView(R.id.video_cache_state).setText(R.string.expand_caching);
        } else {
            holder.getTextView(R.id.video_cache_state).setText("");
        }
    }
}
