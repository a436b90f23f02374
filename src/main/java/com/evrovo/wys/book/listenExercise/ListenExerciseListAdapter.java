/*
 * An adapter that shows each exercise list's name and question count in a simple row. Locked rows
 * show a lock icon where the others show an arrow. The list passed in is used as given.
 */
package com.evrovo.wys.book.listenExercise;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovo.wys.R;
import com.evrovo.wys.book.book.BookInfoItem;

import java.util.List;

/**
 听力练习列表：未购买配套练习时第 3 项起显示锁
 */
public class ListenExerciseListAdapter extends BaseAdapter {
    private final Context context;
    private final List<ListenExerciseListItem> items;
    /**
     * When false, every row from index 2 on is locked, so the first two lists stay open.
     */
    private final boolean purchased;

    public ListenExerciseListAdapter(Context context, ListView listView, BookInfoItem bookItem, List<ListenExerciseListItem> items, boolean purchased) {
        this.context = context;
        this.items = items;
        this.purchased = purchased;
    }

    public ListenExerciseListItem getListItem(int i) {
        return items.get(i);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return getListItem(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position serves as the id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Rows are recycled: a view that was already inflated is reused, and every field is set
        // below so no text or icon from an old row remains.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.simple_list_item, viewGroup, false);
        }
        ListenExerciseListItem item = getListItem(i);
        ((TextView) view.findViewById(R.id.list_content)).setText(item.name);
        ((TextView) view.findViewById(R.id.list_sub)).setText("共" + item.quantity + "题");
        ((ImageView) view.findViewById(R.id.list_right_image)).setImageResource(!purchased && i >= 2 ? R.drawable.icon_pwd2 : R.drawable.icon_right_arrow);
        return view;
    }
}
