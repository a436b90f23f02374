/*
 * Drives a recycler list with two fixed header rows before the entries. Position 0 is the current
 * user's own entry with the total count, position 1 is a search box, and any position p of 2 or
 * more maps to list index p - 2. getItem, setItem and getMyItemPosition all use this offset, so
 * callers work in adapter positions. User actions are not handled here; they are forwarded to
 * ItemActionListener with the adapter position, and the owner can read or replace the item through
 * getItem and setItem.
 */
package com.evrovo.wys.contest.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.evrovo.wys.R;
import com.evrovo.wys.contest.module.bean.WritingContestUserItem;
import com.evrovo.wys.framework.adapter.RecyclerViewHolder;
import com.evrovo.wys.framework.utils.image.ImageLoader;

import java.util.List;

/**
 * 书写比赛一个组别的作品列表：第 0 行为当前用户的作品（可分享），第 1 行为搜索框，其后为各参赛作品
 */
public class WritingContestAdapter2 extends RecyclerView.Adapter<RecyclerViewHolder> {
    private final Context context;
    private final List<WritingContestUserItem> list;
    private final int sum;
    private final ItemActionListener listener;
    private final String keyword;
    private final String userId;
    /**
     * Public and mutable. When it is null, row 0 hides its entry box; setItem(0, ...) replaces it.
     */
    public WritingContestUserItem myItem;

    /**
     * Each callback fires from a row click handler, and the positions passed are adapter
     * positions, not list indexes.
     */
    public interface ItemActionListener {
        void onLikeClicked(int position);

        void onSearch(String keyword);

        void onPhotoClicked(int position);

        void onShareClicked();
    }

    public WritingContestAdapter2(Context context, List<WritingContestUserItem> list, WritingContestUserItem myItem, int sum,
                                  ItemActionListener listener, String keyword, String userId) {
        this.context = context;
        this.list = list;
        this.myItem = myItem;
        this.sum = sum;
        this.listener = listener;
        this.keyword = keyword;
        this.userId = userId;
    }

    /**
     * 第 0 行为当前用户的作品，第 1 行（搜索框）与范围外为 null
     */
    public WritingContestUserItem getItem(int position) {
        if (position == 0) {
            return myItem;
        }
        // With 3 entries, positions 2 to 4 map to list indexes 0 to 2, and position 5 gives null.
        return position >= 2 && position - 2 < list.size() ? list.get(position - 2) : null;
    }

    /**
     * Uses the same mapping as getItem. Position 1 and out-of-range positions are ignored without
     * error.
     */
    public void setItem(int position, WritingContestUserItem item) {
        if (position == 0) {
            myItem = item;
        } else if (position >= 2 && position - 2 < list.size()) {
            list.set(position - 2, item);
        }
    }

    /**
     * Appends to the list given to the constructor without notifying the RecyclerView, so the
     * caller must call a notify method for the row to appear.
     */
    public void addItem(WritingContestUserItem item) {
        list.add(item);
    }

    /**
     * 当前用户的作品在列表中的位置，不在列表中时为 -1
     */
    public int getMyItemPosition() {
        // Looks for the entry whose userId equals the current user's and skips entries with a null
        // userId. It returns the adapter position, so list index 4 gives 6.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getUserId() != null && list.get(i).getUserId().equals(userId)) {
                return i + 2;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        // Always two more than the number of entries, so an empty list still shows both header
        // rows.
        return list.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the own-entry header, 1 the search row and 2 every entry. onCreateViewHolder
        // picks its layout from this value.
        return position < 2 ? position : 2;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == 0 ? R.layout.item_writing_contest_me
                : viewType == 1 ? R.layout.item_writing_contest_search : R.layout.item_writing_contest_user;
        return new RecyclerViewHolder(context, LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, final int position) {
        // Refills the box with the constructor's keyword and reports the trimmed text when the
        // button is tapped. The adapter itself does no filtering.
        if (position == 1) {
            final EditText search = holder.getView(R.id.dubbing_searchview);
            search.setText(keyword);
            holder.getView(R.id.search_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onSearch(search.getText().toString().trim());
                }
            });
            return;
        }
        WritingContestUserItem item = getItem(position);
        if (position == 0) {
            // The total count is shown even when the user has no entry; only my_work_box is hidden
            // in that case.
            holder.getTextView(R.id.sum_tv).setText(context.getString(R.string.writing_contest_sum, sum));
            holder.getView(R.id.my_work_box).setVisibility(item == null ? View.GONE : View.VISIBLE);
            // The share listener is attached before the null check, so sharing still works without
            // an own entry.
            holder.getView(R.id.dubbing_user_rank_image).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onShareClicked();
                }
            });
            // Without an own entry the row stops here, because the shared binding below reads item
            // fields.
            if (item == null) {
                return;
            }
            holder.getTextView(R.id.share_tv).setText(String.valueOf(item.getShareTimes()));
        } else {
            // Entry rows show their rank, while the header shows the share count. The fields below
            // are bound the same way for both.
            holder.getTextView(R.id.rank_tv).setText(String.valueOf(item.getRank()));
        }
        ImageLoader.displayAvatar(context, holder.getImageView(R.id.dubbing_user_list_headimg), item.getUserPhoto());
        holder.getTextView(R.id.name_tv).setText(item.getUserName());
        holder.getTextView(R.id.like_tv).setText(String.valueOf(item.getLikesTimes()));
        // The selected state marks whether the current user has already liked this entry.
        holder.getTextView(R.id.like_tv).setSelected(item.isLike());
        holder.getView(R.id.like_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position bound to this row; the owner looks it up with getItem.
                listener.onLikeClicked(position);
            }
        });
        holder.getView(R.id.dubbing_user_list_headimg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPhotoClicked(position);
            }
        });
    }
}
