/*
 * Calls the class presenters directly with small view stubs that record every callback in one
 * list, so the presenter rules are checked without any screen. The list view stub appends the
 * class list and then the homework list, and it stores the time it is given. That time starts at
 * -1 so that waitFor can tell when showClazzList has run. Tests override stub replies to feed in
 * the edge cases.
 */
package com.evrovo.wys.me.clazz;

import com.evrovo.wys.StubServerRule;
import com.evrovo.wys.book.homework.model.item.HomeworkListItem;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.me.clazz.model.bean.ApplyStateBean;
import com.evrovo.wys.me.clazz.model.bean.ClazzInfoBean;
import com.evrovo.wys.me.clazz.model.bean.ClazzListBean;
import com.evrovo.wys.me.clazz.model.bean.ClazzNoticeBean;
import com.evrovo.wys.me.clazz.presenter.ApplyStatePresenter;
import com.evrovo.wys.me.clazz.presenter.ClazzInfoPresenter;
import com.evrovo.wys.me.clazz.presenter.ClazzListPresenter;
import com.evrovo.wys.me.clazz.view.ApplyStateView;
import com.evrovo.wys.me.clazz.view.ClazzInfoView;
import com.evrovo.wys.me.clazz.view.ClazzListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.evrovo.wys.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The class list with the homework still to do, finding a class by its number, applying to it
 * and leaving it.
 */
@RunWith(RobolectricTestRunner.class)
public class ClazzRulesTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    private final List<Object> shown = new ArrayList<>();
    /**
     * The value -1 means showClazzList has not run yet. A real call passes the reply's
     * currentTime, or 0 when the homework request fails.
     */
    private long time = -1;

    private final ClazzListView view = new ClazzListView() {
        public void showClazzList(List<ClazzListBean> list, ApplyStateBean state, String title, List<HomeworkListItem> homework, long t) {
            shown.add(list);
            shown.add(homework);
            time = t;
        }
        public void showClazzDetail(ClazzInfoBean bean) { shown.add(bean); }
        public void onDismissSuccess() { shown.add("dismissed"); }
        public void showMessage(String msg) { shown.add(msg); }
    };

    @Before
    public void setUp() {
        ApiClient.init();
    }

    /**
     * Builds one homework item. Status "1" marks it done, and publishTime and endTime are compared
     * with the reply's currentTime.
     */
    private static String homework(String id, String status, long publish, long end) {
        return String.format("{\"id\":\"%s\",\"status\":\"%s\",\"publishTime\":%d,\"endTime\":%d}", id, status, publish, end);
    }

    @SuppressWarnings("unchecked")
    @Test
    public void onlyPublishedOpenUnfinishedHomeworkIsCounted() throws Exception {
        // With currentTime 1000, done is dropped by its status and late by endTime 999 < 1000.
        // future is dropped by publishTime 1001 > 1000. open (endTime 0, so no deadline) and due
        // (publish and end both 1000) remain, so times equal to now still count as open, and reply
        // order is kept.
        stub.server().answer("homework/getHomeworkList", "{\"success\":true,\"code\":\"0\",\"msg\":\"\",\"obj\":["
                + homework("done", "1", 100, 0) + "," + homework("late", "0", 100, 999) + ","
                + homework("future", "0", 1001, 0) + "," + homework("open", "0", 100, 0) + ","
                + homework("due", "0", 1000, 1000) + "],\"attributes\":{\"currentTime\":1000}}");
        new ClazzListPresenter(view).loadClazzList("u2001");
        waitFor(() -> time >= 0);
        assertEquals("三年级一班", ((List<ClazzListBean>) shown.get(0)).get(0).getClazzName());
        List<HomeworkListItem> open = (List<HomeworkListItem>) shown.get(1);
        assertEquals(2, open.size());
        assertEquals("open", open.get(0).getId());
        assertEquals("due", open.get(1).getId());
        assertEquals(1000, time);
    }

    @Test
    public void theClassesShowEvenWhenTheHomeworkFails() throws Exception {
        // A 500 on the homework still lets the class list through, with null homework and time 0.
        stub.server().status("homework/getHomeworkList", 500);
        new ClazzListPresenter(view).loadClazzList("u2001");
        waitFor(() -> time >= 0);
        assertNull(shown.get(1));
        assertEquals(0, time);
    }

    @Test
    public void aClassIsFoundOnlyByAKnownNumber() throws Exception {
        ClazzListPresenter presenter = new ClazzListPresenter(view);
        // 999999 calls showMessage with the server text, and 100002 calls showClazzDetail, so each
        // lookup adds exactly one entry.
        presenter.loadClazzDetail("999999");
        waitFor(() -> !shown.isEmpty());
        assertEquals("班级不存在", shown.get(0));
        presenter.loadClazzDetail("100002");
        waitFor(() -> shown.size() == 2);
        assertEquals("三年级二班", ((ClazzInfoBean) shown.get(1)).getClazzName());
    }

    @Test
    public void aStudentAppliesToAClassAndLaterLeavesIt() throws Exception {
        ApplyStatePresenter apply = new ApplyStatePresenter(new ApplyStateView() {
            public void showApplyState(ApplyStateBean bean) { shown.add(bean.getApplyState()); }
            public void onHandleSuccess() { shown.add("applied"); }
            public void showMessage(String msg) { shown.add(msg); }
        });
        // The stub reports state "0" for this user before the application is sent with
        // handleApply.
        apply.loadApplyState("100001", "u3003");
        waitFor(() -> shown.contains("0"));
        apply.handleApply("u3003", "吴本", "100001");
        waitFor(() -> shown.contains("applied"));

        ClazzInfoPresenter info = new ClazzInfoPresenter(new ClazzInfoView() {
            public void showClazzInfo(ClazzInfoBean bean) { shown.add(bean.getClazzName()); }
            public void showClazzNotice(ClazzNoticeBean bean) { shown.add(bean.getContent()); }
            public void onQuitSuccess() { shown.add("left"); }
            public void onDissolveSuccess() { shown.add("dissolved"); }
            public void onDeleteNoticeSuccess() { }
            public void showMessage(String msg) { shown.add(msg); }
        });
        info.loadClazzInfo("100001");
        info.loadClazzNotice("c1");
        // Info and notice are separate requests, so the wait accepts them in either order.
        waitFor(() -> shown.contains("三年级一班") && shown.contains("周五听写第三单元单词。"));
        info.quitClazz("c1", "u1001");
        waitFor(() -> shown.contains("left"));
    }
}
