/*
 * RecyclerView adapter for the dubbing users list, with a header row at position 0, an optional
 * row at position 1 for the current user's own dubbing, and the remaining users after them.
 * offset() is the single mapping between adapter positions and indexes into items, used by
 * getItem, setItem, getItemCount and the shown rank. Row actions go back through
 * OnItemActionListener with the adapter position. bindUser is static and package-visible, taking
 * the row view and the listener as arguments.
 */
package com.evrovo.wys.dubbing;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovo.wys.R;
import com.evrovo.wys.dubbing.model.KanTuPeiYinListItem;
import com.evrovo.wys.dubbing.model.KanTuPeiYinUserItem;
import com.evrovo.wys.framework.adapter.RecyclerViewHolder;
import com.evrovo.wys.framework.utils.image.ImageLoader;

import java.util.List;

/**
 * 看图配音的配音用户列表：第 0 行为绘本封面与按姓名筛选，有当前用户的配音时第 1 行是它（可分享），其后为其他用户
 */
public class DubbingDetailAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {
    private final Context context;
    private final KanTuPeiYinListItem dubbingItem;
    private final List<KanTuPeiYinUserItem> items;
    /**
     * Zero-based rank of the current user's dubbing in the overall list; the own row shows it plus
     * one.
     */
    private final int myPosition;
    private final OnItemActionListener listener;
    /**
     * Filter text shown in the header's input; the adapter never filters items itself.
     */
    private final String filter;
    /**
     * 当前用户的配音，没有时为 null
     */
    public KanTuPeiYinUserItem headerItem;

    public interface OnItemActionListener {
        void onLike(int position);

        void onComment(int position);

        void onDetail(int position);

        void onShare();

        void onFilter(String filter);
    }

    public DubbingDetailAdapter(Context context, KanTuPeiYinListItem dubbingItem, List<KanTuPeiYinUserItem> items,
                                KanTuPeiYinUserItem myItem, int myPosition, OnItemActionListener listener, String filter) {
        this.context = context;
        this.dubbingItem = dubbingItem;
        this.items = items;
        this.headerItem = myItem;
        this.myPosition = myPosition;
        this.listener = listener;
        this.filter = filter;
    }

    private int offset() {
        // Number of rows before the first entry of items: 1 for the header alone, 2 when the own
        // row is shown.
        return headerItem != null ? 2 : 1;
    }

    /**
     * 第 0 行与范围外为 null
     */
    public KanTuPeiYinUserItem getItem(int position) {
        // e.g. with headerItem set, position 1 is the own row and position 2 maps to items.get(0);
        // without it, position 1 maps to items.get(0). Position 0 gives a negative index and
        // returns null.
        if (position == 1 && headerItem != null) {
            return headerItem;
        }
        int index = position - offset();
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    public void setItem(int position, KanTuPeiYinUserItem item) {
        // Writes to the slot getItem would read for that position; the header and out-of-range
        // positions are ignored.
        if (position == 1 && headerItem != null) {
            headerItem = item;
        } else if (getItem(position) != null) {
            items.set(position - offset(), item);
        }
    }

    public void addItem(KanTuPeiYinUserItem item) {
        // Appends to the list passed to the constructor, which the adapter shares with its
        // creator; no notify call is made here.
        items.add(item);
    }

    @Override
    public int getItemCount() {
        // e.g. 5 users plus the header and own row give 7 rows.
        return items.size() + offset();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the header layout; type 1 covers every user row, including the own row.
        return position == 0 ? 0 : 1;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == 0 ? R.layout.item_dubbing_header : R.layout.item_dubbing_user;
        return new RecyclerViewHolder(context, LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, final int position) {
        if (position == 0) {
            ImageLoader.displayImage(context, holder.getImageView(R.id.header_cover_iv), dubbingItem.getCoverImage());
            holder.getTextView(R.id.header_name_tv).setText(dubbingItem.getName());
            final EditText filterEdit = holder.getView(R.id.filter_et);
            // The filter field is reset on every rebind of the header, so unapplied edits are
            // replaced by the last applied filter.
            filterEdit.setText(filter);
            holder.getView(R.id.filter_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The trimmed text goes to the listener; an empty string is passed through
                    // as-is.
                    listener.onFilter(filterEdit.getText().toString().trim());
                }
            });
            return;
        }
        boolean mine = position == 1 && headerItem != null;
        // The own row ranks as myPosition + 1, others as their index in items plus one; e.g. with
        // the own row shown, position 2 is rank 1.
        int rank = mine ? myPosition + 1 : position - offset() + 1;
        bindUser(context, holder.itemView, getItem(position), rank, mine, position, listener);
    }

    /**
     * 一位配音用户的行（item_dubbing_user）；rank 不大于 0 时不显示名次
     */
    static void bindUser(Context context, View view, KanTuPeiYinUserItem item, int rank, boolean mine, final int position,
                         final OnItemActionListener listener) {
        ((TextView) view.findViewById(R.id.user_rank_tv)).setText(rank > 0 ? String.valueOf(rank) : "--");
        ImageLoader.displayAvatar(context, (ImageView) view.findViewById(R.id.user_photo_iv), item.getUserPhoto());
        ((TextView) view.findViewById(R.id.user_name_tv)).setText(item.getUserName());
        TextView like = (TextView) view.findViewById(R.id.user_like_tv);
        like.setText(String.valueOf(item.getLikesTimes()));
        like.setSelected(item.isLike());
        ((TextView) view.findViewById(R.id.user_comment_tv)).setText(String.valueOf(item.getEvaluateTimes()));
        TextView share = (TextView) view.findViewById(R.id.user_share_tv);
        share.setText(String.valueOf(item.getShareTimes()));
        // The share count and button show only on the own row, so onShare can only be triggered
        // there.
        share.setVisibility(mine ? View.VISIBLE : View.GONE);
        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Listeners capture the position from bind time, which stays right only while rows
                // are not inserted or removed without a rebind.
                listener.onLike(position);
            }
        });
        view.findViewById(R.id.user_comment_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onComment(position);
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onShare();
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDetail(position);
            }
        });
    }
}
