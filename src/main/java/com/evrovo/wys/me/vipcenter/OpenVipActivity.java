/*
 * Membership purchase screen. It shows the signed-in user's name, photo and membership state, asks
 * VipCenterPresenter for the price list, and lists each plan; tapping a plan opens VipPayActivity
 * for a result. The activity acts as the presenter's view, so the list arrives through
 * setVipPriceListData, where the adapter is created and attached.
 */
package com.evrovo.wys.me.vipcenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovo.wys.R;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.base.HttpErrorItem;
import com.evrovo.wys.framework.model.User;
import com.evrovo.wys.framework.utils.image.ImageLoader2;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.wys.framework.widget.rview.MRecyclerView;
import com.evrovo.wys.framework.widget.rview.MyLinearLayoutManager;

import java.util.List;

public class OpenVipActivity extends BaseActivity implements View.OnClickListener, IVipCenterView {

    /**
     * Used both as the request code for VipPayActivity and as the result code that makes this
     * screen close.
     */
    public static final int REQUEST_CODE_BUY_VIP = 100;

    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, OpenVipActivity.class);
        return intent;
    }
    private MRecyclerView mRecyclerView;
    private OpenVipAdapter mAdpater;
    private User mUser;

    private ImageView userImage;
    private TextView tvName, vipValidity;

    private VipCenterPresenter mPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_open_vip;
    }

    @Override
    protected void initView() {
        setToolBarTitle("会员中心");
        mRecyclerView = getMRecyclerView(R.id.recyclerview);
        userImage = getImageView(R.id.iv_user_image);
        tvName = getTextView(R.id.tv_name);
        vipValidity = getTextView(R.id.tv_vip_validity);
    }

    @Override
    protected void initData() {
        mUser = UserSession.getUser();
        mPresenter = new VipCenterPresenter(this);
        mPresenter.loadVipPriceList();
        tvName.setText(mUser.getName());
        ImageLoader2.load(this, userImage, mUser.getPhoto());
        // Any non-empty validity string is shown as an expired membership, and an empty or null
        // one as never having been a member. This screen does not consult isVIP.
        vipValidity.setText(TextUtils.isEmpty(mUser.getVipValidity()) ? "您还不是VIP会员" : "您的会员已到期");

        mRecyclerView.setLayoutManager(new MyLinearLayoutManager(this));
    }

    @Override
    public void setVipPriceListData(final List<VipPriceBean> data) {
        mAdpater = new OpenVipAdapter(this, data);
        mAdpater.setOnItemClickListener(new BaseRecyclerAdapter.ItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // Passes the tapped plan's Android price and effective time as strings, plus its
                // id. Because data is final, the listener reads the same list the adapter shows.
                startActivityForResult(VipPayActivity.newIntent(OpenVipActivity.this, String.valueOf(data.get(position).getAndroidPrice()), data.get(position).getEffectiveTime() + "", data.get(position).getId()),
                        REQUEST_CODE_BUY_VIP);
            }
        });
        mRecyclerView.setAdapter(mAdpater);
    }

    @Override
    public void setVipError(HttpErrorItem item) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checks resultCode against REQUEST_CODE_BUY_VIP (100). When the payment screen returns
        // that code, this screen finishes too.
        if (resultCode == REQUEST_CODE_BUY_VIP) {
            finish();
        }
    }
}
