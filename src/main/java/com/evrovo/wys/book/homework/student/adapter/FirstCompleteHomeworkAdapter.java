/*
 * Binds one row of a ranking of students who completed homework, showing a rank, a photo, the
 * completion time and a name. The rank is the row position plus one, so the order of the list
 * passed in is the order shown.
 */
package com.evrovo.wys.book.homework.student.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.evrovo.wys.R;
import com.evrovo.wys.book.homework.student.model.FirstCompleteHomeworkItem;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.wys.framework.adapter.RecyclerViewHolder;
import com.evrovo.wys.framework.utils.image.ImageLoader2;

import java.util.List;

public class FirstCompleteHomeworkAdapter extends BaseRecyclerAdapter<FirstCompleteHomeworkItem> {


    public FirstCompleteHomeworkAdapter(Context context, List<FirstCompleteHomeworkItem> list) {
        super(context, list);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.homework_report_complete_item;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, int position, FirstCompleteHomeworkItem item) {

        // 名次
        holder.getTextView(R.id.tv_number).setText((position + 1) + "");

        // 头像
        ImageView photoImg = holder.getImageView(R.id.image);
        // A null or empty photo uses the bundled drawable instead of starting an image load;
        // setting it explicitly also replaces any image left on a recycled row.
        if (!TextUtils.isEmpty(item.getPhoto())) {
            ImageLoader2.loadImage(photoImg, item.getPhoto());
        } else {
            photoImg.setImageResource(R.drawable.login_dino);
        }

        // 完成时间
        holder.getTextView(R.id.tv_first_complete_time).setText(item.getUpdateDate());

        // 名字
        holder.getTextView(R.id.tv_name).setText(item.getName());

    }
}
