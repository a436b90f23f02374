/*
 * Shows the profile screen as a pull-to-refresh list whose rows are built here: a header with user
 * and points, a type-3 row, a spacer, and one nested menu whose entries open other screens. Points
 * come from the hosting MainActivity. Building rows or pulling to refresh asks it to
 * refreshPoints, and updateSignPoint stores the answer and pushes it into the header and the
 * menu's points entry. Menu clicks are dispatched by entry id. Returning from the user-info screen
 * reloads the header's user from UserSession. The host must be a MainActivity, because several
 * paths cast to it.
 */
package com.evrovo.wys.main.profile;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.evrovo.wys.R;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.framework.base.BaseFragment;
import com.evrovo.wys.framework.model.User;
import com.evrovo.wys.framework.widget.rview.MRecyclerTipsItem;
import com.evrovo.wys.framework.widget.rview.MRecyclerView;
import com.evrovo.wys.framework.widget.rview.MyLinearLayoutManager;
import com.evrovo.wys.framework.widget.rview.RecyclerTipsListener;
import com.evrovo.wys.main.MainActivity;
import com.evrovo.wys.main.model.listener.ProfileEventListener;
import com.evrovo.wys.mall.MallBookListActivity;
import com.evrovo.wys.me.AboutActivity;
import com.evrovo.wys.me.AccountSecurityActivity;
import com.evrovo.wys.me.CustomerServiceActivity;
import com.evrovo.wys.me.SettingActivity;
import com.evrovo.wys.me.ShareActivity;
import com.evrovo.wys.me.user.UserInfoActivity;
import com.evrovo.wys.me.yetbuybook.YetBuyBookActivity;
import com.evrovo.wys.news.NewsListItem;
import com.evrovo.wys.point.MallActivity;
import com.evrovo.wys.point.SignActivity;
import com.evrovo.wys.point.model.PointRuleEnum;
import com.evrovo.wys.point.model.SignPointInfo;

import java.util.ArrayList;
import java.util.List;

public class ProfileFragment extends BaseFragment {

    private MRecyclerView recyclerView;
    private ProfileCategoryAdapter adapter;

    /**
     * Latest points info. Until updateSignPoint first runs it is null, so the header shows 0 and
     * buildCategoryItems requests points.
     */
    private SignPointInfo signPointInfo;
    /**
     * 缓存的用户对象
     */
    private User user;

    /**
     * Stops the refresh spinner and keeps the info for the exchange screen. It then sets the
     * points on the header at index 0, and ProfileCategoryAdapter.updateItem forwards the same
     * value to the menu's points entry. initViewsAndEvents must have run first, because it assigns
     * recyclerView and adapter.
     */
    public void updateSignPoint(SignPointInfo signPointInfo) {
        recyclerView.refreshComplete();
        this.signPointInfo = signPointInfo;
        // setPoint changes and returns the same header item, so update receives the object already
        // in the list.
        adapter.updateItem(0, adapter.getItem(0).setPoint(signPointInfo.getUserPoint()));

    }

    @Override
    public void setUpdatePoint(PointRuleEnum pre, int point) {
        super.setUpdatePoint(pre, point);
    }

    /**
     * 创建个人中心页面
     */
    public static Fragment newInstance() {
        return new ProfileFragment();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.simple_pulldown_recyclerview;
    }

    @Override
    protected void initViewsAndEvents(View rootView) {
        // Cached once. buildCategoryItems reads its login type to decide whether the
        // account-security entry appears.
        user = UserSession.getUser();

        findCachedView(R.id.toolbar).setVisibility(View.GONE);
        recyclerView = getMRecyclerView(R.id.recyclerview);
        recyclerView.setBackgroundResource(R.color.white);
        // A pull only asks MainActivity for points. The spinner stops when updateSignPoint or a
        // rebuild calls refreshComplete.
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setRecyclerViewListener(new RecyclerTipsListener() {
            @Override
            public void onRefresh() {
                ((MainActivity) activity).refreshPoints();
            }

            @Override
            public void onLoadMore() {
            }

            @Override
            public void TipsClick(MRecyclerTipsItem item) {
            }
        });
        // Runs after recyclerView is assigned, because initAdapter and buildCategoryItems use it.
        initAdapter();
    }

    @Override
    protected void onFirstUserVisible() {
    }

    @Override
    protected void onUserVisible() {
    }

    @Override
    protected void onUserInvisible() {
    }

    @Override
    protected void destroyViewAndThing() {
    }

