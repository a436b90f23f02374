/*
 * Drives the class screens end to end under Robolectric against a stub server, whose replies a
 * test can override for one endpoint at a time. Data the tests don't override comes from the
 * stub's own replies: class 100001 with id c1, its name, three people and a notice. The helpers
 * set the session user, build activities through their intent factories and lay out a RecyclerView
 * so that a holder exists for a position. They also find the input dialog behind a possible
 * loading dialog and press the positive button of the newest alert. A test moves from one screen
 * to the next by building the next activity from the intent the previous one started, and it polls
 * with waitFor for replies that arrive asynchronously.
 */
package com.evrovo.wys.me.clazz;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrovo.wys.R;
import com.evrovo.wys.StubServerRule;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.base.LoginActivity;
import com.evrovo.wys.base.SplashActivity;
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

import java.util.List;

import static android.os.Looper.getMainLooper;
import static com.evrovo.wys.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The class jobs that start from the management list or from a shared invitation link: create a
 * class, find one by its number and apply, cancel an application, the class info with its share
 * and leaving it.
 */
@RunWith(RobolectricTestRunner.class)
public class ClazzJobsTest {
    /**
     * The session users are lenient JSON that fastjson parses into User. They differ in uid and
     * type, and the screens show different titles, buttons and confirm texts for them.
     */
    private static final String TEACHER = "{uid:'u2001',loginName:'teacher1',name:'Mr. Wang',type:4}";
    private static final String STUDENT = "{uid:'u1001',loginName:'student1',name:'陈丽丽',type:1}";
    /** A student in no class. */
    private static final String NEWCOMER = "{uid:'u3003',loginName:'student4',name:'Ben Wu',type:1}";
    /**
     * This link is an ACTION_VIEW data URI that tests hand straight to the join screen. Its
     * classNo matches the stub's class 100001.
     */
    private static final String LINK = "http://www.app.example//join?className=x&classNo=100001";

    /**
     * JUnit creates a new test instance for each method, so each test gets its own rule, and the
     * stub is set up around every test.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Before
    public void setUp() {
        ApiClient.init();
    }

    /**
     * Replaces the session user. Screens built afterwards see the new user, which is how one test
     * switches from teacher to newcomer partway through.
     */
    private static void user(String json) {
        UserSession.saveUser(JSON.parseObject(json, User.class));
    }

