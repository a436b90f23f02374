/*
 * Points mall home screen: it shows the user's point balance, loads goods grouped by type through
 * MallPresenter, and lets the user exchange points for goods. The presenter calls back into the
 * MallView methods. showMallItems flattens the groups into header rows plus at most five goods per
 * group, in a two-column grid where headers span both columns. An exchange goes through
 * confirmExchange, which checks the balance and picks a confirm dialog or the shipping-address
 * dialog, and showExchangeResult updates the screen afterwards. A result from the per-type goods
 * screen rebuilds the presenter and reloads.
 */
package com.evrovo.wys.point;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.evrovo.wys.LoadingHelper;
import com.evrovo.wys.R;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.base.ManyLoginActivity;
import com.evrovo.wys.base.WebViewActivity;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.base.HttpErrorItem;
import com.evrovo.wys.framework.model.BaseModel;
import com.evrovo.wys.framework.utils.ActivityCollector;
import com.evrovo.wys.framework.widget.MyRecyclerView;
import com.evrovo.wys.framework.widget.PullDownListView;
import com.evrovo.wys.framework.widget.rview.DividerItemDecoration;
import com.evrovo.wys.message.MessageDialog;
import com.evrovo.wys.message.MessageItem;
import com.evrovo.wys.point.model.GoodsItem;
import com.evrovo.wys.point.model.MallItem;
import com.evrovo.wys.point.model.MallPresenter;
import com.evrovo.wys.point.model.MallView;
import com.evrovo.wys.point.model.ProductLogItem;
import com.evrovo.wys.point.model.ShippingInfo;
import com.evrovo.wys.point.model.SignPointInfo;

import java.util.ArrayList;
import java.util.List;

public class MallActivity extends BaseActivity<MallPresenter> implements MallView {