    /**
     * 构建个人中心的条目列表
     */
    private List<ProfileCategoryItem> buildCategoryItems() {
        // Building rows ends any running refresh. When no points are known yet, it also asks the
        // host for them, so the header starts at 0 and changes when updateSignPoint arrives.
        recyclerView.refreshComplete();
        if (signPointInfo == null) {
            ((MainActivity) activity).refreshPoints();
        }

        // Outer rows are header 0, type-3 row 1, spacer 2 and menu 3. updateSignPoint and
        // onActivityResult rely on the header being at index 0.
        List<ProfileCategoryItem> profileCategoryItems = new ArrayList<>();

        // 个人中心头部+头像
        profileCategoryItems.add(new ProfileCategoryItem()
                .setItemViewType(2)
                .setTitle("个人中心")
                .setUser(UserSession.getUser())
                .setPoint(signPointInfo != null ? signPointInfo.getUserPoint() : 0)
        );

        // 横向排列的菜单
        profileCategoryItems.add(new ProfileCategoryItem()
                .setItemViewType(3)
                .setHorizontalItems(null)
        );

        profileCategoryItems.add(new ProfileCategoryItem()
                .setItemViewType(-1)
        );


        // 常规排列的菜单
        List<ProfileMenuItem> profileMenuItems = new ArrayList<>();
        // 已购资源
        profileMenuItems.add(new ProfileMenuItem(2, "已购资源", R.drawable.icon_ygzy).setItemViewType(1));
        // Type-1 entries are separated by type -1 spacers, which puts points at index 4: 0
        // purchased, 1 spacer, 2 book mall, 3 spacer, 4 points. ProfileMenuAdapter shows the
        // points text at that index.
        profileMenuItems.add(new ProfileMenuItem().setItemViewType(-1));
        // 图书商城
        profileMenuItems.add(new ProfileMenuItem(3, "一学书城", R.drawable.icon_yxsc).setItemViewType(1));
        profileMenuItems.add(new ProfileMenuItem().setItemViewType(-1));
        //积分
        profileMenuItems.add(new ProfileMenuItem(4, "积分", R.drawable.icon_jf).setItemViewType(1));
        //积分商城
        profileMenuItems.add(new ProfileMenuItem(5, "兑换", R.drawable.icon_dh).setItemViewType(1));
        profileMenuItems.add(new ProfileMenuItem().setItemViewType(-1));
        //账户安全
        if (TextUtils.isEmpty(user.getLoginType())) {
            // Only users with an empty login type get this entry. It comes after index 4, so the
            // points index does not move, and click handling uses ids, so shifted positions still
            // resolve.
            profileMenuItems.add(new ProfileMenuItem(6, "账户安全", R.drawable.icon_zhaq).setItemViewType(1));
        }
        //帮助与咨询
        profileMenuItems.add(new ProfileMenuItem(7, "帮助与咨询", R.drawable.icon_bzyzx).setItemViewType(1));
        //分享中心
        profileMenuItems.add(new ProfileMenuItem(8, "分享中心", R.drawable.icon_fxzx).setItemViewType(1));
        // 关于我们
        profileMenuItems.add(new ProfileMenuItem(9, "关于我们", R.drawable.icon_gywm).setItemViewType(1));
        // Every type-1 entry sits in this one menu row, so each menu click arrives with category
        // position 3.
        profileCategoryItems.add(new ProfileCategoryItem()
                .setItemViewType(4)
                .setMenuItemList(profileMenuItems));
        return profileCategoryItems;
    }

    /**
     * 初始化个人中心的Adapter
     */
    private void initAdapter() {
        recyclerView.refreshComplete();
        recyclerView.setLayoutManager(new MyLinearLayoutManager(activity));
        // Each call replaces the adapter and rebuilds every row, which also repeats the points
        // request while none are known.
        adapter = new ProfileCategoryAdapter(activity, buildCategoryItems(), new ProfileEventListener() {
            @Override
            public void onNewsItemClick(NewsListItem item) {

            }

            @Override
            public void onCategoryItemClick(int categoryPosition, int itemPosition) {
                // Only the type-4 menu row is handled, and a click is resolved by its entry's id
                // rather than its position. Example: click (3, 2) reads entry 2 of row 3, id 3,
                // and opens MallBookListActivity.
                switch (adapter.getItemViewType(categoryPosition)) {
                    case 4:
                        int id = adapter.getItem(categoryPosition).getMenuItemList().get(itemPosition).getId();
                        switch (id) {
                            case 2:
                                // 已购资源
                                startActivity(YetBuyBookActivity.newIntent(activity));
                                break;
                            case 3:
                                // 一学书城
                                startActivity(MallBookListActivity.createIntent(activity));
                                break;
                            case 5:
                                //积分兑换
                                startActivity(MallActivity.newIntent(activity, signPointInfo));
                                break;
                            case 4:
                                //积分签到
                                startActivity(SignActivity.createIntent(activity, null));
                                break;
                            case 7:
                                //帮助与咨询
                                startActivity(CustomerServiceActivity.newIntent(activity));
                                break;
                            case 9:
                                // 关于我们
                                startActivity(AboutActivity.createIntent(activity));
                                break;
                            case 8:
                                //分享中心
                                startActivity(ShareActivity.newIntent(activity));
                                break;
                            case 6:
                                //账户安全
                                startActivity(AccountSecurityActivity.createIntent(activity));
                                break;
                            // Any id without a case lands here and opens nothing.
                            default:
                                break;
                        }
                        break;
                }
            }


            @Override
            public void onRefreshRequested(int reloadIndex) {
                // Rebuilds the whole list rather than reloading only reloadIndex.
                initAdapter();
            }

            @Override
            public void onSettingItemClick(int i) {
                // 0 comes from the header's settings area and 1 from its user area. The user-info
                // screen starts for result with code 20, so its return refreshes the header.
                if (i == 0) {
                    // 设置
                    startActivity(SettingActivity.newIntent(activity));
                } else if (i == 1) {
                    startActivityForResult(UserInfoActivity.newIntent(activity), 20);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 20 reloads the header's user whatever the result code, so changes made in the
        // user-info screen show on return.
        switch (requestCode) {
            case 20:
                adapter.updateItem(0, adapter.getItem(0).setUser(UserSession.getUser()));
                break;
        }
    }
}
