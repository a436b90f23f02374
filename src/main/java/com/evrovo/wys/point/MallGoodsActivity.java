/*
 * Goods list for one goods type, opened from the mall home screen with a MallItem and the user's
 * point info. It loads that type's goods in pages through MallPresenter into a two-column grid. It
 * exchanges points for goods with the same balance check and dialog choice as the home screen.
 * After a successful exchange it reloads itself and sets result code 100 with the point info so
 * the caller can refresh. Pull-down reloads the first page and pull-up appends the next.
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

/**
 * 商品列表
 */
public class MallGoodsActivity extends BaseActivity<MallPresenter> implements MallView {

    /**
     * Type and point info are stored under "mallItem" and "item". initView reads both back and
     * uses the type name as the toolbar title and the type id for every goods request.
     */
    public static Intent newIntent(Context context, MallItem mallItem, SignPointInfo signPointInfo) {
        Intent intent = new Intent(context, MallGoodsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("mallItem", mallItem);
        bundle.putParcelable("item", signPointInfo);
        intent.putExtras(bundle);
        return intent;
    }

    private PullDownListView pullDownView;
    private MyRecyclerView recyclerView;
    private MallGoodsAdapter goodsAdapter;
    /**
     * Position of the last goods whose exchange button was pressed, read by showExchangeResult.
     */
    private int selectedPosition = -1;
    private MallItem mallItem;
    SignPointInfo signPointInfo;

    @Override
    protected int getLayoutId() {
        // Same layout as the mall home screen, so the balance text and exchange-log button are
        // found by the same ids.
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
                Integer type = UserSession.getUser().getType();
                // User types 4 and 2 get the special rules page, as on the home screen.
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
        mallItem = getIntent().getParcelableExtra("mallItem");
        signPointInfo = getIntent().getParcelableExtra("item");
        setToolBarTitle(mallItem.getTypeName());
        mPresenter = new MallPresenter(UserSession.getUserId(), signPointInfo, this);
        getTextView(R.id.mall_exchange_log_btn).setOnClickListener(this);
        pullDownView = ((PullDownListView) findViewById(R.id.pull_down_view));
        recyclerView = getMyRecyclerView(R.id.recyclerview);
        addListEmpty(recyclerView, null);
        // Plain two-column grid with no span lookup, so every goods item takes one cell.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));

        pullDownView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pullDownView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Pull-down waits 500 ms, then re-fetches the first page of this type's
                        // goods.
                        mPresenter.refreshGoods(mallItem.getTypeId());
                    }
                }, 500);
            }
        });

    }

    @Override
    protected void initData() {
        showLoading();
        // The balance text is refreshed on each call, which matters because showExchangeResult
        // calls initData after an exchange.
        getTextView(R.id.mall_user_point).setText("" + signPointInfo.getUserPoint());
        mPresenter.refreshGoods(mallItem.getTypeId());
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

    }

    @Override
    public void showGoods(List<GoodsItem> goodsItems) {
        pullDownView.setRefreshing(false);
        // A null first page becomes an empty grid and installs no load-more listener. A non-null
        // page enables pull-up loading of the next page after 500 ms.
        if (goodsItems == null) {
            goodsItems = new ArrayList<>();
        } else {
            pullDownView.setOnLoadListener(new PullDownListView.OnLoadListener() {
                @Override
                public void onLoad() {
                    pullDownView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPresenter.loadMoreGoods(mallItem.getTypeId());
                        }
                    }, 500);
                }
            });
        }

        // An empty header-position list is passed because this screen has no group headers.
        goodsAdapter = new MallGoodsAdapter(this, goodsItems, new ArrayList<Integer>(), new MallGoodsAdapter.MallItemListener() {
            @Override
            public void onExchangeClick(int position) {
                selectedPosition = position;
                final GoodsItem goodsItem = goodsAdapter.getItem(position);
                // Goods that cost more points than the balance only get a notice dialog.
                if (goodsItem.getPoint() > signPointInfo.getUserPoint()) {
                    MessageItem messageItem = new MessageItem();
                    messageItem.setTitle("提示");
                    messageItem.setContent("积分不足");
                    MessageDialog.show(MallGoodsActivity.this, messageItem);
                } else {
                    // Goods with a non-empty dubbing id, or the one fixed goods id, need only a
                    // confirm before exchangeGoods is called with ten empty extra arguments.
                    // Everything else goes through ShippingAddressDialog.
                    if (!TextUtils.isEmpty(goodsItem.getDubbingId()) || "ea17a19917c84186b52e9a2bc62bf809".equals(goodsItem.getId())) {
                        new android.app.AlertDialog.Builder(MallGoodsActivity.this)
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
                        ShippingAddressDialog.show(MallGoodsActivity.this, goodsItem, signPointInfo);
                    }
                }
            }

            @Override
            public void onMoreClick(int position) {

            }
        });
        recyclerView.setAdapter(goodsAdapter);
    }

    @Override
    public void showMoreGoods(List<GoodsItem> goodsItems) {
        pullDownView.setLoading(false);
        if (goodsItems == null) {
            // A null page ends paging: the load-more listener is removed and an all-loaded toast
            // is shown.
            pullDownView.setOnLoadListener(null);
            showToast("已加载全部内容");
        } else {
            for (int i = 0; i < goodsItems.size(); i++) {
                goodsAdapter.add(goodsItems.get(i));
            }
        }
    }

    @Override
    public void showProductLogs(List<ProductLogItem> productLogItems) {

    }

    @Override
    public void showMoreProductLogs(List<ProductLogItem> productLogItems) {

    }

    @Override
    public void showExchangeResult(GoodsItem goodsItem, boolean isReLogin) {
        // Goods with a dubbing id are flagged as bought on the adapter's item object; the reload
        // below then fetches the first page again.
        if (!TextUtils.isEmpty(goodsItem.getDubbingId())) {
            GoodsItem selectedItem = goodsAdapter.getItem(selectedPosition);
            selectedItem.setDubbinghasBuy(true);
        }
        // Reloading refreshes the balance text and the first page of goods.
        initData();
        showToast("兑换成功");

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("item", signPointInfo);
        intent.putExtras(bundle);
        // Result code 100 with the point info under "item" is what MallActivity.onActivityResult
        // handles to rebuild its presenter and reload.
        setResult(100, intent);

        // A required re-login clears the login state and tracked activities and opens the login
        // screen.
        if (isReLogin) {
            LoadingHelper.setLoginState(this, false);
            ActivityCollector.INSTANCE.clear();
            startActivity(new Intent(MallGoodsActivity.this, ManyLoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
    }

    @Override
    public void showShippingInfo(ShippingInfo shippingInfo) {

    }

    @Override
    public void showError(HttpErrorItem httpErrorItem) {
        // Both indicators are reset since either a refresh or a load-more may have been in
        // progress.
        pullDownView.setRefreshing(false);
        pullDownView.setLoading(false);
        showToast(httpErrorItem.getMsg());
    }
}