    /**
     * setup() runs create, start, resume and visible, so views exist and click handlers are wired
     * before the test touches them.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Idling the main looper first lets posted adapter updates land. Measuring with unspecified
     * specs and laying out in a 1080x1920 frame then binds holders for the rows that fit. A
     * position with no bound holder gives null, and itemView then throws.
     */
    private static View row(RecyclerView list, int position) {
        shadowOf(getMainLooper()).idle();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The class list of a student without a class, whose last application has this state. */
    private static String noClazz(String applyState) {
        return "{\"success\":true,\"code\":\"0\",\"msg\":\"\",\"obj\":[],\"attributes\":{\"clazzTitle\":\"\","
                + "\"applyState\":{\"applyState\":\"" + applyState + "\",\"clazzId\":\"c1\",\"clazzNo\":\"100001\"}}}";
    }

    /**
     * Returns once the class list reply has set an adapter. Callers recover the activity through
     * list.getContext().
     */
    private static RecyclerView manage() throws Exception {
        Activity manage = open(ClazzManagementActivity.class, ClazzManagementActivity.newIntent(RuntimeEnvironment.getApplication()));
        RecyclerView list = manage.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    /** Types into the input dialog shown last (a loading dialog may be in front of it) and confirms it. */
    private static void enter(String input) {
        // The last dialog shown may be the loading dialog, so the loop walks back from the newest
        // until a dialog holds et_input. If none has it, the index drops below zero and get
        // throws.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        Dialog dialog = shown.get(shown.size() - 1);
        for (int i = shown.size() - 1; dialog.findViewById(R.id.et_input) == null; i--) {
            dialog = shown.get(i);
        }
        ((EditText) dialog.findViewById(R.id.et_input)).setText(input);
        // Confirming runs the screen's own check, so a blank entry produces a toast instead of a
        // request.
        dialog.findViewById(R.id.bt_confirm).performClick();
    }

    /** The message of the dialog shown last; null while that is the loading dialog. */
    private static String alertMessage() {
        // Only the AlertDialog layout has android.R.id.message. The loading dialog gives null,
        // which keeps waitFor polling until the alert is on top.
        View message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return message == null ? null : text(message);
    }

    private static void confirmAlert() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static Activity info(boolean hasNewHomework) throws Exception {
        // Waiting for the class name in the toolbar means the info reply has arrived. The flag
        // decides whether the new-homework marker iv_new is shown, which the quit test checks.
        Activity info = open(ClazzInfoActivity.class, ClazzInfoActivity.newIntent(RuntimeEnvironment.getApplication(), hasNewHomework, "100001", "c1"));
        waitFor(() -> text(info.findViewById(R.id.tv_toolbar_title)).equals("三年级一班"));
        return info;
    }

    /** Presses the invitation button of the class info and gives the share dialog it shows. */
    private static DialogFragment invitation(Activity info) {
        info.findViewById(R.id.bt_invitation).performClick();
        // Runs the fragment commit now. Otherwise getFragments would not yet hold the share
        // dialog, which is taken as the last fragment in the list.
        info.getFragmentManager().executePendingTransactions();
        List<Fragment> shown = info.getFragmentManager().getFragments();
        return (DialogFragment) shown.get(shown.size() - 1);
    }

    @Test
    public void aTeacherOpensTheClassScreensFromTheListAndCreatesAClass() throws Exception {
        user(TEACHER);
        RecyclerView list = manage();
        Activity manage = (Activity) list.getContext();
        assertEquals("班级管理", text(manage.findViewById(R.id.tv_toolbar_title)));
        // Position 0 is the header row with the create or join button, and classes start at
        // position 1.
        assertEquals("三年级一班", text(row(list, 1).findViewById(R.id.tv_clazz_name)));
        row(list, 1).performClick();
        // getNextStartedActivity removes the intent it returns, so the next call sees only the
        // start of the apply screen.
        Intent info = shadowOf(manage).getNextStartedActivity();
        assertEquals(ClazzInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("c1", info.getStringExtra("clazzId"));
        row(list, 1).findViewById(R.id.tv_apply).performClick();
        assertEquals(ApplyStudentActivity.class.getName(), shadowOf(manage).getNextStartedActivity().getComponent().getClassName());

        Button create = row(list, 0).findViewById(R.id.bt_join_clazz);
        assertEquals("创建班级", text(create));
        create.performClick();
        Intent form = shadowOf(manage).getNextStartedActivity();
        // The started intent is reused to build the form, so the form gets exactly the extras the
        // list passed. The name field shows the session user's name.
        Activity creating = open(CreateClazzActivity.class, form);
        assertEquals("Mr. Wang", text(creating.findViewById(R.id.et_name)));
        assertEquals("实验小学", text(creating.findViewById(R.id.et_school_name)));
        EditText name = creating.findViewById(R.id.et_clazz_name);
        // A one-character class name is refused with a toast. The two-or-more-character name that
        // follows is sent.
        name.setText("四");
        creating.findViewById(R.id.btn_done).performClick();
        assertEquals("班级名称至少2个字！", ShadowToast.getTextOfLatestToast());
        name.setText("四年级一班");
        creating.findViewById(R.id.btn_done).performClick();
        waitFor(creating::isFinishing);
        assertTrue(ShadowToast.showedToast("创建成功！"));
        // The form finishes with result code 2 after creating. Feeding that code back below makes
        // the list reload.
        assertEquals(2, shadowOf(creating).getResultCode());

        // The list reloads when the form comes back created.
        RecyclerView.Adapter<?> before = list.getAdapter();
        // receiveResult delivers onActivityResult for the form intent. The test sees the reload
        // only as a new adapter object replacing the old one.
        shadowOf(manage).receiveResult(form, 2, null);
        waitFor(() -> list.getAdapter() != before);
    }

    @Test
    public void aRefusedStudentFindsAClassByItsNumberAndAppliesAgain() throws Exception {
        user(NEWCOMER);
        // Class list state "3" makes the screen open with the refusal alert, which is read and
        // then dismissed so the header can be used.
        stub.server().answer("clazz/myclazzList", noClazz("3"));
        RecyclerView list = manage();
        Activity manage = (Activity) list.getContext();
        assertEquals("我的班级", text(manage.findViewById(R.id.tv_toolbar_title)));
        assertEquals("您所申请的班级没有通过审批,请重新申请！", alertMessage());
        ShadowDialog.getLatestDialog().dismiss();

        Button join = row(list, 0).findViewById(R.id.bt_join_clazz);
        assertEquals("加入班级", text(join));
        join.performClick();
        // A blank number is refused locally. Then come three lookups: an unknown number, a failed
        // reply whose msg is clazz_delete, and the known 100001. Each shows its own outcome.
        enter(" ");
        assertEquals("班级号不能为空！", ShadowToast.getTextOfLatestToast());
        enter("999999");
        waitFor(() -> "班级不存在".equals(ShadowToast.getTextOfLatestToast()));
        // A failed reply with msg clazz_delete is shown as a fixed toast rather than as the msg
        // itself.
        stub.server().answer("clazz/get", "{\"success\":false,\"code\":\"1\",\"msg\":\"clazz_delete\"}");
        enter("100002");
        waitFor(() -> "查无此班级！".equals(ShadowToast.getTextOfLatestToast()));
        // The null answer gives clazz/get its usual reply again, which the lookup of 100001 relies
        // on.
        stub.server().answer("clazz/get", null);
        enter("100001");
        // peek leaves the intent queued, so it can be taken below to build the join screen. By
        // then the loading dialog should be closed.
        waitFor(() -> shadowOf(manage).peekNextStartedActivity() != null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        Activity joining = open(ClazzJoinActivity.class, shadowOf(manage).getNextStartedActivity());
        assertEquals("三年级一班", text(joining.findViewById(R.id.tv_clazz_name)));
        assertEquals("每天听读十分钟", text(joining.findViewById(R.id.tv_clazz_info)));
        Button apply = joining.findViewById(R.id.bt_join_clazz);
        assertEquals("申请加入", text(apply));
        // Resetting the class list answer means the list's next load no longer reports the refused
        // state.
        stub.server().answer("clazz/myclazzList", null);
        apply.performClick();
        // An empty name is refused with a toast. A real name sends the application, and the button
        // then shows the waiting label.
        enter("");
        assertEquals("姓名不能为空！", ShadowToast.getTextOfLatestToast());
        enter("吴本");
        waitFor(() -> ShadowToast.showedToast("申请成功！"));
        assertEquals("审核中", text(apply));
        // The join screen sets result code 3, but the test never passes it to the list, so the
        // list's waiting state comes from its own update.
        assertEquals(3, shadowOf(joining).getResultCode());
        // The list hears of it and shows the application waiting.
        waitFor(() -> row(list, 0).findViewById(R.id.tv_cancel_apply).getVisibility() == View.VISIBLE);
        assertEquals("审核中", text(row(list, 0).findViewById(R.id.bt_join_clazz)));
    }

    @Test
    public void aStudentCancelsAWaitingApplication() throws Exception {
        user(NEWCOMER);
        // A real join request goes through the API client before the list opens, so the header
        // shows a waiting application with its cancel link.
        ApiClient.getInstance().getApiService().joinClazz("u3003", "吴本", "100001").execute();
        View head = row(manage(), 0);
        // The cancel link asks for confirmation before sending anything, which confirmAlert
        // accepts.
        head.findViewById(R.id.tv_cancel_apply).performClick();
        confirmAlert();
        waitFor(() -> ShadowToast.showedToast("取消申请成功！"));
        // The header view captured before the cancel is checked again. This holds only if the
        // screen updates that same view rather than replacing the row.
        assertEquals("加入班级", text(head.findViewById(R.id.bt_join_clazz)));
        assertEquals(View.GONE, head.findViewById(R.id.tv_cancel_apply).getVisibility());
    }

    @Test
    public void aTeacherSeesTheClassAndSharesItsInvitation() throws Exception {
        user(TEACHER);
        Activity info = info(false);
        // The notice comes from a separate request, so it gets its own wait, after the info shown
        // by the toolbar title.
        assertEquals("3", text(info.findViewById(R.id.tv_people_no)));
        assertEquals("班级号：100001", text(info.findViewById(R.id.tv_clazz_no)));
        waitFor(() -> text(info.findViewById(R.id.tv_notice)).equals("周五听写第三单元单词。"));

        View share = invitation(info).getView();
        assertEquals("邀请学生加入班级", text(share.findViewById(R.id.tv_share_title)));
        // Each share target whose app is missing answers with a toast. The copy button puts the
        // invitation text on the clipboard and confirms with a toast.
        share.findViewById(R.id.weichat_friend).performClick();
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
        share.findViewById(R.id.qq).performClick();
        assertEquals("分享出错", ShadowToast.getTextOfLatestToast());
        share.findViewById(R.id.bt_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) info.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("【邀请】同学们快加入我的E+英语宝【三年级一班】班级号：100001,完成老师布置的作业",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSharedLinkOpensTheJoinScreenAndBackGoesToTheStartWhenTheSplashWasNotShown() throws Exception {
        user(TEACHER);
        // The URL is read from the share dialog's shareUrl argument, so the test opens exactly the
        // link the app would share.
        String link = invitation(info(false)).getArguments().getString("shareUrl");
        user(NEWCOMER);
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // resolveActivity shows that the manifest routes this VIEW URI to the join screen.
        assertEquals(ClazzJoinActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0).activityInfo.name);
        // splashShown is static and is set explicitly by each test that depends on it. When it is
        // false, back from the join screen starts the splash with FLAG_ACTIVITY_CLEAR_TOP and
        // finishes, instead of only finishing.
        SplashActivity.splashShown = false;
        Activity join = open(ClazzJoinActivity.class, view);
        waitFor(() -> text(join.findViewById(R.id.bt_join_clazz)).equals("加入班级"));
        assertEquals("三年级一班", text(join.findViewById(R.id.tv_clazz_name)));
        assertEquals("100001", text(join.findViewById(R.id.tv_clazz_no)));
        assertEquals(View.GONE, join.findViewById(R.id.rl_clazz_info).getVisibility());

        join.onBackPressed();
        Intent start = shadowOf(join).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), start.getComponent().getClassName());
        assertTrue((start.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(join.isFinishing());
    }

    @Test
    public void aLinkOpenedSignedOutLeadsToSignIn() {
        // With no saved user, the redirect to sign-in and the finish happen during setup, since
        // the assertions follow with no wait.
        UserSession.saveUser(null);
        Activity join = open(ClazzJoinActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(LINK)));
        assertEquals(LoginActivity.class.getName(), shadowOf(join).getNextStartedActivity().getComponent().getClassName());
        assertTrue(join.isFinishing());
    }

    @Test
    public void theApplyStateOrADeletedClassDecidesWhatTheLinkOffers() throws Exception {
        user(STUDENT);
        // Three join screens are built from the same intent, and only the stubbed apply status
        // differs between them. Because the splash is marked shown, back simply finishes.
        SplashActivity.splashShown = true;
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(LINK));
        // Status "1" gives the waiting label and an unclickable button. Status "2" gives the
        // removal alert and leaves the button clickable. A failed reply with msg clazz_delete
        // gives the deleted-class alert, and confirming it finishes the screen.
        String state = "{\"success\":true,\"code\":\"0\",\"msg\":\"\",\"obj\":{\"applyState\":\"%s\"}}";
        stub.server().answer("clazz/getStudentApplyStatus", String.format(state, "1"));
        Activity waiting = open(ClazzJoinActivity.class, view);
        Button button = waiting.findViewById(R.id.bt_join_clazz);
        waitFor(() -> text(button).equals("审核中"));
        assertFalse(button.isClickable());
        // With the splash shown, back only closes the screen.
        waiting.onBackPressed();
        assertTrue(waiting.isFinishing());
        assertNull(shadowOf(waiting).getNextStartedActivity());

        stub.server().answer("clazz/getStudentApplyStatus", String.format(state, "2"));
        Activity removed = open(ClazzJoinActivity.class, view);
        waitFor(() -> "您已自己退出该班级或被该班级老师删除，请重新申请！".equals(alertMessage()));
        assertTrue(removed.findViewById(R.id.bt_join_clazz).isClickable());

        stub.server().answer("clazz/getStudentApplyStatus", "{\"success\":false,\"code\":\"1\",\"msg\":\"clazz_delete\"}");
        Activity deleted = open(ClazzJoinActivity.class, view);
        waitFor(() -> "该班级已被删除！请加入其他班级！".equals(alertMessage()));
        confirmAlert();
        assertTrue(deleted.isFinishing());
    }

    @Test
    public void aStudentQuitsTheClassAndATeacherDissolvesIt() throws Exception {
        user(STUDENT);
        // info(true) shows the new-homework marker. For a student, the dissolve button quits the
        // class, with its own confirm text, and finishes with result code 3.
        Activity quitting = info(true);
        assertEquals("做作业", text(quitting.findViewById(R.id.bt_assign_homework)));
        assertEquals(View.VISIBLE, quitting.findViewById(R.id.iv_new).getVisibility());
        quitting.findViewById(R.id.bt_dissolve_clazz).performClick();
        assertEquals("您确认要退出此班级吗？此操作不可恢复", alertMessage());
        confirmAlert();
        waitFor(quitting::isFinishing);
        assertTrue(ShadowToast.showedToast("退出成功！"));
        assertEquals(3, shadowOf(quitting).getResultCode());

        user(TEACHER);
        // For the teacher, the same button dissolves the class after a differently worded
        // confirmation.
        Activity dissolving = info(false);
        dissolving.findViewById(R.id.bt_dissolve_clazz).performClick();
        assertEquals("您确认要解散此班级吗？此操作不可恢复", alertMessage());
        confirmAlert();
        waitFor(dissolving::isFinishing);
        assertTrue(ShadowToast.showedToast("解散成功！"));
    }
}
