/*
 * An expandable list adapter whose groups are units and whose children are each unit's oral units.
 * Groups and children are read straight from the list that was passed in, and their positions
 * serve as ids. When the book is not bought, group titles from the third group on get a
 * not-purchased suffix. Child rows show the unit name and its sentence count. getChild and
 * getChildView both look up units through getUnitItem.
 */
package com.evrovo.wys.book.speechevaluation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.evrovo.wys.book.book.BookInfoItem;
import com.evrovo.wys.book.speechevaluation.model.SpeechEvaluationListItem;
import com.evrovo.wys.book.speechevaluation.model.SpeechEvaluationListUnitItem;

import java.util.List;

/**
 * 口语评测列表：单元为组，口语单元为子项。课本未购买时第 3 组起标为“未购买”
 */
public class SpeechListAdapter extends BaseExpandableListAdapter {

    private final LayoutInflater inflater;
    private final BookInfoItem bookInfo;
    /**
     * Kept by reference, not copied.
     */
    private final List<SpeechEvaluationListItem> items;

    public SpeechListAdapter(Context context, BookInfoItem bookInfo, List<SpeechEvaluationListItem> items) {
        this.inflater = LayoutInflater.from(context);
        this.bookInfo = bookInfo;
        this.items = items;
    }

    public SpeechEvaluationListUnitItem getUnitItem(int groupPosition, int childPosition) {
        // There is no bounds check, so an out-of-range position fails in List.get.
        return items.get(groupPosition).getListUnit().get(childPosition);
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return items.get(groupPosition).getListUnit().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getUnitItem(groupPosition, childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they do not follow an item when the list changes.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // In this built-in layout the root view is itself a TextView, which the cast below
            // relies on.
            convertView = inflater.inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        }
        String name = items.get(groupPosition).getName();
        ((TextView) convertView).setText(!bookInfo.isBuy() && groupPosition >= 2 ? name + "（未购买）" : name);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Uses text1 for the name and text2 for the count, for example 共12句 for 12 sentences.
            convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        SpeechEvaluationListUnitItem unit = getUnitItem(groupPosition, childPosition);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(unit.getName());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText("共" + unit.getQuantity() + "句");
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child is selectable, including those under groups marked not purchased.
        return true;
    }
}
