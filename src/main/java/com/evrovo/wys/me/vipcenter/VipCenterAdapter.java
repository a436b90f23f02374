/*
 * Binds VipItem rows into item_vip_center cells for a RecyclerView. The final row is drawn as a
 * "more" cell, and every other row is drawn as an icon chosen by its position. The icon set and
 * the "new" tag drawable both depend on whether the signed-in user is a VIP, read from UserSession
 * at bind time, so rebinding after the flag changes swaps the artwork.
 */
package com.evrovo.wys.me.vipcenter;

import android.content.Context;
import android.view.View;

import com.evrovo.wys.R;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.framework.adapter.RecyclerViewHolder;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;

import java.util.List;

public class VipCenterAdapter extends BaseRecyclerAdapter<VipItem> {
    /**
     * Icons for non-VIP users. The adapter indexes this array and imagesVip by row position, so
     * entry i belongs to row i and both arrays keep the same order.
     */
    private int imagesNoVip[]={R.drawable.icon_unvip_dctx,R.drawable.icon_unvip_tlxl,R.drawable.icon_unvip_qwlx,R.drawable.icon_unvip_mryj,R.drawable.icon_unvip_hbyd,
            R.drawable.icon_unvip_xsc,R.drawable.icon_unvip_zmpd};
    private int imagesVip[]={R.drawable.icon_vip_dctx,R.drawable.icon_vip_tlxl,R.drawable.icon_vip_qwlx,R.drawable.icon_vip_mtyj,R.drawable.icon_vip_hbyd,
            R.drawable.icon_vip_xsc,R.drawable.icon_vip_zmpd};

    public VipCenterAdapter(Context context, List<VipItem> mData) {
        super(context, mData);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_vip_center;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, int position, VipItem item) {
        // the last item only shows the "more" text
        if(position == mData.size() - 1){
            holder.getImageView(R.id.iv_new_privilege).setVisibility(View.GONE);
            holder.getImageView(R.id.iv_module_image).setVisibility(View.GONE);
            holder.getTextView(R.id.tv_more_content).setVisibility(View.VISIBLE);
        }
        else {
            holder.getImageView(R.id.iv_module_image).setVisibility(View.VISIBLE);
            holder.getTextView(R.id.tv_more_content).setVisibility(View.GONE);

            // Read on every bind rather than cached, so each icon follows the current session
            // state.
            boolean isVip = UserSession.getUser().isVIP();

            holder.getImageView(R.id.iv_module_image).setImageResource(isVip? imagesVip[position]: imagesNoVip[position]);

            // Recycled holders may still show a tag from an earlier row, so the tag view is
            // explicitly hidden for rows without a new privilege.
            holder.getImageView(R.id.iv_new_privilege).setVisibility(item.isNewPrivilege()? View.VISIBLE:View.GONE);
            if (item.isNewPrivilege()){
                holder.getImageView(R.id.iv_new_privilege).setImageResource(isVip? R.drawable.tag_new:R.drawable.tag_new_un);
            }
        }
    }
}
