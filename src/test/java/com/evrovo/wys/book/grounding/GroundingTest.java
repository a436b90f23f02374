/*
 * Drives the answer-key flow of GroundingActivity against the local server that StubServerRule
 * starts and points ApiClient at. setUp saves a session user of type 1. The one test first sets a
 * management password through a dialog and checks two validation toasts. It waits for the server
 * round trip to replace that dialog with the verification one, then tries a wrong password and the
 * right one. Finally it follows the started intents into AnswerActivity and
 * SimplePhotoViewActivity. Each step reads the dialog, toast or intent that the step before it
 * left behind, so the order of clicks matters.
 */
package com.evrovo.wys.book.grounding;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.evrovo.wys.R;
import com.evrovo.wys.StubServerRule;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.base.SimplePhotoViewActivity;
import com.evrovo.wys.book.book.BookInfoItem;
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
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroundingTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Before
    public void setUp() {
        ApiClient.init();
        // The password set later is read back through UserSession.getUser, so a session user has
        // to be saved first.
        User user = new User();
        user.setUid("u1001");
        user.setType(1);
        UserSession.saveUser(user);
    }

    /**
     * The cast throws ClassCastException if the id names a view that is not an EditText. If the
     * dialog has no view with that id, the call ends in a NullPointerException.
     */
    private static void fill(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    @Test
    public void setsTheManagementPasswordThenSeesTheAnswers() throws Exception {
        BookInfoItem book = new BookInfoItem();
        book.setId("b1");
        book.setName("PEP English Grade 3 Vol.1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroundingActivity.class);
        intent.putExtra("title", "配套练习");
        intent.putExtra("bookId", "b1");
        intent.putExtra("bookItem", book);
        // setup() takes the activity through create, start and resume, so its views exist before
        // any click.
        GroundingActivity activity = Robolectric.buildActivity(GroundingActivity.class, intent).setup().get();

        activity.findViewById(R.id.rl_answer).performClick();
        Dialog set = ShadowDialog.getLatestDialog();
        fill(set, R.id.et_setting_pwd, "abcd");
        fill(set, R.id.et_confirm_password, "abce");
        // Both entries are well-formed four-letter passwords but differ (abcd and abce), so only
        // the match check fails and the mismatch toast shows.
        set.findViewById(R.id.btn_sure).performClick();
        assertEquals("两次输入密码不一致！", ShadowToast.getTextOfLatestToast());
        fill(set, R.id.et_setting_pwd, "ab!");
        // The confirm field still holds abce, so the entries also differ. The format toast shows
        // that the 4-16 letters-or-digits check runs before the match check, and ab! fails it on
        // both length and the '!' character.
        set.findViewById(R.id.btn_sure).performClick();
        assertEquals("密码必须为4-16数字或字母！", ShadowToast.getTextOfLatestToast());

        fill(set, R.id.et_setting_pwd, "abcd");
        fill(set, R.id.et_confirm_password, "abcd");
        set.findViewById(R.id.btn_sure).performClick();
        // Setting the password is a server call. The wait ends when another dialog has replaced
        // set as the latest one, and only then is the saved management password checked.
        StubServerRule.waitFor(() -> ShadowDialog.getLatestDialog() != set);
        assertEquals("abcd", UserSession.getUser().getManagePassword());

        // A wrong password is refused; the right one opens the answers.
        Dialog verify = ShadowDialog.getLatestDialog();
        fill(verify, R.id.et_enter_pwd, "abce");
        verify.findViewById(R.id.btn_sure).performClick();
        // The two validation steps already showed two toasts, so a third one marks the refusal of
        // abce. No activity may have been started.
        StubServerRule.waitFor(() -> ShadowToast.shownToastCount() > 2);
        assertNull(shadowOf(activity).getNextStartedActivity());
        fill(verify, R.id.et_enter_pwd, "abcd");
        verify.findViewById(R.id.btn_sure).performClick();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity on the next
        // line can take it.
        StubServerRule.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent answers = shadowOf(activity).getNextStartedActivity();
        assertEquals(AnswerActivity.class.getName(), answers.getComponent().getClassName());

        AnswerActivity answer = Robolectric.buildActivity(AnswerActivity.class, answers).setup().get();
        ExpandableListView list = answer.findViewById(R.id.expand_list_view);
        // The adapter stays null until the server reply has been handled on the main looper, which
        // waitFor idles.
        StubServerRule.waitFor(() -> list.getExpandableListAdapter() != null);
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());
        // Expanding group 0 and idling lays out its children. Flat position 1 is then the first
        // child of group 0, because position 0 is the group header itself.
        list.expandGroup(0);
        shadowOf(getMainLooper()).idle();
        list.performItemClick(null, 1, 0);
        Intent photo = shadowOf(answer).getNextStartedActivity();
        assertEquals(SimplePhotoViewActivity.class.getName(), photo.getComponent().getClassName());
        assertTrue(photo.getStringExtra("path").endsWith("files/images/answer_u1.png"));
        // Building the photo screen from the started intent checks that it gets through setup
        // without throwing.
        assertNotNull(Robolectric.buildActivity(SimplePhotoViewActivity.class, photo).setup().get());
    }
}
