/*
 * Drives the video library screens under Robolectric with the stub server rule in place: the
 * category fragment, a category's directory list, the player for one directory with its list,
 * comment, share and collect actions, the collection and history screens, and the full-screen
 * player. Static helpers build the sample category and directory, wait for a RecyclerView to hold
 * a given number of rows, lay out and fetch a row, read a text view, and search a view tree for
 * shown text. ExpandCacheTest and DubbingListTest reuse row, text, list and playUnit1. Each test
 * begins with a saved user and a MediaPlayer shadow in which every media lasts one second, which
 * fixes the timing of the autoplay-next test.
 */
package com.evrovo.wys.expand;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evrovo.wys.R;
import com.evrovo.wys.StubServerRule;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.base.VideoPlayActivity;
import com.evrovo.wys.expand.expandPlay.ExpandPlayActivity;
import com.evrovo.wys.expand.expandPlay.ExpandPlayListFragment;
import com.evrovo.wys.expand.expandPlay.comments.ExpandPlayAddCommentsActivity;
import com.evrovo.wys.expand.expandPlay.comments.ExpandPlayCommentsDialog;
import com.evrovo.wys.expand.expandPlay.comments.ExpandPlayCommentsFragment;
import com.evrovo.wys.expand.expandPlay.model.ExpandVideoItem;
import com.evrovo.wys.expand.manager.CollectVideoAdapter;
import com.evrovo.wys.expand.manager.ExpandCollectActivity;
import com.evrovo.wys.expand.manager.ExpandHistoryActivity;
import com.evrovo.wys.expand.manager.ExpandManagerActivity;
import com.evrovo.wys.expand.manager.HistoryVideoAdapter;
import com.evrovo.wys.expand.manager.video.VideoPresenter;
import com.evrovo.wys.expand.manager.video.VideoView;
import com.evrovo.wys.expand.model.ExpandDirectoryItem;
import com.evrovo.wys.framework.adapter.RecyclerViewHolder;
import com.evrovo.wys.framework.base.HttpErrorItem;
import com.evrovo.wys.framework.model.User;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.utils.videoPlayer.MyVideoPlayer;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.wys.main.expand.ExpandFragment;
import com.evrovo.wys.main.expand.model.ExpandItem;
import com.evrovo.wys.main.sentence.SentenceListActivity;
import com.evrovo.wys.point.model.PointRuleEnum;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static com.evrovo.wys.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The video library: directories of a category, playing a directory, collecting, history and the collection.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpandVideosTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Before
    public void setUp() {
        ApiClient.init();
        User user = new User();
        user.setUid("u1001");
        UserSession.saveUser(user);
        // Robolectric's MediaPlayer: every video lasts one second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /**
     * Category g3, Cartoons, with an empty module id; it is the category extra for the directory
     * screen and the player.
     */
    static ExpandItem cartoons() {
        ExpandItem item = new ExpandItem();
        item.setId("g3");
        item.setName("Cartoons");
        item.setModuleId("");
        return item;
    }

    /**
     * Directory t1, Peppa Pig, with an entry count of 3, matching the three rows that playUnit1
     * waits for.
     */
    static ExpandDirectoryItem unit1() {
        ExpandDirectoryItem dir = new ExpandDirectoryItem();
        dir.setId("t1");
        dir.setName("Peppa Pig");
        dir.setEntryNum(3);
        return dir;
    }

    /** The list once it holds count rows. */
    static RecyclerView list(Activity activity, int count) throws Exception {
        // The null check comes first because the adapter can still be unset right after setup, and
        // the count must match exactly before the list is handed back.
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        return list;
    }

    /** Row i of the list, laid out as it is now so that it can be clicked and read. */
    public static View row(RecyclerView list, int i) {
        // Measuring and laying out at an exact 1080 by 1920 makes the RecyclerView create its row
        // views before getChildAt reads them; i indexes child views, so it must be a row that fits
        // in that height.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(i);
    }

    /**
     * The view found under id is cast without a check, so it must exist and be a TextView, or this
     * throws.
     */
    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The shown text view of the tree that says text, or null. */
    static TextView withText(View view, String text) {
        // The search is depth-first, the node before its children, so the first match in child
        // order wins; views that are not shown are skipped by the isShown check.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        // The loop condition also guards the cast, so a leaf that is not a ViewGroup ends the
        // search straight away and returns null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Builds the player for unit 1 of Cartoons from its start intent and returns it only once its
     * list holds the three videos.
     */
    static ExpandPlayActivity playUnit1() throws Exception {
        ExpandPlayActivity activity = Robolectric.buildActivity(ExpandPlayActivity.class,
                ExpandPlayActivity.getStartIntent(RuntimeEnvironment.getApplication(), cartoons(), unit1())).setup().get();
        list(activity, 3);
        return activity;
    }

    @Test
    public void theLibraryShowsItsCategoriesAndOpensThem() throws Exception {
        // The fragment is hosted in a bare AppCompatActivity, added at once with commitNow, and
        // marked visible by hand before its categories are waited for.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ExpandFragment fragment = new ExpandFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.setUserVisibleHint(true);
        View root = activity.getWindow().getDecorView();
        waitFor(() -> withText(root, "Daily sentence") != null);
        assertEquals("小学英语", withText(root, "小学英语").getText().toString());

        ((View) withText(root, "Daily sentence").getParent()).performClick();
        Intent sentences = shadowOf(activity).getNextStartedActivity();
        assertEquals(SentenceListActivity.class.getName(), sentences.getComponent().getClassName());
        // The intent that was started is built into a real sentence list screen, to check that it
        // loads a sentence and sets its toolbar title.
        View sentenceList = Robolectric.buildActivity(SentenceListActivity.class, sentences).setup().get().getWindow().getDecorView();
        waitFor(() -> withText(sentenceList, "How are you today?") != null);
        assertEquals("每日一句", text(sentenceList, R.id.tv_toolbar_title));
        ((View) withText(root, "Phonics").getParent()).performClick();
        // getNextStartedActivity hands back the started intents in order and removes each one, so
        // every check reads the intent its own click started.
        Intent phonics = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExpandDirectoryActivity.class.getName(), phonics.getComponent().getClassName());
        // The Phonics item must carry category g1 as its item extra.
        assertEquals("g1", ((ExpandItem) phonics.getParcelableExtra("item")).getId());
        // The "more" text of a group opens its directories.
        ((ViewGroup) withText(root, "Cartoons").getParent()).findViewById(R.id.book_item_right_tv).performClick();
        assertEquals("g3", ((ExpandItem) shadowOf(activity).getNextStartedActivity().getParcelableExtra("item")).getId());
    }

    @Test
    public void aCategoryListsItsDirectoriesAndOpensOne() throws Exception {
        Activity activity = Robolectric.buildActivity(ExpandDirectoryActivity.class,
                ExpandDirectoryActivity.newIntent(RuntimeEnvironment.getApplication(), cartoons())).setup().get();
        assertEquals("Cartoons", text(activity.getWindow().getDecorView(), R.id.tv_toolbar_title));
        RecyclerView list = list(activity, 3);
        assertEquals("Super Simple Songs", text(row(list, 2), R.id.group_title));
        // Row 1 must open the player with directory t1 as its item extra, while row 2 reads Super
        // Simple Songs.
        row(list, 1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExpandPlayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("t1", ((ExpandDirectoryItem) next.getParcelableExtra("item")).getId());
    }

    @Test
    public void aDirectoryPlaysThePickedVideoAndThenTheNextOne() throws Exception {
        // On opening, the title already shows the first video, but nothing plays until a row is
        // picked.
        ExpandPlayActivity activity = playUnit1();
        MyVideoPlayer player = activity.findViewById(R.id.expand_video);
        assertEquals("Hello song", text(player, R.id.controller_title));
        assertFalse(player.isPlaying());

        row(list(activity, 3), 1).performClick();
        waitFor(player::isPlaying);
        assertEquals("Colours", text(player, R.id.controller_title));
        // Picking a row also shows the tip string expand_tip2.
        assertEquals(activity.getString(R.string.expand_tip2), text(activity.getWindow().getDecorView(), R.id.expand_tip));

        // After its second the video is done and the next one of the list plays.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1100));
        // The 1100 ms above pass the one-second length set in setUp, so the third video, ABC song,
        // must then be playing.
        waitFor(() -> "ABC song".equals(text(player, R.id.controller_title)) && player.isPlaying());
        // After the last video ends nothing plays, so playback must not wrap back to the first
        // video.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertFalse(player.isPlaying());
    }

    @Test
    public void theStarCollectsAndUncollectsTheCurrentVideo() throws Exception {
        ExpandPlayActivity activity = playUnit1();
        // The same star toggles: the first click collects the current video, the collection screen
        // then lists it, and the second click uncollects it.
        activity.findViewById(R.id.expand_collect).performClick();
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        Activity collection = Robolectric.buildActivity(ExpandCollectActivity.class,
                ExpandCollectActivity.newIntent(activity)).setup().get();
        assertEquals("Hello song", text(row(list(collection, 1), 0), R.id.video_title));

        activity.findViewById(R.id.expand_collect).performClick();
        waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void sharingAVideoWithoutQqReportsTheErrorAndClosesTheDialog() throws Exception {
        ExpandPlayActivity activity = playUnit1();
        // The share dialog is a platform DialogFragment, found by type once the looper has run;
        // pressing QQ in the test must show the error toast and remove the dialog.
        activity.findViewById(R.id.expand_share).performClick();
        shadowOf(getMainLooper()).idle();
        android.app.DialogFragment share = (android.app.DialogFragment) activity.getFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.evrovo.wys.base.ShareDialog).findFirst().get();
        share.getDialog().findViewById(R.id.qq).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("分享出错", ShadowToast.getTextOfLatestToast());
        assertFalse(share.isAdded());
    }

    @Test
    public void theListAndCommentFragmentsWorkInsideThePlayer() throws Exception {
        ExpandPlayActivity activity = playUnit1();
        // The list fragment gets the player's own intent extras as its arguments, so it loads the
        // same category and directory; both fragments go into bottom_btn_box in one commitNow.
        ExpandPlayListFragment videos = new ExpandPlayListFragment();
        android.os.Bundle args = activity.getIntent().getExtras();
        videos.setArguments(args);
        ExpandPlayCommentsFragment comments = new ExpandPlayCommentsFragment();
        activity.getSupportFragmentManager().beginTransaction().add(R.id.bottom_btn_box, videos).add(R.id.bottom_btn_box, comments).commitNow();
        RecyclerView list = videos.getView().findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        row(list, 2).performClick();
        MyVideoPlayer player = activity.findViewById(R.id.expand_video);
        // Picking row 2 in the fragment must play that video in the activity's player.
        waitFor(() -> player.isPlaying() && "ABC song".equals(text(player, R.id.controller_title)));

        // The comments fragment is marked visible by hand, and its first comment is then read with
        // no wait.
        comments.setUserVisibleHint(true);
        RecyclerView commentList = comments.getView().findViewById(R.id.recyclerview);
        assertEquals("好好好", text(row(commentList, 0), R.id.comment_content));
        // The reply button opens ExpandPlayCommentsDialog, a platform fragment that is found once
        // the looper is idled.
        row(commentList, 0).findViewById(R.id.comment_reply).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.getFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ExpandPlayCommentsDialog));

        // Writing a comment: the screen with its save action.
        Activity write = Robolectric.buildActivity(ExpandPlayAddCommentsActivity.class).setup().get();
        assertEquals("评论", text(write.getWindow().getDecorView(), R.id.tv_toolbar_title));
        // The looper is idled before the toolbar's menu is read for the save item.
        shadowOf(getMainLooper()).idle();
        assertTrue(((android.support.v7.widget.Toolbar) write.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_item_save).isVisible());
    }

    /**
     * The presenter's view records only toasts and uncollect callbacks; JUnit makes a new test
     * instance for each test, so both lists start empty every time.
     */
    private final List<String> toasts = new ArrayList<>();
    private final List<Integer> collected = new ArrayList<>();
    private final VideoPresenter presenter = new VideoPresenter(new VideoView() {
            public void showVideos(List<ExpandVideoItem> datas) { }
            public void appendVideos(List<ExpandVideoItem> datas) { }
            public void onCollected(int position) { }
            public void onUncollected(int position) { collected.add(position); }
            public void onDeleted(int position) { }
            public void showLoading() { }
            public void hideLoading() { }
            public void showToast(String msg) { toasts.add(msg); }
            public void setData(Object data) { }
            public void setUpdatePoint(PointRuleEnum rule, int scorenum) { }
        });

    @Test
    public void collectingAVideoTwiceIsRefused() throws Exception {
        // uncollectVideo is called twice with the same id: the first call reports position 1
        // through onUncollected, the second only shows the toast, so collected stays at one.
        presenter.uncollectVideo("v2", 1);
        waitFor(() -> collected.size() == 1);
        presenter.uncollectVideo("v2", 1);
        waitFor(() -> toasts.size() == 1);
        assertEquals("已收藏", toasts.get(0));
        assertEquals(1, collected.size());
    }

    @Test
    public void theCollectionUncollectsWithItsStarAndPlaysARow() throws Exception {
        // The manager's collect box opens the collection screen, which holds no rows at the start
        // of this test.
        Activity manager = Robolectric.buildActivity(ExpandManagerActivity.class).setup().get();
        manager.findViewById(R.id.collect_box).performClick();
        Intent intent = shadowOf(manager).getNextStartedActivity();
        assertEquals(ExpandCollectActivity.class.getName(), intent.getComponent().getClassName());
        Activity empty = Robolectric.buildActivity(ExpandCollectActivity.class, intent).setup().get();
        list(empty, 0);

        // After uncollectVideo for v3 reports back, a new collection screen built from the same
        // intent must hold one row.
        presenter.uncollectVideo("v3", 0);
        waitFor(() -> collected.size() == 1);
        Activity collection = Robolectric.buildActivity(ExpandCollectActivity.class, intent).setup().get();
        RecyclerView list = list(collection, 1);
        View star = row(list, 0).findViewById(R.id.collect_iv);
        star.performClick();
        // The star click has finished once the adapter's first item no longer reports collected,
        // and the row stays in the list for the next click.
        waitFor(() -> !((com.evrovo.wys.expand.manager.CollectVideoAdapter) list.getAdapter()).getItem(0).isCollectStatus());
        row(list, 0).performClick();
        Intent play = shadowOf(collection).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        // Clicking the row starts VideoPlayActivity with that video's path as the videoPath extra.
        assertEquals("http://video-cdn.example/files/expand/v3.mp4", play.getStringExtra("videoPath"));
    }

    @Test
    public void aRowThatShowedAVideoFrameCanShowACoverNext() throws Exception {
        // The same holder is bound first to an item with only a video path, then to one with a
        // cover image, and the thumbnail's tag must not end up a String; the collection and
        // history adapters are checked alike.
        ExpandVideoItem frame = new ExpandVideoItem();
        frame.setVideoPath("http://video-cdn.example/files/expand/v3.mp4");
        ExpandVideoItem cover = new ExpandVideoItem();
        cover.setBgkImg("http://video-cdn.example/files/expand/cover2.png");
        cover.setVideoPath("http://video-cdn.example/files/expand/v2.mp4");
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<ExpandVideoItem> items = Arrays.asList(frame, cover);
        for (BaseRecyclerAdapter<ExpandVideoItem> adapter : Arrays.asList(
                new CollectVideoAdapter(activity, items, null), new HistoryVideoAdapter(activity, items))) {
            // A new FrameLayout serves as the parent and 0 as the view type, and both items are
            // then bound to this one holder.
            RecyclerViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
            adapter.onBindViewHolder(holder, 0);
            adapter.onBindViewHolder(holder, 1);
            assertFalse(holder.getImageView(R.id.video_thumbnail).getTag() instanceof String);
        }
    }

    @Test
    public void theHistoryListsThePlayedVideos() throws Exception {
        Activity manager = Robolectric.buildActivity(ExpandManagerActivity.class).setup().get();
        manager.findViewById(R.id.history_box).performClick();
        Intent intent = shadowOf(manager).getNextStartedActivity();
        assertEquals(ExpandHistoryActivity.class.getName(), intent.getComponent().getClassName());
        Activity history = Robolectric.buildActivity(ExpandHistoryActivity.class, intent).setup().get();
        // The history holds two played videos with Colours first; clicking the second row must
        // pass the title Hello song to the screen it starts.
        RecyclerView list = list(history, 2);
        assertEquals("Colours", text(row(list, 0), R.id.video_title));
        row(list, 1).performClick();
        assertEquals("Hello song", shadowOf(history).getNextStartedActivity().getStringExtra("title"));
    }

    @Test
    public void oneVideoPlaysFullScreenAndAMissingPathClosesTheScreen() throws Exception {
        // The looper is advanced 600 ms before waiting, after which the player must be playing,
        // full screen, under the given title.
        VideoPlayActivity activity = Robolectric.buildActivity(VideoPlayActivity.class, VideoPlayActivity.newIntentWithCover(
                RuntimeEnvironment.getApplication(), "Colours", "http://video-cdn.example/files/expand/v2.mp4", "")).setup().get();
        MyVideoPlayer player = activity.findViewById(R.id.video_view);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        waitFor(player::isPlaying);
        assertTrue(player.isFullScreen());
        assertEquals("Colours", text(activity.getWindow().getDecorView(), R.id.controller_title));

        // An intent from newIntent with none and an empty string leads to a dialog fragment, and
        // pressing alert_btn on every dialog fragment found must finish the screen.
        VideoPlayActivity missing = Robolectric.buildActivity(VideoPlayActivity.class,
                VideoPlayActivity.newIntent(RuntimeEnvironment.getApplication(), "none", "")).setup().get();
        shadowOf(getMainLooper()).idle();
        for (android.app.Fragment f : missing.getFragmentManager().getFragments()) {
            if (f instanceof android.app.DialogFragment) {
                ((android.app.DialogFragment) f).getDialog().findViewById(R.id.alert_btn).performClick();
            }
        }
        assertTrue(missing.isFinishing());
    }
}
