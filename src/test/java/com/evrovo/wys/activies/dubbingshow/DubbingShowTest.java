/*
 * Robolectric tests of the dubbing show screens against the server run by StubServerRule, with a
 * 360x640 dp screen. Each test builds an activity, pumps the main looper until server answers
 * arrive, then taps views and checks toasts, dialogs, started intents and, through the API, what
 * the server now holds. The helpers row, idle and dialog cope with views that only appear after a
 * layout pass or a posted transaction. All tests share the user u1001 saved in setUp, and most use
 * the show a1001 built by show().
 */
package com.evrovo.wys.activies.dubbingshow;

import android.app.Application;
import android.content.Intent;
import android.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.evrovo.wys.R;
import com.evrovo.wys.StubServerRule;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.activies.dubbingshow.dialog.TakePartInfoDialog;
import com.evrovo.wys.activies.dubbingshow.model.DubbingShowBean;
import com.evrovo.wys.activies.dubbingshow.model.bean.ActivityInfoItem;
import com.evrovo.wys.activies.dubbingshow.model.bean.DubbingUserRoleDivisionItem;
import com.evrovo.wys.framework.model.DownLoadFileDefine;
import com.evrovo.wys.framework.utils.DownloadServiceHost;
import com.evrovo.wys.framework.model.User;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.message.ConfirmDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static com.evrovo.wys.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The dubbing show: signing up in a division, voting in the ranking, searching works and filtering by division,
 * recording a dubbing that is uploaded and submitted with the contestant's details, and practising with the recorder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class DubbingShowTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * One application object for all intents built in this class.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Runs after the rule has set wys.server, so the client points at the rule's server.
        ApiClient.init();
        // Unlike the list test, this user has a phone, which the contestant form can offer.
        UserSession.saveUser(JSON.parseObject("{uid:'u1001',loginName:'student1',name:'Lily Chen',type:1,phone:'13800000001'}", User.class));
    }

    /**
     * Only the id is set; every other field of the entry stays null.
     */
    private static ActivityInfoItem show() {
        ActivityInfoItem item = new ActivityInfoItem();
        item.setId("a1001");
        return item;
    }

    /**
     * Advances the looper first, then waits until the position has a bound view holder, because
     * RecyclerView binds rows only after layout; it fails through waitFor's assertion after 10 s
     * if the row never appears.
     */
    private static View row(RecyclerView list, int position) throws Exception {
        idle();
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Advances virtual time by 50 ms, so posted work and short delays run.
     */
    private static void idle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Looks in the framework FragmentManager, not the support one, for the first fragment of the
     * given class; an AssertionError names the class if none is there.
     */
    private static DialogFragment dialog(android.app.Activity activity, Class<?> type) {
        // A DialogFragment's show is committed as a posted transaction, so the looper must run
        // before the fragment is listed.
        idle();
        for (android.app.Fragment f : activity.getFragmentManager().getFragments()) {
            if (type.isInstance(f)) return (DialogFragment) f;
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void signsUpInAJoinableDivision() throws Exception {
        DubbingActivity activity = Robolectric.buildActivity(DubbingActivity.class, DubbingActivity.createIntent(app, show())).setup().get();
        // The join page and its city adapter exist only after the show's data has arrived.
        waitFor(() -> activity.joinFragment != null && activity.joinFragment.cityAdapter != null);
        // Tab 2 is the join page.
        activity.tabLayout.getTabAt(2).select();
        idle();
        DubbingJoinFragment join = activity.joinFragment;
        View joinButton = join.getView().findViewById(R.id.join_game);
        // Joining with no division chosen must be refused with a toast.
        joinButton.performClick();
        assertEquals("请选择赛区！", ShadowToast.getTextOfLatestToast());
        // 株洲 is in the activity's list but not among the user's divisions
        row(join.cityRecycler, 1).performClick();
        // The tap is ignored, so no city is selected.
        assertEquals(null, join.selectedCity);
        // City 0 and then grade 1 are picked.
        row(join.cityRecycler, 0).performClick();
        row(join.gradeRecycler, 1).performClick();
        joinButton.performClick();
        // Joining asks for confirmation; the right button sends the sign-up.
        dialog(activity, ConfirmDialog.class).getDialog().findViewById(R.id.confirm_right_btn).performClick();
        // The joined panel is shown only after the server accepts the sign-up.
        waitFor(() -> join.getView().findViewById(R.id.ll_have_join).getVisibility() == View.VISIBLE);
        assertEquals("参  赛  号：PY0024", ((TextView) join.getView().findViewById(R.id.tv_num)).getText().toString());
        assertEquals("长沙", join.selectedCity);
        assertEquals("四年级", join.selectedGrade);
    }

    @Test
    public void aSubmittedDubbingReloadsTheShowAndOffersToShareIt() throws Exception {
        // Signs up straight through the API, synchronously, so the show opens in the joined state.
        ApiClient.getInstance().getApiService().joinDubbingShow("u1001", "a1001", "长沙", "三年级").execute();
        DubbingActivity activity = Robolectric.buildActivity(DubbingActivity.class, DubbingActivity.createIntent(app, show())).setup().get();
        waitFor(() -> activity.joinFragment != null && activity.joinFragment.getView() != null
                && activity.joinFragment.getView().findViewById(R.id.ll_have_join).getVisibility() == View.VISIBLE);
        // Restarting the dubbing starts a screen carrying a DubbingShowBean with the statistics
        // entry s1001.
        activity.joinFragment.getView().findViewById(R.id.btn_restart).performClick();
        Intent dubbing = shadowOf(activity).getNextStartedActivity();
        assertEquals("s1001", ((DubbingShowBean) dubbing.getParcelableExtra("dubbingShowBean")).getStatisticsId());
        // Delivers result code 10, the code recordsUploadsAndSubmitsADubbing expects after a
        // submit.
        shadowOf(activity).receiveResult(dubbing, 10, null);
        // 600 ms of virtual time lets the reload and any delayed posts run before the share dialog
        // is looked up.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        DialogFragment share = dialog(activity, com.evrovo.wys.activies.dubbingshow.dialog.DubbingShowShareDialog.class);
        assertEquals("我的参赛号：PY0024", ((TextView) share.getDialog().findViewById(R.id.tv_user_takepart_id)).getText().toString());
    }

    @Test
    public void votesOncePerWorkAndFiltersByDivision() throws Exception {
        DubbingActivity activity = Robolectric.buildActivity(DubbingActivity.class, DubbingActivity.createIntent(app, show())).setup().get();
        // The adapter is set only once the ranking has loaded.
        waitFor(() -> activity.userListFragment != null && activity.userListFragment.adapter != null);
        DubbingUserListFragment list = activity.userListFragment;
        // header, rank title, then each work after a divider: Tom at 3, Lily at 5, Amy (voted today) at 7
        View tom = row(list.recyclerView, 3);
        assertEquals("Tom Li", ((TextView) tom.findViewById(R.id.name_tv)).getText().toString());
        // The test expects the server to accept the vote and the row's count to become 13.
        tom.findViewById(R.id.vote_btn).performClick();
        waitFor(() -> "投票成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(13, list.adapter.getItem(3).getItem().getVoteNum());
        // This vote is refused on the device with a toast; the assertion follows the tap without
        // waiting for a request.
        row(list.recyclerView, 7).findViewById(R.id.vote_btn).performClick();
        assertEquals("今天已为他投票，请明天再来！", ShadowToast.getTextOfLatestToast());

        // Row 1, the rank title, opens the filter dialog.
        row(list.recyclerView, 1).findViewById(R.id.filter_tv).performClick();
        idle();
        com.evrovo.wys.activies.dubbingshow.dialog.DubbingShowSearchDialog filter =
                (com.evrovo.wys.activies.dubbingshow.dialog.DubbingShowSearchDialog) dialog(activity, com.evrovo.wys.activies.dubbingshow.dialog.DubbingShowSearchDialog.class);
        RecyclerView rows = filter.getDialog().findViewById(R.id.recyclerview);
        // Row 2 of the dialog holds the city options; the first one is picked.
        RecyclerView cities = row(rows, 2).findViewById(R.id.options_rv);
        row(cities, 0).performClick();
        idle();
        // Confirming with only a city must not apply the filter.
        filter.getDialog().findViewById(R.id.tv_sure).performClick();
        // a division needs a grade as well
        assertEquals(View.VISIBLE, row(rows, 3).findViewById(R.id.sub_title_tv).getVisibility());
        // Row 4 holds the grade options; picking the first completes the division.
        row((RecyclerView) row(rows, 4).findViewById(R.id.options_rv), 0).performClick();
        filter.getDialog().findViewById(R.id.tv_sure).performClick();
        // The title row shows the chosen division, with the trailing > of its link.
        waitFor(() -> "长沙 三年级>".equals(list.adapter.getItem(1).getTipsText()));
        // The test expects seven rows after filtering.
        assertEquals(7, list.adapter.getItemCount());
    }

    @Test
    public void searchesWorksByName() throws Exception {
        // The last argument is a list of statistics ids, here one: s2002.
        DubbingSearchActivity activity = Robolectric.buildActivity(DubbingSearchActivity.class,
                DubbingSearchActivity.createIntent(app, show(), new ArrayList<>(Arrays.asList("s2002")))).setup().get();
        EditText search = activity.findViewById(R.id.search_tv);
        search.setText("Tom");
        activity.findViewById(R.id.search_btn).performClick();
        waitFor(() -> activity.adapter != null);
        // Three rows for the search Tom, with his work at position 1.
        assertEquals(3, activity.adapter.getItemCount());
        assertEquals("Tom Li", activity.adapter.getItem(1).getItem().getName());
        search.setText("Nobody");
        activity.findViewById(R.id.search_btn).performClick();
        // A name with no match leaves a single tip row, so the list is never empty.
        waitFor(() -> activity.adapter.getItemCount() == 1);
        assertEquals("该用户不存在", activity.adapter.getItem(0).getTipsText());
    }

    @Test
    public void recordsUploadsAndSubmitsADubbing() throws Exception {
        DubbingShowNativeActivity activity = openTheLittleCat();
        View record = activity.findViewById(R.id.dubbing_edit_recorder_image);
        // Submitting before any picture is dubbed is refused.
        activity.findViewById(R.id.dubbing_submit).performClick();
        assertEquals("请先配音！", ShadowToast.getTextOfLatestToast());

        // Two taps, 300 ms apart in real time, start and stop a recording for picture p1.
        record.performClick();
        Thread.sleep(300);
        record.performClick();
        // Waits until no upload is running and p1.mp3 holds more than 44 bytes.
        waitFor(() -> activity.uploadingCount == 0 && new File(activity.pictureDir + "p1.mp3").length() > 44);

        // Location permission and a set location let the form fill in the region on its own.
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        BDLocation fix = new BDLocation();
        fix.setAddr(new Address("湖南省", "长沙市", "岳麓区"));
        LocationClient.setFix(fix);
        activity.findViewById(R.id.dubbing_submit).performClick();
        idle();
        DialogFragment form = dialog(activity, TakePartInfoDialog.class);
        TextView region = form.getDialog().findViewById(R.id.tv_choose_region);
        // The region is the province, city and district of the location joined without separators.
        waitFor(() -> "湖南省长沙市岳麓区".equals(region.getText().toString()));
        ((EditText) form.getDialog().findViewById(R.id.edit_name)).setText("Lily Chen");
        ((EditText) form.getDialog().findViewById(R.id.edit_phone)).setText("1380000");
        ((EditText) form.getDialog().findViewById(R.id.edit_schoolName)).setText("实验小学");
        ((EditText) form.getDialog().findViewById(R.id.edit_addrs)).setText("麓山南路1号");
        form.getDialog().findViewById(R.id.bottom_btn).performClick();
        // A seven-digit phone number is rejected before anything is sent.
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        ((EditText) form.getDialog().findViewById(R.id.edit_phone)).setText("13800000001");
        form.getDialog().findViewById(R.id.bottom_btn).performClick();
        // A successful submit finishes the screen with result code 10.
        waitFor(activity::isFinishing);
        assertEquals(10, shadowOf(activity).getResultCode());
        // Reads back from the server what was stored: submitted, with picture p1 and an uploaded
        // mp3 path.
        JSONObject submitted = ApiClient.getInstance().getApiService().getDubbingShowAudios("u1001", "s1001").execute().body().getJSONObject("obj");
        assertTrue(submitted.getBoolean("isSubmit"));
        assertEquals("p1", submitted.getJSONArray("dubbingInfo").getJSONObject(0).getString("pictureId"));
        assertTrue(submitted.getJSONArray("dubbingInfo").getJSONObject(0).getString("mp3File").startsWith("upload/mp3/"));
    }

    @Test
    public void aRecordingKeepsItsPageWhenTheUserTurnsThePageDuringTheUpload() throws Exception {
        DubbingShowNativeActivity activity = openTheLittleCat();
        View record = activity.findViewById(R.id.dubbing_edit_recorder_image);
        // Recording starts and stops at once, so the upload is still running when the page turns.
        record.performClick();
        record.performClick();
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(1);
        waitFor(() -> activity.uploadingCount == 0);

        activity.findViewById(R.id.dubbing_submit).performClick();
        DialogFragment form = dialog(activity, TakePartInfoDialog.class);
        // The form's dubbingInfo argument is the JSON that a submit would send.
        JSONObject sent = new JSONObject(form.getArguments().getString("dubbingInfo")).getJSONArray("dubbingInfo").getJSONObject(0);
        assertEquals("p1", sent.getString("pictureId"));
        assertTrue(sent.getString("mp3File").startsWith("upload/mp3/"));
    }

    /** Opens the dubbing of r1 (pictures p1 and p2) for statistics entry s1001, once its pictures are found. */
    private DubbingShowNativeActivity openTheLittleCat() throws Exception {
        // An empty p1.jpg at r1's download path is enough for the activity to find its pictures
        // without a download.
        File picture = new File(DownLoadFileDefine.getDownLoadPath("", DownLoadFileDefine.eDownLoadFileName.eDownLoadFileKanTuPeiYin, "r1") + "bookimgs/p1.jpg");
        picture.getParentFile().mkdirs();
        new FileOutputStream(picture).close();
        DubbingShowBean bean = new DubbingShowBean();
        bean.setResourceId("r1");
        bean.setResourceName("The little cat");
        bean.setResourceAddress("files/dubbing/r1.zip");
        bean.setStatisticsId("s1001");
        DubbingShowNativeActivity activity = Robolectric.buildActivity(DubbingShowNativeActivity.class,
                DubbingShowNativeActivity.createIntent(app, bean, false, false)).setup().get();
        // pictureDir is set once the pictures are found; tests build file paths on it.
        waitFor(() -> activity.pictureDir != null);
        return activity;
    }

    @Test
    public void practisesPictureByPictureWithTheRecorder() throws Exception {
        // Every media source reports a 1000 ms duration and no preparation delay, so playback
        // starts as soon as the looper runs.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // This pack goes under getFilePath, the path DubbingActionActivity reads from.
        File pack = new File(DownLoadFileDefine.getFilePath("", DownLoadFileDefine.eDownLoadFileName.eDownLoadFileKanTuPeiYin, "r1") + "bookimgs/p1.jpg");
        pack.getParentFile().mkdirs();
        new FileOutputStream(pack).close();
        DubbingUserRoleDivisionItem role = new DubbingUserRoleDivisionItem();
        role.setResourceId("r1");
        Intent intent = new Intent(app, DubbingActionActivity.class);
        intent.putExtra("item", role);
        ActivityController<DubbingActionActivity> controller = Robolectric.buildActivity(DubbingActionActivity.class, intent).setup();
        DubbingActionActivity activity = controller.get();
        waitFor(() -> activity.fragments != null);
        // The first tap on the model audio must check its box.
        activity.findViewById(R.id.audio_cpv).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue("the first tap plays the model audio", ((CheckBox) activity.findViewById(R.id.audio_cb)).isChecked());
        activity.findViewById(R.id.recorder_cpv).performClick();
        Thread.sleep(300);
        activity.findViewById(R.id.recorder_cpv).performClick();
        // Recordings are kept per user: the path adds u1001 to r1, and the file is named p1 with
        // no extension.
        String recording = DownLoadFileDefine.getFilePath("", DownLoadFileDefine.eDownLoadFileName.eDownLoadFileKanTuPeiYin, "r1", "u1001") + "p1";
        assertTrue(new File(recording).length() > 44);

        // Playing one's own recording switches the player to that file and unchecks the model
        // audio box.
        activity.findViewById(R.id.my_play_cpv).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(recording, activity.audioPlayer.getUrl());
        assertTrue("the own recording plays on its own button", ((CheckBox) activity.findViewById(R.id.my_play_cb)).isChecked());
        assertFalse(((CheckBox) activity.findViewById(R.id.audio_cb)).isChecked());
        // Destroying the activity must stop the player.
        controller.destroy();
        assertFalse("leaving the screen stops the playback", activity.audioPlayer.isPlaying());
    }

    @Test
    public void aPackNotYetOnDiskIsDownloadedAndItsPicturesShown() throws Exception {
        // Binds the download service, which fetches the zip named by resourceAddress; the rule's
        // http proxy routes this plain-http address to its server.
        DownloadServiceHost.bind();
        DubbingUserRoleDivisionItem role = new DubbingUserRoleDivisionItem();
        role.setResourceId("r2");
        role.setResourceAddress("http://files.example/files/ktpy/r2.zip");
        DubbingActionActivity activity = Robolectric.buildActivity(DubbingActionActivity.class,
                new Intent(app, DubbingActionActivity.class).putExtra("item", role)).setup().get();
        // Waits, through the service host's own waitFor, until the fragments exist after download
        // and unpacking.
        DownloadServiceHost.waitFor(() -> activity.fragments != null);
        // The downloaded pack yields two fragments.
        assertEquals(2, activity.fragments.size());
    }
}
