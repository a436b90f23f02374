/*
 * Draws the dubbing works list from DubbingListItem rows. getItemViewType hands each row's own
 * type to the base adapter, which picks the layout. bindData fills user rows through the shared
 * bindUser and takes the fields from the object that matches the type. Clicks are passed to the
 * OnItemActionListener as a position and an action code. The same codes mean different things on a
 * work row and on a rank title row, so the listener must look at the row's type.
 */
package com.evrovo.wys.activies.dubbingshow.adapter;

import android.content.Context;
import android.view.View;

import com.evrovo.wys.R;
import com.evrovo.wys.activies.dubbingshow.bean.DubbingListItem;
import com.evrovo.wys.activies.dubbingshow.model.bean.DubbingStatisticsInfoItem;
import com.evrovo.wys.activies.dubbingshow.model.bean.DubbingUserActivityListItem;
import com.evrovo.wys.framework.adapter.RecyclerViewHolder;
import com.evrovo.wys.framework.utils.image.ImageLoader;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.wys.framework.widget.rview.OnItemActionListener;

import java.util.List;

/**
 * 配音秀的作品列表（行的种类见 DubbingListItem）。作品行的操作：0 投票，1 分享（只在我的配音上），
 * 2 打开作品；榜单标题的操作：0 搜索，1 按赛区、年级筛选
 */
public class DubbingListAdapter extends BaseRecyclerAdapter<DubbingListItem> {
    /**
     * May be null; clicks are then ignored.
     */
    private final OnItemActionListener listener;

    public DubbingListAdapter(Context context, List<DubbingListItem> data, OnItemActionListener listener) {
        super(context, data);
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return mData.get(position).getItemViewType();
    }

    @Override
    public int getItemLayoutId(int viewType) {
        // Types 0 and 1 share a layout. Types 3, 4, -1, -2 and any unknown value get the spacer
        // layout, and bindData leaves them empty.
        switch (viewType) {
            case 0:
            case 1:
                return R.layout.item_dubbing_show_user;
            case 2:
                return R.layout.item_dubbing_show_rank_title;
            case 5:
                return R.layout.item_dubbing_show_empty;
            default:
                return R.layout.item_dubbing_show_space;
        }
    }

    @Override
    public void bindData(RecyclerViewHolder holder, int positions, DubbingListItem data) {
        switch (data.getItemViewType()) {
            case 0: {
                DubbingStatisticsInfoItem item = data.getMyItem();
                // The user's own row takes its rank from the DubbingListItem, while a ranked row
                // takes it from the server item's getMyRank.
                bindUser(holder, positions, data.getRank(), item.getName(), item.getUserPhoto(), item.getCompetitionNum(), item.getVoteNum(), item.isLike());
                // Rows of type 0 and 1 share a layout and their holders are recycled, so the share
                // button is set to shown or hidden on every bind.
                holder.getView(R.id.share_btn).setVisibility(View.VISIBLE);
            }
            break;
            case 1: {
                DubbingUserActivityListItem item = data.getItem();
                bindUser(holder, positions, item.getMyRank(), item.getName(), item.getUserPhoto(), item.getCompetitionNum(), item.getVoteNum(), item.isLike());
                holder.getView(R.id.share_btn).setVisibility(View.GONE);
            }
            break;
            case 2:
                holder.getTextView(R.id.rank_title_tv).setText(data.getTipsText());
                // Taps on the title text report 0 (search) and taps on the filter report 1, the
                // same codes that mean vote and share on work rows.
                action(holder.getView(R.id.rank_title_tv), positions, 0);
                action(holder.getView(R.id.filter_tv), positions, 1);
                break;
            case 5:
                // When no tip text is set, the default no-works message is used.
                holder.getTextView(R.id.empty_tv).setText(data.getTipsText() == null ? mContext.getString(R.string.dubbing_no_works) : data.getTipsText());
                break;
        }
    }

    private void bindUser(RecyclerViewHolder holder, int position, int rank, String name, String photo, String num, int votes, boolean liked) {
        // A rank of 0 or less shows "--".
        holder.getTextView(R.id.rank_tv).setText(rank > 0 ? String.valueOf(rank) : "--");
        ImageLoader.displayAvatar(mContext, holder.getImageView(R.id.photo_iv), photo);
        holder.getTextView(R.id.name_tv).setText(name);
        holder.getTextView(R.id.num_tv).setText(mContext.getString(R.string.dubbing_competition_num, num));
        holder.getTextView(R.id.vote_num_tv).setText(mContext.getString(R.string.dubbing_vote_num, votes));
        holder.getTextView(R.id.vote_btn).setSelected(liked);
        action(holder.getView(R.id.vote_btn), position, 0);
        action(holder.getView(R.id.share_btn), position, 1);
        // The whole row reports 2. The vote and share buttons have their own click listeners, so
        // taps on them report 0 or 1 instead.
        action(holder.itemView, position, 2);
    }

    /**
     * Each bind replaces any earlier listener on the view, so a recycled view reports the position
     * it was last bound to.
     */
    private void action(View view, final int position, final int actionType) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemAction(position, actionType);
                }
            }
        });
    }
}
