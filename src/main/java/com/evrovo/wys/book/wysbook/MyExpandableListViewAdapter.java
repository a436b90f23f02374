/*
 * Feeds an ExpandableListView in which each group is a grade title with exactly one child: a
 * MyGridView holding all of that group's books. groupList and itemList are parallel lists indexed
 * by group position, and the adapter keeps the caller's references. Book taps are reported through
 * OnItemClickListener as a (group, book) pair, because every group has only child 0 and the child
 * row alone cannot tell books apart.
 */
package com.evrovo.wys.book.wysbook;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovo.wys.R;
import com.evrovo.wys.framework.utils.image.ImageLoader2;

import java.util.List;

/**
 * 切换课本：每组是一个年级，组的唯一子项是一个 MyGridView，排出该组的全部课本
 */
public class MyExpandableListViewAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private List<String> groupList;
    /**
     * Must be the same size as groupList. getChild and getChildView index it by group position.
     */
    private List<List<WYSBookBean>> itemList;
    private OnItemClickListener mClickListener;

    public MyExpandableListViewAdapter(Context context, List<String> groupList, List<List<WYSBookBean>> itemList) {
        mContext = context;
        this.groupList = groupList;
        this.itemList = itemList;
    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Always one child per group, even when the group has no books; the grid inside it is then
        // simply empty.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the group's whole book list, since childPosition can only be 0.
        return itemList.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Always 0, because each group has one child.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Reuses a recycled header view when one is offered. The arrow and title are rebound on
        // every call, so a reused view never shows another group's state.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.wys_list_title_item, null);
        }
        ((ImageView) convertView.findViewById(R.id.iv_arrow)).setImageResource(isExpanded ? R.drawable.arrow_down : R.drawable.arrow_right);
        ((TextView) convertView.findViewById(R.id.book_item_title_tv)).setText(groupList.get(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The inflated layout's root must be a MyGridView, as the cast below requires.
            convertView = View.inflate(mContext, R.layout.wys_book_grid, null);
        }
        // Final so the inner adapter and click listener keep this group's list.
        final List<WYSBookBean> books = itemList.get(groupPosition);
        MyGridView gridView = (MyGridView) convertView;
        // A new adapter is set on every bind, so a recycled grid always shows the current group's
        // books.
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return books.size();
            }

            @Override
            public Object getItem(int position) {
                return books.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View view, ViewGroup parent) {
                if (view == null) {
                    view = View.inflate(mContext, R.layout.wys_book_grid_item, null);
                }
                // Image and name are set on every call, overwriting whatever a reused cell showed.
                ImageLoader2.loadImage(mContext, view.findViewById(R.id.iv_book_image), books.get(position).getImage());
                ((TextView) view.findViewById(R.id.tv_book_name)).setText(books.get(position).getName());
                return view;
            }
        });
        // position is the index within this group's book list. Together with groupPosition it
        // locates a book as itemList.get(groupPosition).get(position).
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mClickListener != null) {
                    mClickListener.onItemClick(groupPosition, position);
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable, so taps reach the grid's own item listener.
        return false;
    }

    /**
     * Can be set after the adapter is attached. The grid listener reads it at tap time and ignores
     * taps while it is null.
     */
    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.mClickListener = clickListener;
    }

    /**
     * 点击了第 groupPosition 组的第 position 本课本
     */
    public interface OnItemClickListener {
        void onItemClick(int groupPosition, int position);
    }
}
