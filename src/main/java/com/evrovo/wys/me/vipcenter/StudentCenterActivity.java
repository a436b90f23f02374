/*
 * Member-center screen whose content is rebuilt from the session user on every onResume. It shows
 * the name and photo, chooses between a buy or renew button and a membership badge, and fills a
 * three-column grid with eight privilege items, the first three flagged as new.
 */
package com.evrovo.wys.me.vipcenter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovo.wys.R;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.model.User;
import com.evrovo.wys.framework.utils.image.ImageLoader2;
import com.evrovo.wys.framework.widget.rview.MRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class StudentCenterActivity extends BaseActivity implements View.OnClickListener {

    public static Intent newIntent(Context context){
        Intent intent = new Intent(context, StudentCenterActivity.class);
        return intent;
    }

    private MRecyclerView mRecyclerView;
    private VipCenterAdapter mAdpater;
    private User mUser;

    private ImageView userImage, vipSign;
    private TextView tvName, buyVip, vipValidity, vipPrivilege;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_student_center;
    }

    @Override
    protected void initView() {
        setToolBarTitle("会员中心");
        userImage = getImageView(R.id.iv_user_image);
        tvName = getTextView(R.id.tv_name);
        buyVip = getTextView(R.id.tv_buy_vip);
        vipValidity = getTextView(R.id.tv_vip_validity);
        vipSign = getImageView(R.id.iv_vip_sign);
        vipPrivilege = getTextView(R.id.tv_vip_privilege);
        buyVip.setOnClickListener(this);
        mRecyclerView = getMRecyclerView(R.id.recyclerview);
    }

    @Override
    protected void initData() {

    }

    /**
     * setUserInfo runs here rather than in initData, so each return to this screen reads
     * UserSession again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setUserInfo();
    }

    private void setUserInfo() {
        mUser = UserSession.getUser();
        tvName.setText(mUser.getName());
        ImageLoader2.load(this, userImage, mUser.getPhoto());
        // Non-members see the buy button and no badge. For them, a non-empty validity means the
        // membership has lapsed, so the text and button switch to renewal; an empty or null
        // validity means never a member.
        if(!mUser.isVIP()){
            buyVip.setVisibility(View.VISIBLE);
            vipSign.setVisibility(View.GONE );
            vipPrivilege.setText("开通会员，即可点亮以下所有特权");
            if(!TextUtils.isEmpty(mUser.getVipValidity())){
                vipValidity.setText("您的会员到期");
                buyVip.setText("续费VIP会员");
            }else {
                vipValidity.setText("您还不是VIP会员");
                buyVip.setText("开通VIP会员");
            }
        }else {
            vipSign.setVisibility(View.VISIBLE);
            buyVip.setVisibility(View.GONE);
            vipPrivilege.setText("VIP会员特权");
            // For members the validity string is placed between fixed text, so a validity of X is
            // shown as VIP会员X到期.
            vipValidity.setText( "VIP会员" + mUser.getVipValidity() + "到期");
        }

        // A new layout manager and adapter are created on every resume; they replace the previous
        // ones rather than updating them.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        List<VipItem> list = new ArrayList<VipItem>();
        for (int i = 0; i < 8; i++) {
            VipItem vipItem = new VipItem();
            // Indices 0 to 2 are marked new, so of the eight items three carry the flag and five
            // do not.
            if (i < 3) {
                vipItem.setNewPrivilege(true);
            }
            list.add(vipItem);
        }
        mAdpater = new VipCenterAdapter(this, list);
        mRecyclerView.setAdapter(mAdpater);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Only tv_buy_vip has this activity as its click listener, so it is the only case
            // handled.
            case R.id.tv_buy_vip:
                startActivity(OpenVipActivity.newIntent(this));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
