/*
 * Exercises a contest grade's entry list and the photo-submission screen under Robolectric, with
 * the stub server and a fixed signed-in user. idle advances the main looper by 50 ms, and dialog
 * finds a shown DialogFragment by its type. In the list tests, adapter position 0 holds the user's
 * own entry or null, and position 1 holds the search box. The joining test chains the list screen,
 * the contact dialog, the photo screen and the result sent back to the list. The last test checks
 * that republishing without a new photo is refused.
 */
package com.evrovo.wys.contest.writingcontest;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrovo.wys.R;
import com.evrovo.wys.StubServerRule;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.contest.adapter.WritingContestAdapter2;
import com.evrovo.wys.book.homework.widget.BaseCommonFragmentDialog;
import com.evrovo.wys.dubbing.DubbingContactInfoDialog;
import com.evrovo.wys.framework.model.User;
import com.evrovo.wys.framework.server.ApiClient;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static com.evrovo.wys.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The entries of a writing-contest grade: likes and search, joining as a user with no entry (contact details, then a
 * compressed photo, after which her entry is listed) and republishing.
 */
@RunWith(RobolectricTestRunner.class)
public class WritingContestEntriesTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ApiClient.init();
        UserSession.saveUser(JSON.parseObject("{uid:'u1001',loginName:'student1',name:'Lily Chen',type:1,phone:'13800000001'}", User.class));
    }

    /**
     * idleFor runs every main-looper task due within the next 50 ms, including briefly delayed
     * ones, not just those already due.
     */
    private static void idle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    @Test
    public void likesEntriesOfAGradeAndSearchesThem() throws Exception {
        Intent intent = new Intent(app, WritingContestUserLiseActivity.class);
        intent.putExtra("gradeId", "g3");
        intent.putExtra("title", "三年级组");
        WritingContestUserLiseActivity activity = Robolectric.buildActivity(WritingContestUserLiseActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // the user's own entry, the search box, then Tom and Lily (the user's entry again)
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        WritingContestAdapter2 adapter = (WritingContestAdapter2) list.getAdapter();
        // Runs pending layout before view holders are fetched; findViewHolderForAdapterPosition
        // returns null for rows that are not laid out.
        idle();
        // Liking the user's entry at row 3 must also raise the copy at row 0, both to 6, because
        // the two rows stand for one entry.
        list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.like_tv).performClick();
        assertEquals(6, adapter.getItem(3).getLikesTimes());
        assertEquals(6, adapter.getItem(0).getLikesTimes());
        ((EditText) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.dubbing_searchview)).setText("Tom");
        // Searching for Tom rebuilds the list. The own-entry row and the search box stay, and the
        // single match lands at position 2, which gives 3 rows.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.search_btn).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("Tom Li", ((WritingContestAdapter2) list.getAdapter()).getItem(2).getUserName());
    }

    /**
     * Scans the platform FragmentManager, not the support one, because the dialogs are
     * android.app.DialogFragment. Returns the first instance of type, or null when none is
     * attached.
     */
    private static android.app.DialogFragment dialog(Activity activity, Class<?> type) {
        for (android.app.Fragment f : activity.getFragmentManager().getFragments()) {
            if (type.isInstance(f)) return (android.app.DialogFragment) f;
        }
        return null;
    }

    @Test
    public void aUserWithNoEntryJoinsWithContactDetailsThenAPhotoAndIsListed() throws Exception {
        Intent intent = new Intent(app, WritingContestUserLiseActivity.class);
        intent.putExtra("gradeId", "g4");
        WritingContestUserLiseActivity activity = Robolectric.buildActivity(WritingContestUserLiseActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // no entry of her own, the search box, then Amy and Ben
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        // Position 0 is null because this user has no entry of her own in g4.
        assertNull(((WritingContestAdapter2) list.getAdapter()).getItem(0));
        activity.findViewById(R.id.btn_join).performClick();
        idle();
        android.app.DialogFragment dialog = dialog(activity, DubbingContactInfoDialog.class);
        EditText name = dialog.getDialog().findViewById(R.id.edit_name);
        // The name field is filled in after the dialog opens, so the test waits for it before
        // clearing it to check the empty-name toast.
        waitFor(() -> name.getText().length() > 0);
        name.setText("");
        dialog.getDialog().findViewById(R.id.bottom_btn).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        name.setText("Lily Chen");
        dialog.getDialog().findViewById(R.id.bottom_btn).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent submit = shadowOf(activity).getNextStartedActivity();
        assertEquals(WritingContestPhotoSubmitActivity.class.getName(), submit.getComponent().getClassName());
        // Joining anew passes no myItem; the republish test instead passes the user's existing
        // item.
        assertNull(submit.getSerializableExtra("myItem"));

        WritingContestPhotoSubmitActivity photo = Robolectric.buildActivity(WritingContestPhotoSubmitActivity.class, submit).setup().get();
        photo.findViewById(R.id.btn_get_photo).performClick();
        Intent pick = shadowOf(photo).getNextStartedActivity();
        // A real 60x80 JPEG is written to the cache, so the picked path points at an actual image
        // file the screen can read.
        File picture = new File(app.getCacheDir(), "writing.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Answers the picker's request with a one-path list under select_result, matched to the
        // pick intent taken above.
        shadowOf(photo).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(picture.getPath()))));
        photo.findViewById(R.id.btn_submit).performClick();
        idle();
        // Submitting shows a confirmation dialog, and confirming it must finish the screen with
        // result code 2.
        dialog(photo, BaseCommonFragmentDialog.class).getDialog().findViewById(R.id.btn_sure).performClick();
        waitFor(photo::isFinishing);
        assertEquals(2, shadowOf(photo).getResultCode());

        // The list is loaded again: her entry on top, and listed first.
        shadowOf(activity).receiveResult(submit, 2, null);
        waitFor(() -> ((WritingContestAdapter2) list.getAdapter()).getItem(0) != null);
        WritingContestAdapter2 adapter = (WritingContestAdapter2) list.getAdapter();
        assertEquals(5, adapter.getItemCount());
        assertEquals("Lily Chen", adapter.getItem(0).getUserName());
        assertEquals("Lily Chen", adapter.getItem(2).getUserName());
    }

    @Test
    public void republishingNeedsANewPhoto() throws Exception {
        // An item with only its grade set, opened with the republish flag true, turns the button
        // into the republish label. Tapping it without a new photo must only toast.
        com.evrovo.wys.contest.module.bean.WritingContestUserItem mine = new com.evrovo.wys.contest.module.bean.WritingContestUserItem();
        mine.setGradeId("g3");
        WritingContestPhotoSubmitActivity activity = Robolectric.buildActivity(WritingContestPhotoSubmitActivity.class,
                WritingContestPhotoSubmitActivity.newIntent(app, "g3", mine, true)).setup().get();
        waitFor(() -> "重新发布我的作品".equals(((TextView) activity.findViewById(R.id.btn_submit)).getText().toString()));
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择新的照片！", ShadowToast.getTextOfLatestToast());
    }
}
