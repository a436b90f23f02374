/*
 * Renders the outer list of the profile screen, picking each row's layout from that item's own
 * view type. It fills the header row with the user's name, type tag, points and photo, and nests a
 * ProfileMenuAdapter inside the type-4 row. The header bind stores the points in a field, and the
 * later menu bind passes that field into the nested adapter, so the header must bind before the
 * menu row. It does when it sits above it. updateItem forwards new points to the latest nested
 * adapter, and menu clicks reach ProfileEventListener with both the outer and the inner position.
 */
package com.evrovo.wys.main.profile;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.evrovo.wys.R;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.framework.adapter.RecyclerViewHolder;
import com.evrovo.wys.framework.model.User;
import com.evrovo.wys.framework.utils.ToastUtils;
import com.evrovo.wys.framework.utils.image.ImageLoader2;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.wys.framework.widget.rview.DividerItemDecoration;
import com.evrovo.wys.framework.widget.rview.MRecyclerView;
import com.evrovo.wys.framework.widget.rview.MyLinearLayoutManager;
import com.evrovo.wys.main.model.listener.ProfileEventListener;

import java.util.List;

/**
 * 个人中心的Adapter，按条目类型展示头部和菜单列表。
 * <p>
 * 菜单子项被点击时，会把所在分类的位置和子项的位置一起传给{@link ProfileEventListener}
 */
public class ProfileCategoryAdapter extends BaseRecyclerAdapter<ProfileCategoryItem> {
    /**
     * 菜单分割线的高度和颜色
     */
    private int dividerHeight, dividerColor;
    private double padding;
    /**
     * Nested adapter made by the latest type-4 bind. While it is null, updateItem only updates the
     * outer row.
     */
    private ProfileMenuAdapter menuAdapter;
    /**
     * Points copied from the header item during its bind and handed to each new nested adapter.
     */
    private int point;
    /**
     * Read from UserSession once, at construction. The header's type tag uses it, while the name
     * and photo come from the item's own user.
     */
    private final User user;

    @Override
    public void update(int position, ProfileCategoryItem o) {
        updateItem(position, o);
    }

    /**
     * Updates the outer row, then pushes that item's points into the nested menu adapter so the
     * menu's points entry matches. Example: updateItem(0, header with point 120) ends by calling
     * menuAdapter.updatePoint(120).
     */
    public void updateItem(int position, ProfileCategoryItem object) {
        super.update(position, object);

        if (menuAdapter != null) {
            menuAdapter.updatePoint(object.getPoint());
        }
    }

    private ProfileEventListener listener;

    public ProfileCategoryAdapter(Context context, List<ProfileCategoryItem> data, ProfileEventListener listener) {
        super(context, data);
        this.listener = listener;
        // Pixel sizes are converted from dp once here, so each bind reuses them.
        dividerHeight = ToastUtils.dpToPx(context, 1);
        padding = ToastUtils.dpToPx(context, 10);
        dividerColor = ContextCompat.getColor(context, R.color.gray1);
        this.user = UserSession.getUser();
    }


    @Override
    public int getItemLayoutId(int viewType) {
        int res = 0;
        // Types -1 and -2 are spacer rows and 2 is the header. Every other type, including 3 and
        // the menu type 4, shares book_item_template.
        switch (viewType) {
            case -1:
                res = R.layout.list_segment_item;
                break;
            case -2:
                res = R.layout.list_padding_line_item;
                break;
            case 2:
                res = R.layout.profile_header;
                break;
            default:
                res = R.layout.book_item_template;
        }
        return res;
    }

    @Override
    public int getItemViewType(int position) {
        // With no data the base class decides the type. Otherwise each row's type comes from its
        // item, so the values the fragment builds drive both layout and binding.
        return mData.size() > 0 ? mData.get(position).getItemViewType() : super.getItemViewType(position);
    }

    @Override
    public void bindData(final RecyclerViewHolder holder, final int position, final ProfileCategoryItem item) {
        // Only types 2 and 4 are filled. Type 3 and the spacer rows keep their layout as inflated.
        switch (getItemViewType(position)) {
            case 2:
                holder.getTextView(R.id.login_name_tv).setText(item.getUser().getName());
                holder.getView(R.id.rl_user).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 个人资料
                        listener.onSettingItemClick(1);
                    }
                });
                holder.getView(R.id.rl_setting).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 设置
                        listener.onSettingItemClick(0);
                    }
                });


                //用户类型标签
                if (user.getType() == 4 || user.getType() == 2) {
                    holder.getImageView(R.id.user_id).setImageResource(R.drawable.tag_jiaoshi);
                } else {
                    holder.getImageView(R.id.user_id).setImageResource(R.drawable.tag_xuesheng);
                }
                //积分
                point = item.getPoint();
                holder.getTextView(R.id.user_point).setText("积分：" + point);
                //设置头像
                ImageLoader2.load(mContext, holder.getImageView(R.id.photo), item.getUser().getPhoto());
                break;
            case 4:
                MRecyclerView rv = (MRecyclerView) holder.getView(R.id.recyclerview);
                // 分割线
                if (rv.getTag(R.id.recyclerview) == null) {
                    rv.addItemDecoration(new DividerItemDecoration(mContext, 0, dividerHeight, dividerColor));
                    rv.setTag(R.id.recyclerview, Boolean.TRUE);
                }
                // A fresh nested adapter is built on every bind, and the field keeps only the
                // latest one for updateItem.
                menuAdapter = new ProfileMenuAdapter(mContext, item.getMenuItemList(), point, user);
                rv.setLayoutManager(new MyLinearLayoutManager(mContext));
                menuAdapter.setOnItemClickListener(new ItemClickListener() {
                    @Override
                    public void onItemClick(View v, int layoutPosition) {
                        // position is the outer index of the menu row and layoutPosition the index
                        // inside the menu. For example, (3, 2) is the third entry of a menu at
                        // outer row 3.
                        listener.onCategoryItemClick(position, layoutPosition);
                    }
                });
                rv.setAdapter(menuAdapter);
                break;
            default:
                break;
        }
    }
}
