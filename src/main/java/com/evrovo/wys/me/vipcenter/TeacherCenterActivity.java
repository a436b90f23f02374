/*
 * Member-center screen for the teacher layout, built in initData from the session user. It shows
 * the name, photo and validity, then shows either an open-membership block or a user-info block
 * depending on isVIP. Below that, a single-column list with 1dp gray dividers presents three fixed
 * privilege modules, each with a name and a description.
 */
package com.evrovo.wys.me.vipcenter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovo.wys.R;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.model.User;
import com.evrovo.wys.framework.utils.ToastUtils;
import com.evrovo.wys.framework.utils.image.ImageLoader2;
import com.evrovo.wys.framework.widget.rview.DividerItemDecoration;
import com.evrovo.wys.framework.widget.rview.MRecyclerView;
import com.evrovo.wys.framework.widget.rview.MyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class TeacherCenterActivity extends BaseActivity implements View.OnClickListener{

    public static Intent newIntent(Context context){
        Intent intent = new Intent(context, TeacherCenterActivity.class);
        return intent;
    }

    private MRecyclerView mRecyclerView;
    private TeacherCenterAdapter mAdpater;
    private User mUser;

    private ImageView userImage, vipSign;
    private TextView tvName, vipValidity;
    private RelativeLayout rlOpenVip, rlUserInfo;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_teacher_center;
    }

    @Override
    protected void initView() {
        setToolBarTitle("会员中心");
        userImage = getImageView(R.id.iv_user_image);
        tvName = getTextView(R.id.tv_name);
        vipValidity = getTextView(R.id.tv_vip_validity);
        vipValidity.setOnClickListener(this);
        mRecyclerView = getMRecyclerView(R.id.recyclerview);
        rlUserInfo = getRelativeLayout(R.id.rl_user_info);
        rlOpenVip = getRelativeLayout(R.id.rl_open_vip);
        vipSign = getImageView(R.id.iv_vip_sign);
    }

    @Override
    protected void initData() {
        mUser = UserSession.getUser();
        tvName.setText(mUser.getName());
        ImageLoader2.load(this, userImage, mUser.getPhoto());
        // Set before the membership check, so getVipValidity is shown as it is, even when the user
        // is not a member.
        vipValidity.setText( "VIP会员" + mUser.getVipValidity() + "到期");

        // Exactly one of rlOpenVip and rlUserInfo is visible. Non-members get the open block with
        // no badge; members get the user-info block with the badge.
        if(!mUser.isVIP()){
            vipSign.setVisibility(View.GONE);
            rlOpenVip.setVisibility(View.VISIBLE);
            rlUserInfo.setVisibility(View.GONE);
        }else {
            vipSign.setVisibility(View.VISIBLE);
            rlOpenVip.setVisibility(View.GONE);
            rlUserInfo.setVisibility(View.VISIBLE);
        }

        mRecyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        // The divider height is 1dp converted to pixels for this screen's density, colored gray1.
        mRecyclerView.addItemDecoration(new DividerItemDecoration( this, 0,
                ToastUtils.dpToPx(this, 1), ContextCompat.getColor(this, R.color.gray1)));
        List<VipItem> list = new ArrayList<VipItem>();
        // Builds exactly three items because TeacherCenterAdapter indexes a three-entry icon array
        // by position, so a fourth item would index past that array. Index 0, index 1 and the last
        // index map to the three modules in that order.
        for (int i = 0; i < 3; i++) {
            VipItem vipItem = new VipItem();
            if(i == 0){
                vipItem.setModuleName("教材同步单词、词库");
                vipItem.setModuleContent("享受所有单词听写、听力训练、趣味练习资源，听说读写，同步课本。");
            }else if(i == 1){
                vipItem.setModuleName("深度学习资料、题库");
                vipItem.setModuleContent("享受小升初专区所有资源，海量试题精准强化。");
            }else {
                vipItem.setModuleName("课外资料免费用");
                vipItem.setModuleContent("享受每日一句、字母拼读和绘本阅读所有资源，不用花钱也可以看。");
            }

            list.add(vipItem);
        }
        mAdpater = new TeacherCenterAdapter(this, list);
        mRecyclerView.setAdapter(mAdpater);
    }
}