    /**
     * The point info is stored under the key "item", which initView reads back; the optional
     * "goodsItem" extra that initView also reads is not set here.
     */
    public static Intent newIntent(Context context, SignPointInfo signPointInfo) {
        Intent intent = new Intent(context, MallActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("item", signPointInfo);
        intent.putExtras(bundle);
        return intent;
    }

    private PullDownListView pullDownView;
    private MyRecyclerView recyclerView;
    private MallGoodsAdapter goodsAdapter;
    /**
     * Adapter position of the goods whose exchange button was last pressed; it is -1 until
     * onExchangeClick runs and is read back in showExchangeResult.
     */
    private int selectedPosition = -1;
    /**
     * Flat-list positions of the group header rows, shared by the grid's span lookup and the
     * adapter so both agree on which rows are headers.
     */
    private List<Integer> groupHeaderPositions = new ArrayList<>();
    /**
     * Groups from the last load with empty groups removed; onMoreClick looks groups up in this
     * list by position.
     */
    private List<MallItem> mallItems = new ArrayList<>();
    SignPointInfo signPointInfo;
    GoodsItem goodsItem;


    @Override
    protected int getLayoutId() {
        return R.layout.mall_activity;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_point, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.menu_item_point:
                String url;
                // User types 4 and 2 get the special points-rule page; every other type gets the
                // standard one.
                Integer type = UserSession.getUser().getType();
                if (type == 4 || type == 2) {
                    url = BaseModel.getSpecialPointRuleUrl();
                } else {
                    url = BaseModel.getPointRuleUrl();
                }
                startActivity(WebViewActivity.newIntent(this, "积分规则", url, false, true, -1));
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void initView() {
        signPointInfo = getIntent().getParcelableExtra("item");
        // Optional goods to exchange straight away; initData consumes it once.
        goodsItem = getIntent().getParcelableExtra("goodsItem");
        setToolBarTitle("积分商城");
        // The presenter is bound to the current user id and the point info from the intent;
        // onActivityResult replaces it when new point info comes back.
        mPresenter = new MallPresenter(UserSession.getUserId(), signPointInfo, this);
        recyclerView = getMyRecyclerView(R.id.recyclerview);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0));
        addListEmpty(recyclerView, null);
        getTextView(R.id.mall_exchange_log_btn).setOnClickListener(this);


        pullDownView = ((PullDownListView) findViewById(R.id.pull_down_view));
        pullDownView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pullDownView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // After 500 ms the whole screen reloads; the spinner is cleared later by
                        // showMallItems or showError.
                        initData();
                    }
                }, 500);
            }
        });

    }

    @Override
    protected void initData() {
        // The balance text is set only when point info was passed in.
        if (signPointInfo != null)
            getTextView(R.id.mall_user_point).setText("" + signPointInfo.getUserPoint());
        mPresenter.loadMallItems();
        if (goodsItem != null) {
            confirmExchange(goodsItem);
            // Cleared after use so that a later pull-to-refresh, which calls initData again, does
            // not reopen the exchange dialog.
            goodsItem = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 100 is what MallGoodsActivity sets after a successful exchange, with updated
        // point info under "item"; any other result is ignored.
        switch (resultCode) {
            case 100:
                SignPointInfo signPointInfo = data.getParcelableExtra("item");
                this.signPointInfo = signPointInfo;
                // The presenter is rebuilt with the returned point info before the screen reloads
                // and the points refresh is broadcast.
                mPresenter = new MallPresenter(UserSession.getUserId(), signPointInfo, this);
                initData();
                sendRefreshBroadcast();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mall_exchange_log_btn:
                startActivity(MallExchangeLogActivity.newIntent(this, signPointInfo));
                break;
        }
    }

    @Override
    public void showMallItems(List<MallItem> mallItems) {
        pullDownView.setRefreshing(false);
        this.mallItems = mallItems;
        groupHeaderPositions.clear();
        /*
          生成组头标志，并以组的形式加载数据
         */
        List<GoodsItem> goodsItems = new ArrayList<>();
        // Empty groups are removed in place; stepping i back keeps the next group, which has
        // shifted into slot i, from being skipped.
        for (int i = 0; i < this.mallItems.size(); i++) {
            MallItem mallItem = this.mallItems.get(i);
            if (mallItem.getGoods().size() == 0) {
                this.mallItems.remove(i);
                i--;
                continue;
            }

            // Each kept group first adds a header row: a GoodsItem carrying only the type name,
            // whose flat position is recorded as a header.
            GoodsItem goodsItem = new GoodsItem();
            goodsItem.setName(mallItem.getTypeName());
            goodsItems.add(goodsItem);
            groupHeaderPositions.add(goodsItems.size() - 1);


            // At most five goods per group are added (j = 0 to 4). For example, groups of 7 and 3
            // goods give a header at 0, goods at 1 to 5, a header at 6 and goods at 7 to 9, so the
            // header list is [0, 6].
            for (int j = 0; j < mallItem.getGoods().size(); j++) {
                if (j > 4) break;
                goodsItems.add(mallItem.getGoods().get(j));
            }
        }

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Header rows take both columns and goods rows take one, so goods appear two per
                // row under each header.
                return groupHeaderPositions.contains(position) ? 2 : 1;
            }
        });


        recyclerView.setLayoutManager(gridLayoutManager);
        // A new layout manager and adapter are set on every load, so a refresh replaces the whole
        // grid.
        goodsAdapter = new MallGoodsAdapter(this, goodsItems, groupHeaderPositions, itemClickListener);
        recyclerView.setAdapter(goodsAdapter);
    }

    @Override
    public void showGoods(List<GoodsItem> goodsItems) {

    }

    @Override
    public void showMoreGoods(List<GoodsItem> goodsItems) {

    }

    @Override
    public void showProductLogs(List<ProductLogItem> productLogItems) {

    }

    @Override
    public void showMoreProductLogs(List<ProductLogItem> productLogItems) {

    }

    private MallGoodsAdapter.MallItemListener itemClickListener = new MallGoodsAdapter.MallItemListener() {
        @Override
        public void onExchangeClick(int position) {
            // Remembered so that showExchangeResult can mark this same row as bought.
            selectedPosition = position;
            GoodsItem goodsItem = goodsAdapter.getItem(position);
            confirmExchange(goodsItem);
        }

        @Override
        public void onMoreClick(int position) {
            MallItem mallItem = mallItems.get(position);
            startActivityForResult(MallGoodsActivity.newIntent(MallActivity.this, mallItem, signPointInfo), 0);
        }
    };

    @Override
    public void showExchangeResult(GoodsItem goodsItem, boolean isReLogin) {
        getTextView(R.id.mall_user_point).setText("" + signPointInfo.getUserPoint());
        // Only goods with a non-empty dubbing id are marked as bought and updated in the adapter.
        if (!TextUtils.isEmpty(goodsItem.getDubbingId())) {
            GoodsItem selectedItem = goodsAdapter.getItem(selectedPosition);
            selectedItem.setDubbinghasBuy(true);
            goodsAdapter.update(selectedPosition, selectedItem);
        }
        sendRefreshBroadcast();
        showToast("兑换成功");
        // When the presenter reports that a re-login is needed, the stored login state is cleared,
        // tracked activities are cleared through ActivityCollector, and the login screen is
        // opened.
        if (isReLogin) {
            LoadingHelper.setLoginState(this, false);
            ActivityCollector.INSTANCE.clear();
            startActivity(new Intent(MallActivity.this, ManyLoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }

    }

    @Override
    public void showShippingInfo(ShippingInfo shippingInfo) {

    }

    @Override
    public void showError(HttpErrorItem httpErrorItem) {
        pullDownView.setRefreshing(false);
        showToast(httpErrorItem.getMsg());
    }

    private void confirmExchange(final GoodsItem goodsItem) {
        // The balance check is skipped when no point info was passed; otherwise goods that cost
        // more points than the user has only get a notice dialog.
        if (signPointInfo != null && goodsItem.getPoint() > signPointInfo.getUserPoint()) {
            MessageItem messageItem = new MessageItem();
            messageItem.setTitle("提示");
            messageItem.setContent("积分不足");
            MessageDialog.show(this, messageItem);
        } else {
            // Goods with a non-empty dubbing id, or this one fixed goods id, are exchanged after a
            // simple confirm dialog, with all ten extra arguments empty. Any other goods go
            // through ShippingAddressDialog.
            if (!TextUtils.isEmpty(goodsItem.getDubbingId()) || "ea17a19917c84186b52e9a2bc62bf809".equals(goodsItem.getId())) {
                new android.app.AlertDialog.Builder(this)
                        .setTitle("确认操作")
                        .setMessage("是否确认兑换？")
                        .setPositiveButton("兑换", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mPresenter.exchangeGoods(goodsItem, "", "", "", "", "", "", "", "", "", "");
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();
            } else {
                ShippingAddressDialog.show(this, goodsItem, signPointInfo);
            }
        }
    }

    /**
     * 发送广播，刷新积分
     */
    private void sendRefreshBroadcast() {
        // Implicit broadcast with only an action set, so any receiver registered for that action
        // can refresh its points display.
        Intent intent = new Intent();
        intent.setAction("RECEIVER_REFRESH_POINT");
        sendBroadcast(intent);
    }
}
