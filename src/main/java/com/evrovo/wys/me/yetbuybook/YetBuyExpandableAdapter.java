/*
 * Feeds an ExpandableListView in which each group header shows a title and each group has exactly
 * one child: a nested recycler list of all that group's purchased resources. groupList and
 * itemList are parallel lists indexed by group position. Every child view gets a new
 * YetBuyBookAdapter that shares the same server time. Headers switch between a down arrow and a
 * right arrow to show expansion, and children are not selectable.
 */
package com.evrovo.wys.me.yetbuybook;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovo.wys.R;
import com.evrovo.wys.framework.widget.rview.DividerItemDecoration;
import com.evrovo.wys.framework.widget.rview.MRecyclerView;
import com.evrovo.wys.framework.widget.rview.MyLinearLayoutManager;

import java.util.List;

public class YetBuyExpandableAdapter  extends BaseExpandableListAdapter {
    private Context mContext;

    /**
     * Parallel to itemList: entry i is the title for the resources in itemList entry i. Both lists
     * are stored by reference.
     */
    private  List<String> groupList;
    private  List<List<YetBookItem>> itemList;

    private OnItemClickListener mClickListener;
    /**
     * Server time passed to every nested adapter for its expired check.
     */
    private final long currentTime;


    public YetBuyExpandableAdapter(Context context, List<String> groupList, List<List<YetBookItem>> itemList,long currentTime) {
        mContext = context;
        this.groupList = groupList;
        this.itemList = itemList;
        this.currentTime=currentTime;
    }


    /**
     * 获取分组的个数
     *
     * @return
     */
    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    /**
     * 获取指定分组中的子选项的个数
     *
     * @param groupPosition
     * @return
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        // Always one child, because that child is a single recycler view listing the whole group.
        return 1;
    }

    /**
     * 获取指定的分组数据
     *
     * @param groupPosition
     * @return
     */
    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    /**
     * 获取指定分组中的指定子选项数据
     *
     * @param groupPosition
     * @param childPosition
     * @return
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns one resource, not the group's list. With one child per group, childPosition is
        // 0, so this is the group's first resource.
        return itemList.get(groupPosition).get(childPosition);

    }

    /**
     * 获取指定分组的ID, 这个ID必须是唯一的
     *
     * @param groupPosition
     * @return
     */
    @Override
    public long getGroupId(int groupPosition) {
        // Positions serve as IDs; because hasStableIds returns false, the list does not rely on
        // them staying fixed across data changes.
        return groupPosition;
    }

    /**
     * 获取子选项的ID, 这个ID必须是唯一的
     *
     * @param groupPosition
     * @param childPosition
     * @return
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child IDs repeat across groups, since each group's only child has ID 0.
        return childPosition;
    }

    /**
     * 指示在基础数据发生改变时，子视图ID是否保持稳定。
     *
     * @return
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * 获取显示指定组的视图对象.
     *
     * @param groupPosition
     * @param isExpanded
     * @param convertView
     * @param parent
     * @return
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Reuses convertView when one is offered and inflates the header layout only when none is.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.wys_list_title_item, null);
        }
        ImageView iv_arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
        TextView tv = (TextView) convertView.findViewById(R.id.book_item_title_tv);
        // The arrow is set on every call because a reused header may still show another group's
        // state.
        if (isExpanded) {
            iv_arrow.setImageResource(R.drawable.arrow_down);
        }else{
            iv_arrow.setImageResource(R.drawable.arrow_right);
        }
        tv.setText(groupList.get(groupPosition));
        return convertView;
    }

    /**
     * 这个方法是获取显示指定分组中的指定子选项的视图（View）。
     *
     * @param groupPosition
     * @param childPosition
     * @param isLastChild
     * @param convertView
     * @param parent
     * @return
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // The divider decoration is added only at inflation, so a reused recycler view does not
        // pile up extra decorations.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.yetbook_expandablelist_item, null);
            ((MRecyclerView) convertView).addItemDecoration(new DividerItemDecoration(mContext, 0));
        }
        MRecyclerView recyclerView = (MRecyclerView) convertView;
        // Nested scrolling is off so the inner list does not scroll on its own inside the outer
        // expandable list.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(mContext));
        // A fresh layout manager and adapter are set on every call, binding a reused recycler view
        // to the current group's resources.
        YetBuyBookAdapter adapter = new YetBuyBookAdapter(mContext, itemList.get(groupPosition),currentTime);
        recyclerView.setAdapter(adapter);
        return convertView;
    }

    /**
     * 这个方法用来设置选项的点击监听器，子选项的单击回调方法
     *
     * @param clickListener
     */
    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.mClickListener = clickListener;
    }

    /**
     * 该子选项是否可以被选择
     *
     * @param groupPosition
     * @param childPosition
     * @return
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning false keeps the child row from being selected.
        return false;
    }

    /**
     * 子选项点击监听器
     */
    public interface OnItemClickListener {
        void onItemClick(int groupPosition, int childPosition);
    }
}
