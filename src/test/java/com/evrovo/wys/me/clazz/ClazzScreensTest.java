/*
 * Drives the teacher's class screens under Robolectric against a stub server. A teacher is signed
 * in before every test, and one test switches to a student at the end. The row helper idles the
 * main looper and lays out the RecyclerView so that holders exist, and name reads a row's tv_name.
 * Tests work the screens through their buttons, the overflow popup and confirm dialogs, and poll
 * with waitFor for replies.
 */
package com.evrovo.wys.me.clazz;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrovo.wys.R;
import com.evrovo.wys.StubServerRule;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.framework.model.User;
import com.evrovo.wys.framework.server.ApiClient;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static com.evrovo.wys.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * A teacher's class screens: members (sorted, deleted), applications (approved, refused) and the
 * notice; a student only reads the notice.
 */
@RunWith(RobolectricTestRunner.class)
public class ClazzScreensTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Before
    public void setUp() {
        ApiClient.init();
        // The user is saved after the client init, and each screen built in a test reads it.
        UserSession.saveUser(JSON.parseObject("{uid:'u2001',loginName:'teacher1',name:'Mr. Wang',type:4}", User.class));
    }

    private static View row(RecyclerView list, int position) {
        shadowOf(getMainLooper()).idle();
        list.measure(0, 0);
        // The fixed 1080x1920 frame must hold the requested position, or
        // findViewHolderForAdapterPosition returns null.
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String name(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void membersAreSortedByNameAndSelectedOnesDeleted() throws Exception {
        ClazzMembersActivity members = Robolectric.buildActivity(ClazzMembersActivity.class,
                ClazzMembersActivity.newIntent(RuntimeEnvironment.getApplication(), "100001", "c1")).setup().get();
        RecyclerView list = members.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter() != null);
        // The title counts the three members in the stub's list. Before any sorting, rows keep the
        // reply's order.
        assertEquals("班级成员(3)", ((TextView) members.findViewById(R.id.tv_toolbar_title)).getText().toString());
        assertEquals("陈丽丽", name(list, 0));

        members.findViewById(R.id.ib_more).performClick();
        // The popup is taken as the latest one the application showed. It is reused below, after
        // ranking, to enter delete mode.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.ll_rank).performClick();
        assertEquals("安琪", name(list, 0));
        assertEquals("王小明", name(list, 2));

        // Delete mode makes rows selectable. Clicking one row selects one member, and ib_more then
        // asks to confirm deleting that count.
        popup.getContentView().findViewById(R.id.ll_delete).performClick();
        row(list, 2).performClick();
        members.findViewById(R.id.ib_more).performClick();
        assertEquals("确认删除所选1人吗?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm).performClick();
        waitFor(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The confirm dialog must be closed once the delete succeeds.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void deleteBeforeTheMembersLoadedOnlyClosesThePopup() throws Exception {
        // A failed member list is shown as a toast of its msg. With nothing loaded, delete only
        // closes the popup, and the title has no count.
        stub.server().answer("clazz/clazzMemberList", "{\"success\":false,\"code\":\"1\",\"msg\":\"x\"}");
        ClazzMembersActivity members = Robolectric.buildActivity(ClazzMembersActivity.class,
                ClazzMembersActivity.newIntent(RuntimeEnvironment.getApplication(), "100001", "c1")).setup().get();
        waitFor(() -> "x".equals(ShadowToast.getTextOfLatestToast()));

        members.findViewById(R.id.ib_more).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.ll_delete).performClick();
        assertFalse(popup.isShowing());
        assertEquals("班级成员", ((TextView) members.findViewById(R.id.tv_toolbar_title)).getText().toString());
    }

    @Test
    public void applicationsAreApprovedOrRefused() throws Exception {
        Activity apply = Robolectric.buildActivity(ApplyStudentActivity.class,
                ApplyStudentActivity.newIntent(RuntimeEnvironment.getApplication(), "c1", "100001")).setup().get();
        RecyclerView list = apply.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter() != null);
        assertEquals("李雷", name(list, 0));
        // Approving removes the row, so the next applicant moves up to position 0. Refusing that
        // one leaves the list empty.
        row(list, 0).findViewById(R.id.bt_approve).performClick();
        waitFor(() -> ShadowToast.showedToast("审批成功！"));
        assertEquals("韩梅梅", name(list, 0));
        row(list, 0).findViewById(R.id.bt_reject).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void aTeacherPublishesTheNoticeAndAStudentOnlyReadsIt() throws Exception {
        Activity notice = Robolectric.buildActivity(ClazzNoticeActivity.class,
                ClazzNoticeActivity.newIntent(RuntimeEnvironment.getApplication(), "c1", "暂无班级消息")).setup().get();
        EditText content = notice.findViewById(R.id.et_clazz_notice);
        // Content made only of spaces is refused as empty.
        content.setText("  ");
        notice.findViewById(R.id.bt_complete).performClick();
        assertEquals("内容不能为空！", ShadowToast.getTextOfLatestToast());
        content.setText("明天带英语书");
        notice.findViewById(R.id.bt_complete).performClick();
        waitFor(notice::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        // A student opening the same screen gets a field that can't take focus and no complete
        // button.
        UserSession.saveUser(JSON.parseObject("{uid:'u1001',loginName:'student1',type:1}", User.class));
        Activity read = Robolectric.buildActivity(ClazzNoticeActivity.class,
                ClazzNoticeActivity.newIntent(RuntimeEnvironment.getApplication(), "c1", "明天带英语书")).setup().get();
        assertEquals(View.GONE, read.findViewById(R.id.bt_complete).getVisibility());
        assertFalse(read.findViewById(R.id.et_clazz_notice).isFocusable());
    }

    @Test
    public void theClassNameIsRevised() throws Exception {
        Activity revise = Robolectric.buildActivity(ReviseClazzActivity.class,
                ReviseClazzActivity.newIntent(RuntimeEnvironment.getApplication(), "三年级一班", "", "c1", 1)).setup().get();
        EditText name = revise.findViewById(R.id.et_content);
        assertEquals("三年级一班", name.getText().toString());
        name.setText("");
        revise.findViewById(R.id.bt_submit).performClick();
        assertEquals("班级名称不能为空！", ShadowToast.getTextOfLatestToast());
        name.setText("三年级（1）班");
        revise.findViewById(R.id.bt_submit).performClick();
        waitFor(revise::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(revise).getResultCode());
    }
}
