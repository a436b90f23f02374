/*
 * Backs an expandable list in which each unit from the constructor's list is one group titled with
 * its name, and each group holds one fixed child row. Group and child lookups both return the unit
 * itself, so a click on either row leads to the unit through the group position alone. Rows use
 * platform one-text layouts and reuse any view the list passes back.
 */
package com.evrovo.wys.book.grounding.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.evrovo.wys.book.grounding.model.UnitListBean;

import java.util.List;

/**
 * 答案列表：每个单元一组，组下一项“查看答案”
 */
public class AnswerUnitAdapter extends BaseExpandableListAdapter {

    /**
     * The list is kept by reference, so changes the caller makes show up once the adapter is
     * notified.
     */
    private final List<UnitListBean> units;
    private final LayoutInflater inflater;

    public AnswerUnitAdapter(List<UnitListBean> units, Context context) {
        this.units = units;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getGroupCount() {
        return units.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has exactly one child, so the list only ever asks for child position 0.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return units.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the group's unit rather than a separate child object, so a child click handler
        // gets the unit it belongs to.
        return units.get(groupPosition);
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
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The root of this platform layout is a TextView, which the cast on the next line
            // relies on.
            convertView = inflater.inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(units.get(groupPosition).getName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText("查看答案");
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
