/*
 * Binds one class member per row: a 1-based row number, the photo or a default drawable, the name,
 * and either the update date or a not-done label.
 */
package com.evrovo.wys.book.homework.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.evrovo.wys.R;
import com.evrovo.wys.book.homework.model.item.HomeworkCompleteItem;
import com.evrovo.wys.framework.adapter.RecyclerViewHolder;
import com.evrovo.wys.framework.utils.image.ImageLoader2;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;

import java.util.List;

/**
 * 班级成员的作业完成情况：头像、名字与完成时间
 */
public class HomeworkCompleteAdapter extends BaseRecyclerAdapter<HomeworkCompleteItem> {

    public HomeworkCompleteAdapter(Context context, List<HomeworkCompleteItem> data) {
        super(context, data);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.homework_report_complete_item;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, int position, HomeworkCompleteItem item) {
        // Rows are numbered from 1, so position 0 shows "1".
        holder.getTextView(R.id.tv_number).setText((position + 1) + "");
        ImageView photoImg = holder.getImageView(R.id.image);
        if (!TextUtils.isEmpty(item.getPhoto())) {
            ImageLoader2.loadImage(photoImg, item.getPhoto());
        } else {
            // The default is set explicitly so a reused row does not keep an earlier member's
            // photo.
            photoImg.setImageResource(R.drawable.login_dino);
        }
        holder.getTextView(R.id.tv_name).setText(item.getName());
        // Only the status string "1" shows the update date; any other value, null included, shows
        // 未完成.
        holder.getTextView(R.id.tv_first_complete_time).setText("1".equals(item.getStatus()) ? item.getUpdateDate() : "未完成");
    }
}
