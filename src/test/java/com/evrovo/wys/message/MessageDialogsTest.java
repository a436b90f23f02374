/*
 * Checks the fragment dialogs of the message package on a bare activity. MessageDialog opens the
 * news screen for a message that names a news id, and otherwise only reports confirm. AlertDialog
 * and ConfirmDialog close only when their callbacks return true, and ProgressDialog caps its
 * percentage and asks for confirmation before it cancels. The helpers idle the main looper before
 * they read the fragment list, so each show or click has run first, while calls records the order
 * of the callbacks across a test.
 */
package com.evrovo.wys.message;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evrovo.wys.R;
import com.evrovo.wys.news.NewsActivity;
import com.evrovo.wys.news.NewsListItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The dialogs of message/ that other screens show.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageDialogsTest {
    private Activity activity;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Idling runs the pending show and dismiss work, so the list reflects it.
     */
    private List<Fragment> shown() {
        shadowOf(getMainLooper()).idle();
        return activity.getFragmentManager().getFragments();
    }

    /**
     * The dialog on top is the last fragment in the list.
     */
    private View view() {
        return shown().get(shown().size() - 1).getView();
    }

    private void click(int id) {
        view().findViewById(id).performClick();
    }

    @Test
    public void aMessageWithANewsIdOpensTheNewsAndTellsTheListener() {
        MessageItem item = new MessageItem();
        item.setTitle("获奖通知");
        item.setContent("恭喜获得配音比赛一等奖");
        item.setAdId("n1");
        MessageDialog.show(activity, item, new MessageDialog.MessageListener() {
            @Override
            public void onAction() {
                calls.add("action");
            }
        });
        assertEquals("恭喜获得配音比赛一等奖", ((TextView) view().findViewById(R.id.message_tv)).getText().toString());
        assertEquals(View.VISIBLE, view().findViewById(R.id.message_title_box).getVisibility());
        // The button opens NewsActivity with a NewsListItem whose id is the message's ad id, calls
        // onAction and closes the dialog.
        click(R.id.message_btn);
        Intent news = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("n1", ((NewsListItem) news.getSerializableExtra("item")).getId());
        assertEquals("[action]", calls.toString());
        assertTrue(shown().isEmpty());

        // A message with no title and no ad id.
        MessageItem tip = new MessageItem();
        tip.setContent("配置文件不存在，请重新下载！");
        MessageDialog.show(activity, tip, new MessageDialog.MessageListener() {
            @Override
            public void onConfirm() {
                calls.add("confirm");
            }
        });
        // Closing calls onConfirm and, with no ad id, starts nothing.
        click(R.id.message_close);
        assertNull("no news without an id", shadowOf(activity).getNextStartedActivity());
        assertEquals("[action, confirm]", calls.toString());
    }

    @Test
    public void alertAndConfirmCloseOnlyWhenTheirCallbackSaysSo() {
        // The callback returns false on the first click, when calls holds one entry, and true on
        // the second, when it holds two, so the alert closes only after the second tap.
        AlertDialog.show(activity, "提示", "请先登录", () -> calls.add("alert") && calls.size() > 1);
        click(R.id.alert_btn);
        assertEquals("kept open", 1, shown().size());
        click(R.id.alert_btn);
        assertTrue(shown().isEmpty());

        ConfirmDialog.show(activity, "提示", "确定删除？", new ConfirmDialog.ConfirmListener() {
            public boolean onLeftClick() { calls.add("left"); return false; }
            public boolean onRightClick() { calls.add("right"); return true; }
        });
        assertEquals("确定", ((TextView) view().findViewById(R.id.confirm_right_btn)).getText().toString());
        // Left returns false, so the dialog stays; right returns true and closes it.
        click(R.id.confirm_left_btn);
        assertEquals(1, shown().size());
        click(R.id.confirm_right_btn);
        assertTrue(shown().isEmpty());
        assertEquals("[alert, alert, left, right]", calls.toString());
    }

    @Test
    public void progressIsCappedAndCancellingAsksFirst() {
        ProgressDialog dialog = ProgressDialog.newInstance("上传中", () -> calls.add("cancel"));
        // shown() commits the show, so updateProgress has a view to write to.
        dialog.showDialog(activity, dialog);
        shown();
        // 130 is past the top, and the text shows 100%.
        dialog.updateProgress(130);
        assertEquals("100%", ((TextView) view().findViewById(R.id.progress_right_text)).getText().toString());
        // Cancel does not stop at once: a confirm dialog is stacked on top of the progress dialog.
        click(R.id.btn_progress_cancel);
        assertEquals("the confirmation is on top", 2, shown().size());
        // Confirming runs the cancel callback once and closes both dialogs.
        click(R.id.confirm_right_btn);
        assertEquals("[cancel]", calls.toString());
        assertTrue(shown().isEmpty());
    }
}
