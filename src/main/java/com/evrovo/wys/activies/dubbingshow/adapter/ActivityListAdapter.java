/*
 * Binds each ActivityInfoItem into item_dubbing_activity, showing the cover through ImageLoader,
 * the title, and a participant count. The count comes from two fields of the item and is formatted
 * with the dubbing_join_num string.
 */
package com.evrovo.wys.activies.dubbingshow.adapter;

import android.content.Context;

import com.evrovo.wys.R;
import com.evrovo.wys.activies.dubbingshow.model.bean.ActivityInfoItem;
import com.evrovo.wys.framework.adapter.RecyclerViewHolder;
import com.evrovo.wys.framework.utils.image.ImageLoader;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;

import java.util.List;

/**
 * 活动列表：封面、标题与参加人数
 */
public class ActivityListAdapter extends BaseRecyclerAdapter<ActivityInfoItem> {

    public ActivityListAdapter(Context context, List<ActivityInfoItem> data) {
        super(context, data);
    }

    @Override
    public void bindData(RecyclerViewHolder holder, int positions, ActivityInfoItem data) {
        ImageLoader.displayImage(mContext, holder.getImageView(R.id.activity_iv), data.getActivityUrl());
        holder.getTextView(R.id.activity_title_tv).setText(data.getTitle());
        // The shown count is getInitNumber() + getSignNumber(), passed as the format argument.
        holder.getTextView(R.id.activity_num_tv).setText(mContext.getString(R.string.dubbing_join_num, data.getInitNumber() + data.getSignNumber()));
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_dubbing_activity;
    }
}
