/*
 * Expandable adapter over units, where each unit is a group and its DownLoadItems are the
 * children. Rows reuse DownLoadAdapter.bindRow, so they look like the flat list, and both buttons
 * report the group and child index to OnOperationListener. getChildView recomputes each item's
 * needBuy flag before binding, so the flag stored on the shared item objects follows hasYetBook
 * and moduleId.
 */
package com.evrovo.wys.book.download;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.evrovo.wys.R;
import com.evrovo.wys.book.book.BookInfoItem;
import com.evrovo.wys.book.download.model.DownLoadItem;
import com.evrovo.wys.book.download.model.UnitDownloadListItem;
import com.evrovo.wys.framework.adapter.RecyclerViewHolder;

import java.util.List;

/**
 * 按单元分组的下载列表。每行的进度条和状态文字以 "pb"/"pbTv" 加 "组-行" 为 tag，下载中直接更新它们。
 */
public class DownLoadExpandableAdapter extends BaseExpandableListAdapter {

    public interface OnOperationListener {
        void onItemOperate(int groupIndex, int childIndex);

        void onSendEmail(int groupIndex, int childIndex);
    }

    private final Context context;
    private final String moduleId;
    private final List<UnitDownloadListItem> units;
    private final OnOperationListener listener;
    /**
     * When false, children of groups 2 and later are marked as needing purchase, except in module
     * "40".
     */
    private final boolean hasYetBook;
    private boolean packed;

    public DownLoadExpandableAdapter(Context context, BookInfoItem bookInfo, String moduleId, List<UnitDownloadListItem> units,
                                     OnOperationListener listener, boolean hasYetBook) {
        this.context = context;
        this.moduleId = moduleId;
        this.units = units;
        this.listener = listener;
        this.hasYetBook = hasYetBook;
    }

    public void setPacked(boolean packed) {
        this.packed = packed;
    }

    public DownLoadItem getDownLoadItem(int groupPosition, int childPosition) {
        return units.get(groupPosition).getResourceList().get(childPosition);
    }

    /**
     * Replaces the item inside the unit's own list. Nothing is notified here, so the row changes
     * only when it is next bound.
     */
    public void setDownLoadItem(int groupPosition, int childPosition, DownLoadItem item) {
        units.get(groupPosition).getResourceList().set(childPosition, item);
    }

    @Override
    public int getGroupCount() {
        return units.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<DownLoadItem> list = units.get(groupPosition).getResourceList();
        // A unit whose resource list is null counts as having no rows rather than failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return units.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getDownLoadItem(groupPosition, childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds is false, so an id carries no meaning once the
        // lists change.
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
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_download_group, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(units.get(groupPosition).getUnitName());
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_download, parent, false);
        }
        // A new holder wraps the row on each call. The view is reused, but the holder is not kept.
        RecyclerViewHolder holder = new RecyclerViewHolder(context, convertView);
        DownLoadItem item = getDownLoadItem(groupPosition, childPosition);
        // 未购买配套练习时，前两组以外的内容需先购买（配套影音除外），与点击时的判断相同
        item.setNeedBuy(!hasYetBook && groupPosition >= 2 && !"40".equals(moduleId));
        DownLoadAdapter.bindRow(holder, item.getName(), item, packed);
        // Tags such as "pb1-3" and "pbTv1-3" (group 1, child 3) let progress updates reach these
        // views directly. Because a recycled view is re-tagged on every bind, a stale tag does not
        // stay on a reused row.
        String tag = groupPosition + "-" + childPosition;
        holder.getView(R.id.pb_download).setTag("pb" + tag);
        holder.getView(R.id.tv_status).setTag("pbTv" + tag);
        holder.getView(R.id.btn_operate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the positions captured at bind time, which match the data as long as
                // rows are rebound after any change.
                listener.onItemOperate(groupPosition, childPosition);
            }
        });
        holder.getView(R.id.btn_email).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSendEmail(groupPosition, childPosition);
            }
        });
        return convertView;
    }
}
