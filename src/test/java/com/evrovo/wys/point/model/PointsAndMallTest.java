package com.evrovo.wys.point.model;

import com.evrovo.wys.StubServerRule;
import com.evrovo.wys.framework.base.HttpErrorItem;
import com.evrovo.wys.framework.server.ApiClient;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.evrovo.wys.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The points mall and the point history, through their presenters and models against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class PointsAndMallTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * Every argument the shared mall view receives, in arrival order. Tests read entries by index
     * and cast them, so one extra callback would shift the positions they expect.
     */
    private final List<Object> shown = new ArrayList<>();
    private final List<String> toasts = new ArrayList<>();

    /**
     * Loading, setData and setUpdatePoint record nothing, so assertions see only results, errors
     * and toasts.
     */
    private final MallView mallView = new MallView() {
        public void showMallItems(List<MallItem> mallItems) { shown.add(mallItems); }
        public void showGoods(List<GoodsItem> goodsItems) { shown.add(goodsItems); }
        public void showMoreGoods(List<GoodsItem> goodsItems) { shown.add(goodsItems); }
        public void showExchangeResult(GoodsItem item, boolean requestVip) { shown.add(item); }
        public void showProductLogs(List<ProductLogItem> logItems) { shown.add(logItems); }
        public void showMoreProductLogs(List<ProductLogItem> logItems) { shown.add(logItems); }
        public void showShippingInfo(ShippingInfo shippingInfo) { shown.add(shippingInfo); }
        public void showError(HttpErrorItem error) { shown.add(error); }
        public void showLoading() { }
        public void hideLoading() { }
        public void showToast(String msg) { toasts.add(msg); }
        public void setData(Object data) { }
        public void setUpdatePoint(PointRuleEnum rule, int scorenum) { }
    };

    @Before
    public void setUp() {
        ApiClient.init();
    }

    /**
     * A SignPointInfo with only userPoint set. The presenter gets it as the user's balance for its
     * point checks.
     */
    private SignPointInfo balance(int points) {
        SignPointInfo info = new SignPointInfo();
        info.setUserPoint(points);
        return info;
    }

    @SuppressWarnings("unchecked")
    @Test
    public void goodsAreExchangeableUpToTheUsersPoints() throws Exception {
        new MallPresenter("u1001", balance(100), mallView).loadMallItems();
        waitFor(() -> !shown.isEmpty());
        List<MallItem> sections = (List<MallItem>) shown.get(0);
        assertEquals("学习用品", sections.get(0).getTypeName());
        List<GoodsItem> goods = sections.get(0).getGoods();
        // The first good costs 50 against a balance of 100, so it is expected to be exchangeable,
        // while the second is expected not to be.
        assertEquals(50, goods.get(0).getPoint());
        assertTrue(goods.get(0).isCanexchange());
        assertFalse(goods.get(1).isCanexchange());
        assertTrue(sections.get(1).getGoods().get(0).isCanexchange());
        // The image is expected to come back as a full URL.
        assertEquals("http://images.example/files/images/pencil.png", goods.get(0).getImage());
    }

    @Test
    public void anExchangeNeedsEnoughPointsAndADeliveryAddress() throws Exception {
        GoodsItem notebook = new GoodsItem();
        notebook.setId("g102");
        notebook.setPoint(300);
        MallPresenter poor = new MallPresenter("u1001", balance(100), mallView);
        // The notebook costs 300 and the balance is 100, so with a valid phone and region only the
        // points check can produce this first toast.
        poor.exchangeGoods(notebook, "Lily", "11", "北京", "1101", "北京", "110101", "东城区", "1 Main St", "13800000001", "");
        assertEquals("积分不足", toasts.get(0));

        MallPresenter rich = new MallPresenter("u1001", balance(500), mallView);
        // With 500 points the points check passes, so the five-digit phone is what is rejected
        // next.
        rich.exchangeGoods(notebook, "Lily", "11", "北京", "1101", "北京", "110101", "东城区", "1 Main St", "12345", "");
        assertEquals("请输入正确的电话号码", toasts.get(1));
        // Empty district and area codes give the region toast even though the phone is now valid.
        rich.exchangeGoods(notebook, "Lily", "11", "北京", "1101", "北京", "", "", "1 Main St", "13800000001", "");
        assertEquals("请选择地区", toasts.get(2));
        // None of the three rejected exchanges reached the view.
        assertTrue(shown.isEmpty());
    }

    @Test
    public void anExchangeTakesTheGoodsPointsFromTheBalance() throws Exception {
        SignPointInfo info = balance(500);
        GoodsItem notebook = new GoodsItem();
        notebook.setId("g102");
        notebook.setPoint(300);
        new MallPresenter("u1001", info, mallView)
                .exchangeGoods(notebook, "Lily", "11", "北京", "1101", "北京", "110101", "东城区", "1 Main St", "13800000001", "");
        waitFor(() -> !shown.isEmpty());
        assertSame(notebook, shown.get(0));
        // 500 − 300 = 200: the presenter lowers the balance in the same SignPointInfo object it
        // was given.
        assertEquals(200, info.getUserPoint());
    }

    @Test
    public void aFailedRequestReachesTheMallAsAnError() throws Exception {
        new MallPresenter("nobody", balance(100), mallView).loadMallItems();
        waitFor(() -> !shown.isEmpty());
        assertEquals("用户不存在", ((HttpErrorItem) shown.get(0)).getMsg());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void pointHistoryShowsItsFirstPageThenAppendsTheNext() throws Exception {
        PointPresenter2 presenter = new PointPresenter2("u1001", new PointRecordView() {
            public void showRecords(List<PointRecordItem> records) { shown.add(records); }
            // Records a marker instead of the list, so the appended page can be told apart from
            // the first page by its position and value.
            public void showMoreRecords(List<PointRecordItem> records) { shown.add("more"); }
            public void showLoading() { }
            public void hideLoading() { }
            public void showToast(String msg) { toasts.add(msg); }
            public void setData(Object data) { }
            public void setUpdatePoint(PointRuleEnum rule, int scorenum) { }
        });
        presenter.refresh();
        // Waits for exactly one entry, the first page, before asking for the next one.
        waitFor(() -> shown.size() == 1);
        List<PointRecordItem> records = (List<PointRecordItem>) shown.get(0);
        assertEquals(3, records.size());
        presenter.loadMore();
        waitFor(() -> shown.size() == 2);
        assertEquals("more", shown.get(1));
        assertTrue(toasts.isEmpty());
    }

    @Test
    public void signInInfoReachesTheScreen() throws Exception {
        // A one-element array, so the anonymous view can store the value that the test reads
        // afterwards.
        final Object[] data = new Object[1];
        PointPresenter presenter = new PointPresenter("u1001", new PointView() {
            public void showLoading() { }
            public void hideLoading() { }
            public void showToast(String msg) { toasts.add(msg); }
            public void setData(Object d) { data[0] = d; }
            public void setUpdatePoint(PointRuleEnum rule, int scorenum) { }
        });
        presenter.loadSignInfo();
        waitFor(() -> data[0] != null);
        assertEquals(320, ((SignPointInfo) data[0]).getUserPoint());
        assertEquals(3, ((SignPointInfo) data[0]).getContinuous());

    }
}
