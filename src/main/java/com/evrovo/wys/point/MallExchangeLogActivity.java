/*
 * Exchange history screen: it pages through the user's product logs via MallPresenter and shows
 * them in a list. A refresh rebuilds the adapter from the first page, and each non-null first page
 * installs a load-more listener. showMoreProductLogs appends later pages until a null page ends
 * paging. Errors clear both the refresh and load-more indicators.
 */
package com.evrovo.wys.point;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;

import com.evrovo.wys.R;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.base.HttpErrorItem;
import com.evrovo.wys.framework.widget.MyRecyclerView;
import com.evrovo.wys.framework.widget.PullDownListView;
import com.evrovo.wys.framework.widget.rview.DividerItemDecoration;
import com.evrovo.wys.framework.widget.rview.MyLinearLayoutManager;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.point.model.GoodsItem;
import com.evrovo.wys.point.model.MallItem;
import com.evrovo.wys.point.model.MallPresenter;
import com.evrovo.wys.point.model.MallView;
import com.evrovo.wys.point.model.ProductLogItem;
import com.evrovo.wys.point.model.ShippingInfo;
import com.evrovo.wys.point.model.SignPointInfo;

import java.util.ArrayList;
import java.util.List;

public class MallExchangeLogActivity extends BaseActivity<MallPresenter> implements MallView {

    public static Intent newIntent(Context context, SignPointInfo signPointInfo) {
        Intent intent = new Intent(context, MallExchangeLogActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("item", signPointInfo);
        intent.putExtras(bundle);
        return intent;
    }

    private PullDownListView pullDownView;
    private MyRecyclerView recyclerView;
    private ProductLogAdapter exchangeLogAdapter;
    SignPointInfo signPointInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.mall_exchange_log_activity;
    }

    @Override
    protected void initView() {
        // The key "item" matches what newIntent writes.
        signPointInfo = getIntent().getParcelableExtra("item");
        setToolBarTitle("兑换记录");
        mPresenter = new MallPresenter(UserSession.getUserId(), signPointInfo, this);
        pullDownView = ((PullDownListView) findViewById(R.id.pull_down_view));
        recyclerView = getMyRecyclerView(R.id.recyclerview);
        addListEmpty(recyclerView, null);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0));

        pullDownView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pullDownView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Re-fetches the first page 500 ms after the pull; showProductLogs or
                        // showError then stops the spinner.
                        mPresenter.refreshProductLogs();
                    }
                }, 500);
            }
        });

    }

    @Override
    protected void initData() {
        showLoading();
        mPresenter.refreshProductLogs();
    }

    @Override
    public void showMallItems(List<MallItem> mallItems) {

    }

    @Override
    public void showGoods(List<GoodsItem> goodsItems) {

    }

    @Override
    public void showMoreGoods(List<GoodsItem> goodsItems) {

    }

    @Override
    public void showProductLogs(List<ProductLogItem> productLogItems) {
        pullDownView.setRefreshing(false);
        // A null first page is shown as an empty list, and no load-more listener is installed by
        // this call.
        if (productLogItems == null) {
            productLogItems = new ArrayList<>();
        } else {
            // With data present, pulling up waits 500 ms and then asks the presenter for the next
            // page, which arrives in showMoreProductLogs.
            pullDownView.setOnLoadListener(new PullDownListView.OnLoadListener() {
                @Override
                public void onLoad() {
                    pullDownView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPresenter.loadMoreProductLogs();
                        }
                    }, 500);
                }
            });
        }
        // A fresh adapter replaces the old one, dropping any pages appended before this refresh.
        exchangeLogAdapter = new ProductLogAdapter(this, productLogItems);
        recyclerView.setAdapter(exchangeLogAdapter);
    }

    @Override
    public void showMoreProductLogs(List<ProductLogItem> productLogItems) {
        pullDownView.setLoading(false);
        // A null page marks the end: the load-more listener is removed and the user is told that
        // all records are loaded.
        if (productLogItems == null) {
            pullDownView.setOnLoadListener(null);
            showToast("已加载全部记录");
        } else {
            // Items are appended one at a time to the existing adapter.
            for (int i = 0; i < productLogItems.size(); i++) {
                exchangeLogAdapter.add(productLogItems.get(i));
            }
        }
    }

    @Override
    public void showExchangeResult(GoodsItem goodsItem, boolean isReLogin) {

    }

    @Override
    public void showShippingInfo(ShippingInfo shippingInfo) {

    }

    @Override
    public void showError(HttpErrorItem httpErrorItem) {
        // Both indicators are reset because the error may follow either a refresh or a load-more
        // request.
        pullDownView.setRefreshing(false);
        pullDownView.setLoading(false);
        showToast(httpErrorItem.getMsg());
    }
}
