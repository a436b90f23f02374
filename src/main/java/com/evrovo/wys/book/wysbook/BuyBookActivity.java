package com.evrovo.wys.book.wysbook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.evrovo.wys.App;
import com.evrovo.wys.R;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.base.HttpErrorItem;
import com.evrovo.wys.framework.utils.ToastUtils;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.wys.framework.widget.rview.MRecyclerTipsItem;
import com.evrovo.wys.framework.widget.rview.MRecyclerView;
import com.evrovo.wys.framework.widget.rview.MyLinearLayoutManager;
import com.evrovo.wys.framework.widget.rview.RecyclerTipsListener;
import com.evrovo.wys.me.yetbuybook.IYetBookView;
import com.evrovo.wys.me.yetbuybook.YetBookBean;
import com.evrovo.wys.me.yetbuybook.YetBookItem;
import com.evrovo.wys.me.yetbuybook.YetBookPresenter;

import java.util.ArrayList;
import java.util.List;

public class BuyBookActivity extends BaseActivity<BuyBookPresenter> implements View.OnClickListener, IBookBuyView, IYetBookView {

    private MRecyclerView mRecyclerView;
    private BuyBookAdapter mAdpater;
    private YetBookPresenter yetBookPresenter;
    /**
     * Owned resources from the group named 书本, rebuilt on each owned-list load; setBuyBookData
     * reads it, which works because the goods request is sent only from setYetBookList.
     */
    private List<YetBookItem> YetBookList;
    /**
     * Owned resources from the group named 配套练习, compared against bundle or single exercise
     * products when isFromWYS is true.
     */
    private List<YetBookItem> yetTrainList;
    private LocalReceiver localReceiver;
    /**
     * Original price of the last entry whose first product has type "2", recorded before that
     * entry's removal check; it is passed to the dialog as its prePrice.
     */
    private float originalPrice;
    private boolean isFromWYS;
    private String remarks;

    public static void launch(Context context, boolean isWYS) {
        Intent intent = new Intent(context, BuyBookActivity.class);
        intent.putExtra("isFromWYS", isWYS);
        // FLAG_ACTIVITY_NEW_TASK lets launch start the screen from a non-Activity context such as
        // the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.simple_pulldown_recyclerview;
    }

    @Override
    protected void initView() {
        setToolBarTitle("购买教材");
        // Maps the series label stored by BookSwitchActivity to the code sent with the goods
        // request, e.g. 一年级起点 gives "1" and 初中起点 gives "3"; any other or missing label falls back
        // to "2".
        switch (ToastUtils.getString(App.getContext(), "wysRemarks","")) {
            case "一年级起点":
                remarks = "1";
                break;
            case "三年级起点":
                remarks = "2";
                break;
            case "初中起点":
                remarks = "3";
                break;
            default:
                remarks = "2";
                break;
        }
        mPresenter = new BuyBookPresenter(this);
        yetBookPresenter = new YetBookPresenter(this);
        mRecyclerView = getMRecyclerView(R.id.recyclerview);
        mRecyclerView.setBackgroundResource(R.color.gray1);
        mRecyclerView.setPullRefreshEnabled(true);
        mRecyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        mRecyclerView.setRecyclerViewListener(new RecyclerTipsListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts the whole chain from the owned list, so the goods are
                // filtered against fresh ownership data.
                yetBookPresenter.loadYetBookList();
            }

            @Override
            public void onLoadMore() {

            }

            @Override
            public void TipsClick(MRecyclerTipsItem tipsItem) {

            }
        });
    }

    @Override
    protected void initData() {
        showLoading();
        isFromWYS = getIntent().getBooleanExtra("isFromWYS", false);
        yetBookPresenter.loadYetBookList();
        IntentFilter intentFilter = new IntentFilter("www.buyBookSuccess.com");
        localReceiver = new LocalReceiver();
        // Registered here and unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(localReceiver, intentFilter);
    }

    @Override
    public void onClick(View view) {}


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (localReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(localReceiver);
        }
    }

    @Override
    public void setBuyBookData(List<BuyBookBean> listData) {
        mRecyclerView.refreshComplete();
        // 去掉已购买的商品
        if (isFromWYS) {
            for (int i = 0; i < listData.size(); i++) {
                // get(0) requires every entry to have at least one product.
                if (listData.get(i).getProductList().get(0).getProductType().equals("2")) {
                    originalPrice = listData.get(i).getOriginalPrice();
                }
                for (int j = 0; j < yetTrainList.size(); j++) {
                    if (listData.get(i).getProductList().size() > 1) {
                        if (yetTrainList.get(j).getResourceId().equals(listData.get(i).getProductList().get(1).getProductId()) &&
                                listData.get(i).getProductList().get(1).getProductType().equals("2")) {
                            // After removal the next entry shifts into index i, so i is stepped
                            // back to avoid skipping it, and break stops comparing the entry that
                            // is gone.
                            listData.remove(i);
                            i--;
                            break;
                        }
                    } else {
                        if (yetTrainList.get(j).getResourceId().equals(listData.get(i).getProductList().get(0).getProductId()) &&
                                listData.get(i).getProductList().get(0).getProductType().equals("2")) {
                            listData.remove(i);
                            i--;
                            break;
                        }
                    }
                }
            }
        } else {
            // Without isFromWYS only the first product is checked, and an entry is dropped when it
            // has type "1" and is among the owned books.
            for (int i = 0; i < listData.size(); i++) {
                if (listData.get(i).getProductList().get(0).getProductType().equals("2")) {
                    originalPrice = listData.get(i).getOriginalPrice();
                }
                for (int j = 0; j < YetBookList.size(); j++) {
                    if (YetBookList.get(j).getResourceId().equals(listData.get(i).getProductList().get(0).getProductId()) &&
                            listData.get(i).getProductList().get(0).getProductType().equals("1")) {
                        listData.remove(i);
                        i--;
                        break;
                    }
                }
            }
        }
        mAdpater = new BuyBookAdapter(this, listData);
        mAdpater.setOnItemClickListener(new BaseRecyclerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The listener uses the same filtered list the adapter shows, so a position maps
                // to the entry the user tapped.
                BuyBookDialog.showDialog(BuyBookActivity.this, listData.get(position), originalPrice);
            }
        });
        mRecyclerView.setAdapter(mAdpater);
        hideLoading();
    }


    /**
     * 加载数据失败
     */
    @Override
    public void setBookError(HttpErrorItem httpErrorItem) {
        mRecyclerView.refreshComplete();
        hideLoading();
        showToast(httpErrorItem.getMsg());
    }

    @Override
    public void setYetBookList(List<YetBookBean> listData, long time) {
        YetBookList = new ArrayList<>();
        yetTrainList = new ArrayList<>();
        for (int i = 0; i < listData.size(); i++) {
            if ("书本".equals(listData.get(i).getName())) {
                YetBookList.addAll(listData.get(i).getResourceList());
            }
            if ("配套练习".equals(listData.get(i).getName())) {
                yetTrainList.addAll(listData.get(i).getResourceList());
            }
        }
        // The goods request waits until both owned lists exist, so the filtering in setBuyBookData
        // has something to compare against.
        mPresenter.loadBookList(remarks);
    }

    /**
     * 加载数据失败
     */
    @Override
    public void setYetBookError(HttpErrorItem httpErrorItem) {
        mRecyclerView.refreshComplete();
        showToast(httpErrorItem.getMsg());
    }

    private class LocalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast matching the registered action closes the screen.
            finish();
        }
    }

}
