/*
 * Backs a ranking ListView of dubbing users, handing each row's binding to
 * DubbingDetailAdapter.bindUser with a 1-based rank and the shared action listener. The list
 * passed in is held by reference, so setItem and addItem change the caller's list as well. Neither
 * method calls notifyDataSetChanged; refreshItem redraws a single visible row.
 */
package com.evrovo.wys.dubbing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.evrovo.wys.R;
import com.evrovo.wys.dubbing.model.KanTuPeiYinUserItem;

import java.util.List;

/**
 * 看图配音的排行榜：按名次列出配音用户
 */
public class DubbingUserAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Kept so refreshItem can find the on-screen row for a position.
     */
    private final ListView listView;
    private final List<KanTuPeiYinUserItem> items;
    private final DubbingDetailAdapter.OnItemActionListener listener;

    public DubbingUserAdapter(Context context, ListView listView, List<KanTuPeiYinUserItem> items, int totalCount,
                              DubbingDetailAdapter.OnItemActionListener listener) {
        this.context = context;
        this.listView = listView;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public KanTuPeiYinUserItem getItem(int position) {
        // Returns null outside the list instead of throwing.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setItem(int position, KanTuPeiYinUserItem item) {
        items.set(position, item);
    }

    public void addItem(KanTuPeiYinUserItem item) {
        items.add(item);
    }

    /**
     * 只重画 position 这一行（不在屏幕上时不需要）
     */
    public void refreshItem(int position) {
        // Converts an adapter position to a child index. For example, position 7 with first
        // visible position 5 and one header gives child 3. An off-screen row gives null and is
        // skipped.
        View view = listView.getChildAt(position - listView.getFirstVisiblePosition() + listView.getHeaderViewsCount());
        if (view != null) {
            getView(position, view, listView);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dubbing_user, parent, false);
        }
        // Rank is position + 1, so the first row shows 1.
        DubbingDetailAdapter.bindUser(context, convertView, items.get(position), position + 1, false, position, listener);
        return convertView;
    }
}
