/*
 * Binds each of a student's homework items to one row showing name, class and times. The row's
 * status is worked out from the status code, the end time and the server time given through
 * setServerTime.
 */
package com.evrovo.wys.book.homework.student.adapter;

import android.content.Context;
import android.text.format.DateFormat;

import com.evrovo.wys.R;
import com.evrovo.wys.book.homework.model.item.HomeworkListItem;
import com.evrovo.wys.framework.adapter.RecyclerViewHolder;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;

import java.util.List;

/**
 * 学生的作业列表：名称、班级、发布与截止时间，以及已完成、已截止或未完成
 */
public class HomeworkListAdapter extends BaseRecyclerAdapter<HomeworkListItem> {

    /** 服务器当前时间，截止时间与它比较 */
    protected long serverTime;

    public HomeworkListAdapter(Context context, List<HomeworkListItem> data) {
        super(context, data);
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    /**
     * 截止时间不为 0 且早于服务器时间
     */
    protected boolean isExpired(HomeworkListItem item) {
        // An end time of 0 never expires. While serverTime is still its default 0, no item with a
        // positive end time counts as expired either.
        return item.getEndTime() != 0 && item.getEndTime() < serverTime;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_homework_list;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, int position, HomeworkListItem item) {
        holder.getTextView(R.id.tv_title).setText(item.getName());
        holder.getTextView(R.id.tv_clazz_name).setText(item.getClazzName());
        holder.getTextView(R.id.tv_publish_time).setText("发布时间：" + DateFormat.format("yyyy-MM-dd HH:mm", item.getPublishTime()));
        // An end time of 0 is shown as valid forever instead of being formatted.
        holder.getTextView(R.id.tv_end_time).setText(item.getEndTime() == 0 ? "截止时间：永久有效"
                : "截止时间：" + DateFormat.format("yyyy-MM-dd HH:mm", item.getEndTime()));
        String status;
        // Completion is checked first, so finished homework past its end time still shows as done.
        // For example, status "1" with end time 1000 and server time 2000 gives 已完成, while any
        // other status gives 已截止.
        if ("1".equals(item.getStatus())) {
            status = "已完成";
        } else if (isExpired(item)) {
            status = "已截止";
        } else {
            status = "未完成";
        }
        holder.getTextView(R.id.tv_complete_status).setText(status);
    }
}
