/*
 * Backs a ListView of dictation word groups, each row showing the group name, a "共N个单词" word count
 * and a right icon. When the unlocked flag given to the constructor is false, every row from the
 * third one on shows a lock image instead of the arrow. Rows are inflated once and reused, and
 * their child views are looked up again on each bind.
 */
package com.evrovo.wys.book.word;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovo.wys.R;
import com.evrovo.wys.book.book.BookInfoItem;
import com.evrovo.wys.book.word.model.WordDictationListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 单词听写列表适配器
 */
public class WordDictationListAdapter extends BaseAdapter {

    private Context context;

    private List<WordDictationListItem> items = new ArrayList<>();

    private BookInfoItem bookInfo;

    /**
     * The unlocked flag is fixed here for the adapter's whole life, since the field is final.
     */
    public WordDictationListAdapter(Context context, List<WordDictationListItem> items, BookInfoItem bookInfo, boolean unlocked) {
        this.context = context;
        this.items = items;
        this.bookInfo = bookInfo;
        this.unlocked = unlocked;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return getListItem(i);
    }

    public WordDictationListItem getListItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0L;
    }

    private final boolean unlocked;

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        WordDictationListItem uniItem = getListItem(i);

        // A reused row keeps its inflated layout; the findViewById calls below still run on every
        // bind because no holder is cached.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.simple_list_item, null);
        }

        TextView listContent = view.findViewById(R.id.list_content);
        TextView listSub = view.findViewById(R.id.list_sub);
        ImageView rightImage = view.findViewById(R.id.list_right_image);

        listContent.setText(uniItem.getName());
        listSub.setText("共" + uniItem.getQuantity() + "个单词");

        // Positions 0 and 1 always show the arrow: in a locked list of five groups, rows 0 and 1
        // get the arrow and rows 2 to 4 the lock icon.
        if(!unlocked && i >= 2) {
            rightImage.setImageResource(R.drawable.icon_pwd2);
        } else {
            rightImage.setImageResource(R.drawable.icon_right_arrow);
        }

        return view;
    }
}
