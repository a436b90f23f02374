/*
 * Binds the teacher privilege modules to rows. Each row's title color and icon are chosen by its
 * position, not by the item's content, while the name and description come from the item.
 */
package com.evrovo.wys.me.vipcenter;

import android.content.Context;

import com.evrovo.wys.R;
import com.evrovo.wys.framework.adapter.RecyclerViewHolder;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;

import java.util.List;

public class TeacherCenterAdapter extends BaseRecyclerAdapter<VipItem> {

    public TeacherCenterAdapter(Context mContext, List<VipItem> mItems) {
        super(mContext, mItems);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_teacher_vip_center;
    }

    /**
     * Icons in row order. position indexes this array directly, so the list may hold at most three
     * items.
     */
    private int[] teacherImages = {R.drawable.icon_vip_jiaoshi_tongbu, R.drawable.icon_vip_jiaoshi_tiku, R.drawable.icon_vip_jiaoshi_kewai};

    @Override
    public void bindData(RecyclerViewHolder holder, int position, VipItem item) {

        // Row 0 is green5, row 1 is orange2, and every later row is colorPrimary; the colors are
        // read from mContext's resources.
        if (position == 0) {
            holder.getTextView(R.id.tv_module_name).setTextColor(mContext.getResources().getColor(R.color.green5));
        } else if (position == 1) {
            holder.getTextView(R.id.tv_module_name).setTextColor(mContext.getResources().getColor(R.color.orange2));
        } else {
            holder.getTextView(R.id.tv_module_name).setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        }

        holder.getTextView(R.id.tv_module_name).setText(item.getModuleName());
        holder.getTextView(R.id.tv_module_name2).setText(item.getModuleContent());

        holder.getImageView(R.id.iv_module_image).setImageResource(teacherImages[position]);
    }
}
