/*
 * Exercises the rows of the profile screen against a stub server. Row 1 opens a text editor for
 * the name, row 4 an action sheet for sex, and row 0 an action sheet whose gallery option leads
 * into a pick-then-crop flow and an upload. Each edit is checked by polling UserSession until the
 * saved user changes, then by reading the row again. setUp saves a user with sex code "2" and an
 * email, and the tests assert that the email survives each update, so an edit must keep the other
 * fields.
 */
package com.evrovo.wys.me.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrovo.wys.R;
import com.evrovo.wys.StubServerRule;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.base.SimpleEditActivity;
import com.evrovo.wys.framework.model.User;
import com.evrovo.wys.framework.server.ApiClient;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static com.evrovo.wys.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Editing the profile: the rows of UserInfoActivity and the nickname editor they open.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Before
    public void setUp() {
        // UserInfoActivity fills its rows from the saved user, so the user must be in the session
        // before any test opens the screen.
        ApiClient.init();
        UserSession.saveUser(JSON.parseObject("{uid:'u1001',loginName:'student1',pass:'study123',name:'Lily Chen',type:1,"
                + "phone:'13800000001',email:'lily@example.com',sex:'2'}", User.class));
    }

    /**
     * A RecyclerView binds no holders until it is measured and laid out. This runs pending
     * main-looper work and then lays the list out at 1080 by 1920, so the row at the given
     * position has a holder; a row below that height would still have none, and the lookup would
     * throw.
     */
    private static TextView rowValue(RecyclerView list, int position) {
        shadowOf(getMainLooper()).idle();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.list_content);
    }

    private static Activity openProfile() {
        return Robolectric.buildActivity(UserInfoActivity.class,
                UserInfoActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
    }

    /**
     * Goes through rowValue first, so the holder exists before it is clicked.
     */
    private static void tap(RecyclerView list, int position) {
        rowValue(list, position);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void theNicknameIsChangedInItsEditor() throws Exception {
        Activity profile = openProfile();
        RecyclerView list = profile.findViewById(R.id.recyclerview);
        // The sex code "2" from setUp shows as 女 in row 4.
        assertEquals("女", rowValue(list, 4).getText().toString());
        tap(list, 1);
        Intent edit = shadowOf(profile).getNextStartedActivity();
        // The editor is built by hand from the captured intent, and it opens with the current name
        // in its field.
        Activity editor = Robolectric.buildActivity(SimpleEditActivity.class, edit).setup().get();
        EditText text = editor.findViewById(R.id.et_content);
        assertEquals("Lily Chen", text.getText().toString());

        // Blank input is refused: a toast appears and the editor stays open.
        text.setText(" ");
        editor.findViewById(R.id.bt_submit).performClick();
        assertEquals("请输入正确的内容", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());

        text.setText("Lily");
        editor.findViewById(R.id.bt_submit).performClick();
        waitFor(() -> "Lily".equals(UserSession.getUser().getName()));
        assertEquals("Lily", rowValue(list, 1).getText().toString());
        // After the save, the profile activity's own result code is 20.
        assertEquals(20, shadowOf(profile).getResultCode());
    }

    @Test
    public void theNicknameEditorStillSavesAfterARotation() throws Exception {
        Activity profile = openProfile();
        tap(profile.findViewById(R.id.recyclerview), 1);
        ActivityController<SimpleEditActivity> editor = Robolectric.buildActivity(SimpleEditActivity.class, shadowOf(profile).getNextStartedActivity()).setup();
        // recreate destroys the editor and rebuilds it as a rotation would; the test then checks
        // that the rebuilt editor still saves.
        editor.recreate();
        ((EditText) editor.get().findViewById(R.id.et_content)).setText("Lily");
        editor.get().findViewById(R.id.bt_submit).performClick();
        waitFor(() -> "Lily".equals(UserSession.getUser().getName()));
    }

    /** Taps the option of the action sheet that is showing. */
    private static void choose(String option) {
        // Idles first so the sheet is showing, clicks the first view that carries the option's
        // text, and idles again so the click's work runs; with no match, get(0) throws.
        shadowOf(getMainLooper()).idle();
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, option, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void theSexIsPickedFromTheSheet() throws Exception {
        Activity profile = openProfile();
        RecyclerView list = profile.findViewById(R.id.recyclerview);
        tap(list, 4);
        // Choosing 男 must store sex code "1".
        choose("男");
        waitFor(() -> "1".equals(UserSession.getUser().getSex()));
        assertEquals("男", rowValue(list, 4).getText().toString());
        assertEquals("lily@example.com", UserSession.getUser().getEmail());
    }

    @Test
    public void anAvatarFromTheGalleryIsCroppedAndUploaded() throws Exception {
        Activity profile = openProfile();
        RecyclerView list = profile.findViewById(R.id.recyclerview);
        tap(list, 0);
        choose("相册");
        ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The gallery result is fed back as a content URI, and the profile answers it by starting
        // a crop.
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));

        Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
        // The crop activity never runs here, so the test itself writes a 300 by 300 JPEG at the
        // output path that the crop intent names, creating the folders first.
        File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        cropped.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data, so the upload must come from the file at the crop's output
        // path.
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, null);
        // The photo is the picture as the server keeps it.
        waitFor(() -> UserSession.getUser().getPhoto() != null && UserSession.getUser().getPhoto().contains("/files/upload/"));
        // The upload must leave the other fields of the user as they were.
        assertEquals("lily@example.com", UserSession.getUser().getEmail());
    }
}
