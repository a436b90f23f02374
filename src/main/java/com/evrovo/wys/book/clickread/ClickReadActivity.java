/*
 * Shows a downloaded textbook as swipeable page images and plays the audio clip behind whichever
 * rectangle on a page the user taps. loadClickReadData reads rectInfo.json into a ClickRead model,
 * builds the unit spinner and the AudioPlayer, and then setupPager flattens every playable area
 * into allAreas. PageAdapter creates one ClickReadView per page and keeps the live ones in
 * viewMap, which the highlight, visibility and guide helpers walk. Continuous and repeat modes
 * chain clips: each clip's onStop calls playNextArea, which picks the next entry in allAreas. In
 * homework mode only the pages of the assigned units are loaded, and the user counts listens and
 * submits through HomeworkPresenter.
 */
package com.evrovo.wys.book.clickread;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.evrovo.wys.R;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.book.book.BookInfoItem;
import com.evrovo.wys.book.homework.presenter.HomeworkPresenter;
import com.evrovo.wys.book.homework.view.HomeworkSubmitCallback;
import com.evrovo.wys.book.homework.model.item.HomeworkDetailItem;
import com.evrovo.wys.book.homework.model.item.HomeworkSpeechShowItem;
import com.evrovo.wys.book.homework.model.item.HomeworkSubmitItem;
import com.evrovo.wys.book.homework.student.HomeworkReportActivity;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.utils.FileUtils;
import com.evrovo.wys.framework.utils.ToastUtils;
import com.evrovo.wys.framework.utils.audio.AudioPlayer;
import com.evrovo.wys.framework.utils.audio.AudioPlayerListener;
import com.evrovo.wys.framework.widget.CustomViewPager;
import com.evrovo.wys.framework.widget.GuideView;
import com.evrovo.wys.message.MessageDialog;
import com.evrovo.wys.message.MessageItem;
import com.evrovo.wys.point.model.PointRuleEnum;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 课本点读页面
 */
public class ClickReadActivity extends BaseActivity<HomeworkPresenter> implements ClickReadView.ClickReadTouchListener, HomeworkSubmitCallback {

    private CustomViewPager pager;
    private PageAdapter pageAdapter;
    /**
     * Parsed book model built once in loadClickReadData; its page list is in pager order, so a
     * pager position indexes mPages directly.
     */
    private ClickRead clickRead;
    // 音频播放器
    private AudioPlayer audioPlayer;
    private TextView pageNumberView;

    private PopupWindow settingPopup;

    private FloatingActionsMenu actionMenu;
    private FloatingActionButton continueBtn;
    private FloatingActionButton repeatBtn;
    private FloatingActionButton stopBtn;
    private FloatingActionButton pauseBtn;

    // 单元
    private Spinner unitSpinner;
    /**
     * Spinner rows, each holding a "name" chapter label and a "value" index into the chapterNo
     * array. Entries are added in ascending value order, and the unit sync in onPageSelected
     * relies on that order.
     */
    private ArrayList<Map<String, Object>> unitList;

    BookInfoItem bookInfo;

    // 全部语音区域
    private List<ClickRead.ClickReadArea> allAreas = new ArrayList<>();

    // 当前语音区域
    private ClickRead.ClickReadArea currentArea;

    // 速率
    private float speed = 1.0f;

    // 连续播放模式
    private boolean continueMode = false;

    // 复读播放模式
    private boolean repeatMode = false;

    // 是否显示翻译
    private boolean showTranslate = true;

    /**
     * Persisted setting; when true, each live page view outlines all of its tappable areas.
     */
    private boolean showClickArea = false;

    /**
     * Persisted setting; when true, tapping an area flagged as recite opens the recite screen
     * instead of playing audio.
     */
    private boolean showRecite = false;

    /**
     * Mirrors the requested orientation and starts as portrait, so the first toggleOrientation
     * call switches to landscape.
     */
    private boolean portrait = true;

    /**
     * Index into allAreas of the first area of the repeat range, or -1 while no start has been
     * chosen. Once the end is chosen, repeatStart is never greater than repeatEnd.
     */
    private int repeatStart = -1;

    private int repeatEnd = -1;

    /**
     * Starts true so the callback the spinner fires when its adapter is first attached is
     * swallowed and does not move the pager; later selections jump to the chosen unit.
     */
    private boolean ignoreSelection = true;

    /**
     * Set once setUpdatePoint reports a point award, so reaching the last page again does not
     * request the finish-reading point a second time.
     */
    private boolean pointUpdated = false;

    String bookName;

    String resourceId;

    String bookPath;

    /**
     * Number of listens the homework requires, read from the "listenCount" extra with a default of
     * 1; it is compared with listenedCount.
     */
    int listenCount = 1;

    /**
     * True only when the intent carries "isDoHomework"; it switches page filtering, hides the
     * reading tools and turns off the first-run guide.
     */
    private boolean doHomework = false;

    private HomeworkDetailItem homeworkDetail;

    private String clazzId;

    /**
     * Unit labels of the assigned homework; in homework mode initData copies them into
     * homeworkUnits, which decides which pages are loaded.
     */
    private String[] homeworkList;

    private RelativeLayout clickReadTools;

    private LinearLayout doHomeworkTools;

    private Button homeworkAgainBtn;

    private Button homeworkSubmitBtn;

    private TextView homeworkTipView;

    private static final String TAG = ClickReadActivity.class.getSimpleName();

    /**
     * Builds the launch intent for plain reading; initData reads back the "id", "path" and "name"
     * extras, and initView reads "isHScreen" to start in landscape.
     */
    public static Intent createIntent(Context context, BookInfoItem bookInfoItem, String resourceId, String bookName, String bookPath, boolean isH) {
        Intent intent = new Intent(context, ClickReadActivity.class);
        intent.putExtra("id", resourceId);
        intent.putExtra("path", bookPath);
        intent.putExtra("name", bookName);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isHScreen", isH);
        bundle.putSerializable("bookInfoItem", bookInfoItem);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Builds the launch intent for a homework. Only when doHomework is true does it set
     * "isDoHomework", the flag initData reads to enter homework mode; it also passes the required
     * listen count, the unit list and the homework detail.
     */
    public static Intent createHomeworkIntent(Context context, BookInfoItem bookInfoItem, HomeworkDetailItem detailItem, String classId, String resourceId, String bookName, String bookPath, String[] homeworkList, int listenCount, boolean doHomework, boolean isH) {
        Intent intent = new Intent(context, ClickReadActivity.class);
        intent.putExtra("id", resourceId);
        intent.putExtra("path", bookPath);
        intent.putExtra("name", bookName);
        intent.putExtra("clazzId", classId);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isHScreen", isH);
        if (doHomework) {
            bundle.putBoolean("isDoHomework", true);
        } else {
            bundle.putBoolean("isHomework", true);
        }
        bundle.putInt("listenCount", listenCount);
        bundle.putStringArray("listHomework", homeworkList);
        bundle.putSerializable("bookInfoItem", bookInfoItem);
        bundle.putParcelable("homeworkDetailItem", detailItem);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_click_read;
    }

    @Override
    protected boolean isShowTitle() {
        return false;
    }

    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        // Lets the volume keys control the music stream that the clips play on, even when no clip
        // is playing.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    protected void initView() {
        // The activity starts with portrait == true, so one toggle here switches to landscape.
        if (getIntent().getBooleanExtra("isHScreen", false)) {
            toggleOrientation();
        }

        // Keeps the display awake during long continuous or repeat playback, when the user may not
        // touch the screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mPresenter = new HomeworkPresenter(ClickReadActivity.this);
        pager = (CustomViewPager) findViewById(R.id.pager);
        pager.addOnPageChangeListener(pageChangeListener);
        $(R.id.back).setOnClickListener(this);
        findViewById(R.id.screen_switch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleOrientation();
            }
        });
        settingView = $(R.id.setting);
        settingView.setOnClickListener(this);
        pageNumberView = (TextView) findViewById(R.id.page_number_view);

        actionMenu = (FloatingActionsMenu) findViewById(R.id.actionmenu);
        continueBtn = (FloatingActionButton) findViewById(R.id.btn_continue);
        repeatBtn = (FloatingActionButton) findViewById(R.id.btn_repeat);
        stopBtn = (FloatingActionButton) findViewById(R.id.btn_stop);
        pauseBtn = (FloatingActionButton) findViewById(R.id.btn_pause);
        continueBtn.setOnClickListener(this);
        repeatBtn.setOnClickListener(this);
        stopBtn.setOnClickListener(this);
        pauseBtn.setOnClickListener(this);

        clickReadTools = getRelativeLayout(R.id.clickread_tools);
        doHomeworkTools = getLinearLayout(R.id.do_homework_tools);
        homeworkAgainBtn = getButton(R.id.homework_again_btn);
        homeworkSubmitBtn = getButton(R.id.homework_submit_btn);
        homeworkAgainBtn.setOnClickListener(this);
        homeworkSubmitBtn.setOnClickListener(this);

        contentLayout = (RelativeLayout) findViewById(R.id.rl_content);
        toolLayout = (RelativeLayout) findViewById(R.id.tool_layout);

        homeworkTipView = getTextView(R.id.tv_homework);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.setting:
                showSettingPopup();
                break;
            // Enters repeat mode and waits for two taps that set the range in onTrackTouch. Paging
            // stays enabled until the end area is picked.
            case R.id.btn_repeat:
                ToastUtils.showToast(this, "请点击选择复读起始区域");
                resetAllViews();
                audioPlayer.pause();
                repeatMode = true;
                actionMenu.collapse();
                actionMenu.setVisibility(View.GONE);
                stopBtn.setVisibility(View.VISIBLE);
                break;

            // Continuous play walks allAreas from the current page; the floating menu is swapped
            // for the pause and stop buttons until playback ends or stop is pressed.
            case R.id.btn_continue:
                startContinuousPlay();
                actionMenu.collapse();
                actionMenu.setVisibility(View.GONE);
                pauseBtn.setVisibility(View.VISIBLE);
                stopBtn.setVisibility(View.VISIBLE);
                break;
            // Leaves whichever mode is active, clears a half-chosen or complete repeat range, and
            // re-enables paging and the unit spinner that continuous and repeat modes had locked.
            case R.id.btn_stop:
                if (continueMode) {
                    continueMode = false;
                }
                if (repeatMode) {
                    repeatMode = false;
                    repeatStart = -1;
                    repeatEnd = -1;
                }

                resetAllViews();
                audioPlayer.pause();
                actionMenu.setVisibility(View.VISIBLE);
                pauseBtn.setVisibility(View.GONE);
                stopBtn.setVisibility(View.GONE);
                pager.setPagingEnabled(true);
                unitSpinner.setEnabled(true);
                break;
            // Toggles playback and keeps the icon in step; audioListener also sets the icon on
            // start, resume and stop.
            case R.id.btn_pause:
                if (audioPlayer.isPlaying()) {
                    audioPlayer.pause();
                    pauseBtn.setIcon(R.drawable.icon_clickread_play);
                } else {
                    audioPlayer.resume();
                    pauseBtn.setIcon(R.drawable.icon_clickread_pause);
                }
                break;
            // Sends the listens counted so far as a string, together with status "1", for the
            // current homework detail.
            case R.id.homework_submit_btn:
                submitHomework(UserSession.getUserId(), homeworkDetail.getHomeworkId(), clazzId,
                        resourceId, homeworkDetail.getChapterNo(), homeworkDetail.getChapterPage(),
                        "" + listenedCount, "1");
                break;
            // Counts one more listen and restarts at page 0. The button hides once the count
            // reaches the requirement; for example, with listenCount 3 and the count starting at
            // 1, the first tap gives 2 and the button stays, and the second tap gives 3 and hides
            // it.
            case R.id.homework_again_btn:
                listenedCount++;
                if (listenCount == listenedCount) {
                    homeworkAgainBtn.setVisibility(View.GONE);
                } else {
                    homeworkAgainBtn.setVisibility(View.VISIBLE);
                }
                pager.setCurrentItem(0);
                homeworkTipView.setText("已听" + listenedCount + "遍，共需听" + listenCount + "遍");
                break;
        }
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        resourceId = intent.getStringExtra("id");
        bookName = intent.getStringExtra("name");
        bookPath = intent.getStringExtra("path");
        clazzId = intent.getStringExtra("clazzId");
        // The homework flag must be known before loadClickReadData runs, because it decides which
        // pages are built.
        doHomework = intent.getBooleanExtra("isDoHomework", false);
        listenCount = intent.getIntExtra("listenCount", 1);
        bookInfo = (BookInfoItem) intent.getSerializableExtra("bookInfoItem");
        homeworkDetail = intent.getParcelableExtra("homeworkDetailItem");
        homeworkList = intent.getStringArrayExtra("listHomework");
        // The unit labels feed the page filter in loadClickReadData; the reading tools are hidden
        // because the homework screen uses its own bottom tools.
        if (doHomework) {
            for (String unit : homeworkList) {
                homeworkUnits.add(unit);
            }
            // 做作业时隐藏点读工具
            clickReadTools.setVisibility(View.GONE);
        }

        // Restores the persisted display flags and playback speed so they survive leaving and
        // reopening the book.
        showTranslate = ToastUtils.getBoolean(ClickReadActivity.this, "show_translate", true);
        showClickArea = ToastUtils.getBoolean(ClickReadActivity.this, "show_click_read_area", false);
        showRecite = ToastUtils.getBoolean(ClickReadActivity.this, "show_recite", false);
        speed = ToastUtils.getFloat(ClickReadActivity.this, "speed", 1.0f);
        loadClickReadData();
    }

    private void loadClickReadData() {
        // Without the area description file the book cannot be shown. The screen is forced to
        // portrait for the dialog, and on confirm the book folder is deleted and RESULT_OK is
        // returned, so the caller can treat the book as not downloaded.
        File f = new File(bookPath + "/rectInfo.json");
        if (!f.exists()) {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            MessageItem item = new MessageItem();
            item.setTitle("提示");
            item.setContent("配置文件不存在，请重新下载！");
            MessageDialog.show(ClickReadActivity.this, item, new MessageDialog.MessageListener() {
                @Override
                public void onConfirm() {
                    // Removes the whole book folder, not just the missing file, so the book has to
                    // be downloaded again.
                    FileUtils.deleteFile(bookPath);
                    setResult(RESULT_OK);
                    finish();
                }
            });
            return;
        }

        try {
            // 构造ClickRead数据
            String data = ToastUtils.readFile(f.getPath());
            JSONObject jsonObject = new JSONObject(data);
            JSONArray rectInfoArray = jsonObject.getJSONArray("rectInfo");
            // Keeps the text before ".mp3", so "a.mp3" becomes "a" and the player path becomes
            // bookPath + "/record/a". If ".mp3" is absent, indexOf gives -1, substring throws, and
            // the catch below finishes the activity.
            String mp3Name = jsonObject.getString("mp3Name").substring(0, jsonObject.getString("mp3Name").indexOf(".mp3"));
            // The -1 limit keeps trailing empty fields, so "1||" yields three entries and image i
            // still lines up with chapterNo i.
            String[] imageNamePage = jsonObject.getString("imageName").split("\\|", -1);
            String[] chapterNoArray = jsonObject.getString("chapterNo").split("\\|", -1);
            clickRead = new ClickRead();
            clickRead.mBaseFilePath = bookPath + "/";
            clickRead.mMp3Name = "record/" + mp3Name;
            clickRead.mPages = new ArrayList<>();

            // index numbers areas from 1 across all loaded pages; homeworkIndex counts the pages
            // actually kept, and that count becomes their pager position.
            int index = 1;
            int homeworkIndex = -1;
            String lastChapterNo = chapterNoArray[0];
            for (int i = 0; i < imageNamePage.length; i++) {
                String chapterNo;
                // The filter runs in homework mode unless there is exactly one unit whose label is
                // longer than one character; in that case every page is kept. An empty chapterNo
                // entry means the page continues the previous chapter. For example, with chapters
                // "1","","2","" and units ["2"], pages 0 and 1 are skipped and pages 2 and 3 are
                // kept as pager positions 0 and 1.
                if (doHomework && (homeworkUnits.size() != 1 || homeworkUnits.get(0).length() <= 1)) {
                    chapterNo = chapterNoArray[i];
                    // An untitled page belongs to the chapter last seen, so it is kept only when
                    // that chapter is assigned.
                    if (chapterNo.equals("")) {
                        if (!homeworkUnits.contains(lastChapterNo)) {
                            continue;
                        } else {
                            chapterNo = lastChapterNo;
                        }
                    } else if (lastChapterNo.equals(chapterNo)) {
                        if (!homeworkUnits.contains(lastChapterNo)) {
                            continue;
                        } else {
                            chapterNo = lastChapterNo;
                        }
                    } else {
                        // A new chapter label starts here and becomes the chapter that following
                        // untitled pages inherit.
                        lastChapterNo = chapterNo;
                        if (!homeworkUnits.contains(chapterNo)) {
                            continue;
                        }
                    }
                }
                // In plain reading no page is skipped, so homeworkIndex always equals i.
                homeworkIndex++;

                ClickRead.ClickReadPage page = new ClickRead.ClickReadPage();
                // Drops ".jpg" and prefixes "bookimgs/"; for example "p1.jpg" becomes
                // "bookimgs/p1", resolved against mBaseFilePath when decoding. A name without
                // ".jpg" throws and ends in the catch below.
                page.imagePath = "bookimgs/" + imageNamePage[i].substring(0, imageNamePage[i].indexOf(".jpg"));
                ArrayList<ClickRead.ClickReadArea> area = new ArrayList<>();
                for (int j = 0; j < rectInfoArray.length(); j++) {
                    JSONObject rectInfo = rectInfoArray.getJSONObject(j);
                    // Areas are matched by their group against the original image index i, not the
                    // filtered position, so a kept page still finds its own rectangles.
                    if (rectInfo.getInt("group") == i) {
                        ClickRead.ClickReadArea rectIndex = new ClickRead.ClickReadArea();
                        rectIndex.index = index++;
                        // page must be the pager position, because playArea, showArea and
                        // startContinuousPlay compare it with pager.getCurrentItem() and use it as
                        // a viewMap key.
                        if (doHomework) {
                            rectIndex.page = homeworkIndex;
                        } else {
                            rectIndex.page = i;
                        }
                        rectIndex.left = (float) rectInfo.getDouble("left");
                        rectIndex.top = (float) rectInfo.getDouble("top");
                        // The JSON stores width and height, which are turned into right and bottom
                        // edges for the hit test in onTrackTouch.
                        rectIndex.right = rectIndex.left + (float) rectInfo.getDouble("width");
                        rectIndex.bottom = rectIndex.top + (float) rectInfo.getDouble("height");
                        // begin and end are seconds into the single book MP3; playArea converts
                        // them to milliseconds.
                        rectIndex.begin = (float) rectInfo.getDouble("begin");
                        rectIndex.end = (float) rectInfo.getDouble("end");
                        rectIndex.translate = rectInfo.getString("translate");
                        // Only the exact string "1" marks an area for recitation.
                        rectIndex.recite = "1".equals(rectInfo.getString("isRecite"));
                        area.add(rectIndex);
                        // Uses the rectangle of the second rectInfo entry (j == 1) as the
                        // first-run guide target, but only when that entry belongs to a page that
                        // was loaded.
                        if (j == 1) {
                            guideLeft = rectIndex.left;
                            guideTop = rectIndex.top;
                            guideRight = rectIndex.right;
                            guideBottom = rectIndex.bottom;
                        }
                    }
                }
                page.areas = area;
                clickRead.mPages.add(page);
            }

            // 选择单元
            unitList = new ArrayList<>();
            // One spinner row per non-empty chapter label, with value set to that label's position
            // in the chapterNo array.
            for (int i = 0; i < chapterNoArray.length; i++) {
                if (!TextUtils.isEmpty(chapterNoArray[i])) {
                    Map<String, Object> item = new HashMap<>();
                    item.put("name", chapterNoArray[i]);
                    item.put("value", i);
                    unitList.add(item);
                }
            }

            // One player serves the whole book; each area plays a time range of the same file, and
            // applySpeed may replace this instance.
            audioPlayer = new AudioPlayer(ClickReadActivity.this, audioListener);
            audioPlayer.setDataSource(clickRead.mBaseFilePath + clickRead.mMp3Name);
            applySpeed(speed);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage(), e);
            finish();
            return;
        }

        // setupPager runs only after successful parsing, because the adapter reads
        // clickRead.mPages.
        setupPager();
        pageNumberView.setText("1/" + clickRead.mPages.size());

        // The pager creates its page views after layout, so applying the area and recite flags is
        // delayed 100 ms until viewMap holds the first views.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                setClickAreaVisible(showClickArea);
                setReciteVisible(showRecite);
            }
        }.sendEmptyMessageDelayed(0, 100);

        unitSpinner = (Spinner) findViewById(R.id.spinner1);
        // Shows each row's "name" entry; the row's position maps back to unitList for the jump in
        // spinnerListener.
        SimpleAdapter adapter = new SimpleAdapter(this, unitList, R.layout.simple_spinner_item2,
                new String[]{"name"}, new int[]{android.R.id.text1});
        unitSpinner.setAdapter(adapter);
        unitSpinner.setOnItemSelectedListener(spinnerListener);

        // The guide runs once per install, when the flag is not yet set, and never during
        // homework; the flag is saved before the guide is shown.
        if (!ToastUtils.isFlagSet(ClickReadActivity.this, "CLICK_READ_GUIDE") && !doHomework) {
            ToastUtils.putBoolean(ClickReadActivity.this, "CLICK_READ_GUIDE", true);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Page 0's view must exist by now, otherwise showGuideAt throws.
                    showGuideAt(pageAdapter.getViewAt(0), pageAdapter.imageWidth, pageAdapter.imageHeight, guideLeft, guideTop, guideRight, guideBottom);
                }
            }, 300);
        }
    }

    /**
     * 设置播放速率
     */
    private void applySpeed(float speed) {
        // Records whether audio is playing so a rebuilt player can resume from the same position.
        boolean play = false;
        if (audioPlayer != null) {
            play = audioPlayer.isPlaying();
        }

        audioPlayer.setSpeed(speed);

        // Back at normal speed, an ExoPlayer-type player is replaced by one built with the default
        // constructor, continuing at the saved position when it was playing.
        if (speed == 1.0f) {
            // 恢复正常速率
            if (audioPlayer.getPlayerType() == AudioPlayer.PlayerType.eExoPlayer) {
                audioPlayer.pause();
                int pos = (int) audioPlayer.getCurrentPosition();
                audioPlayer.release();
                audioPlayer = new AudioPlayer(ClickReadActivity.this, audioListener);
                audioPlayer.setDataSource(clickRead.mBaseFilePath + clickRead.mMp3Name);
                audioPlayer.setSpeed(speed);
                if (play) {
                    audioPlayer.playRange(pos, 0);
                }
            }
        } else {
            // 调速率
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                showToast("您的手机不支持调节速率！");
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (audioPlayer.getPlayerType() == AudioPlayer.PlayerType.eExoPlayer) {
                    audioPlayer.pause();
                    int pos = (int) audioPlayer.getCurrentPosition();
                    audioPlayer.release();
                    audioPlayer = new AudioPlayer(ClickReadActivity.this, audioListener);
                    audioPlayer.setDataSource(clickRead.mBaseFilePath + clickRead.mMp3Name);
                    audioPlayer.setSpeed(speed);
                    if (play) {
                        audioPlayer.playRange(pos, 0);
                    }
                }
            } else {
                if (audioPlayer.getPlayerType() == AudioPlayer.PlayerType.eAndroidPlayer) {
                    audioPlayer.pause();
                    int pos = (int) audioPlayer.getCurrentPosition();
                    audioPlayer.release();
                    audioPlayer = new AudioPlayer(ClickReadActivity.this, true, audioListener);
                    audioPlayer.setDataSource(clickRead.mBaseFilePath + clickRead.mMp3Name);
                    audioPlayer.setSpeed(speed);
                    if (play) {
                        audioPlayer.playRange(pos, 0);
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player after the base class's teardown; the null check covers a load that
        // failed before the player was created.
        if (audioPlayer != null) {
            audioPlayer.release();
        }
    }

    /**
     * Places the first-run highlight over the guide rectangle captured during loading. It throws
     * unless the view exists and sits inside a RelativeLayout.
     */
    public void showGuideAt(final ClickReadView targetView, final int imageWidth, final int imageHeight, float guideLeft, float guideTop, float guideRight, float guideBottom) {
        if (targetView == null) {
            throw new RuntimeException("targetView can't be null");
        }

        ViewParent parent = targetView.getParent();
        if (parent != null && parent instanceof RelativeLayout) {
            // Scales from the original page 0 image size, recorded in instantiateItem, to the
            // view's drawn size; for example, a 2000 px high page drawn 1000 px tall gives a ratio
            // of 0.5.
            float realHeight = 1.0f * targetView.getHeight();
            float ratioHeight = realHeight / pageHeight;
            float realWidth = 1.0f * targetView.getWidth();
            float ratioWidth = realWidth / pageWidth;

            // The height left over below the page view, clamped to 0; showHighlight adds half of
            // it, which matches the centering margin instantiateItem gives short pages.
            int max = ToastUtils.getScreenHeight(ClickReadActivity.this);
            int divisor = max - targetView.getHeight();
            int verticalOffset = 0;
            if (divisor <= 0) {
                verticalOffset = 0;
            } else {
                verticalOffset = divisor;
            }
            // 使用页面中记录的引导区域坐标
            showHighlight((int) (this.guideLeft * ratioWidth), (int) (ratioWidth * this.guideRight), (int) (this.guideTop * ratioHeight), (int) (ratioHeight * this.guideBottom), verticalOffset);
        } else {
            throw new RuntimeException("targetView parent must be RelativeLayout");
        }
    }

    private View highlightView;

    /**
     * Reuses an attached highlight view; otherwise it builds one from the corners as a plain view
     * positioned by margins in contentLayout. Either way the guide chain starts.
     */
    public void showHighlight(int l, int r, int t, int b, int offsetY) {
        if (highlightView != null && highlightView.getParent() != null) {
            highlightView.setVisibility(View.VISIBLE);
        } else {
            ClickReadPoint topLeft = new ClickReadPoint(l, t);
            ClickReadPoint bottomLeft = new ClickReadPoint(l, b);
            ClickReadPoint topRight = new ClickReadPoint(r, t);
            float width = topRight.getX() - topLeft.getX();
            float height = bottomLeft.getY() - topLeft.getY();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) width, (int) height);
            params.leftMargin = topLeft.getX();
            // For example, with a 1920 px screen and a 1200 px page view the offset is 720, so the
            // highlight moves down 360 px, the same margin the page got.
            params.topMargin = topLeft.getY() + offsetY / 2;
            highlightView = new View(ClickReadActivity.this);
            contentLayout.addView(highlightView, params);
        }

        showGuides();
    }

    /**
     * Flips the flag first, then requests the matching fixed orientation.
     */
    private void toggleOrientation() {
        portrait = !portrait;
        if (portrait) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }


    /**
     * Collects the playable areas of all pages in page order, which is the order continuous play
     * and repeat ranges follow.
     */
    protected void setupPager() {
        int i = 0;
        for (ClickRead.ClickReadPage page : clickRead.mPages) {
            for (ClickRead.ClickReadArea rect : page.areas) {
                // Truncation keeps only areas ending at 1 s or later; an end of 0.8 becomes 0 and
                // the area is left out of allAreas, so sequential and repeat play skip it and
                // playNextArea stops when it is current.
                if ((int) rect.end > 0) {
                    allAreas.add(rect);
                }
            }
            i++;
        }
        pageAdapter = new PageAdapter(ClickReadActivity.this);
        pager.setAdapter(pageAdapter);

        // The submit tools appear at once when there is a single page; otherwise onPageSelected
        // shows them on the last page.
        if (doHomework) {
            if (pageAdapter.getCount() == 1) {
                doHomeworkTools.setVisibility(View.VISIBLE);
            } else {
                doHomeworkTools.setVisibility(View.GONE);
            }
            if (listenCount == 1) {
                homeworkAgainBtn.setVisibility(View.GONE);
            }
            homeworkTipView.setText("已听" + listenedCount + "遍，共需听" + listenCount + "遍");
        }
    }

    /**
     * Creates one ClickReadView per page on demand and keeps the live ones in viewMap under their
     * position; the pager destroys off-screen pages, so code that walks viewMap reaches only the
     * loaded pages.
     */
    private class PageAdapter extends PagerAdapter {

        ClickReadActivity activity;

        private ClickReadView currentView;

        /**
         * Only views whose bitmap decoded are stored, so getViewAt returns null for pages that are
         * unloaded or failed to decode.
         */
        private Map<Integer, ClickReadView> viewMap = new HashMap<>();

        /**
         * Screen size and pixel count are read once here and used for sampling and layout of every
         * page.
         */
        public PageAdapter(ClickReadActivity activity) {
            this.activity = activity;
            screenWidth = ToastUtils.getScreenWidth(ClickReadActivity.this);
            screenHeight = ToastUtils.getScreenHeight(ClickReadActivity.this);
            screenArea = screenWidth * screenHeight;
        }

        /**
         * Drops the view from viewMap as well, so no code later touches a detached page.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            viewMap.remove(position);
        }

        @Override
        public int getCount() {
            return clickRead.mPages.size();
        }

        private int screenWidth = 0;
        private int screenHeight = 0;
        private int screenArea = 0;


        private int imageWidth;
        private int imageHeight;
        private int scaledHeight;

        /**
         * Decodes the bounds first, then a sampled bitmap sized for the screen, then fits the view
         * to the screen width and centers short pages vertically.
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            Bitmap bp = BitmapFactory.decodeResource(getResources(), R.drawable.pic_default);
            BitmapFactory.Options widthOptions = new BitmapFactory.Options();
            // A bounds-only pass fills outWidth and outHeight without allocating pixels.
            widthOptions.inJustDecodeBounds = true;

            View itemView = LayoutInflater.from(container.getContext()).inflate(R.layout.layout_click_read,
                    container, false);
            container.addView(itemView);
            currentView = (ClickReadView) itemView.findViewById(R.id.book_click_read);
            ClickRead.ClickReadPage page = clickRead.mPages.get(position);
            BitmapFactory.decodeFile(clickRead.mBaseFilePath + page.imagePath, widthOptions);
            currentView.setScreenHeight(ToastUtils.getScreenHeight(ClickReadActivity.this));
            // Gives the view the unscaled image size, the coordinate space in which the area
            // rectangles are stored.
            currentView.setRealSize(widthOptions.outWidth, widthOptions.outHeight);
            // Page 0's original size is the reference that showGuideAt scales the guide rectangle
            // from.
            if (position == 0) {
                pageHeight = widthOptions.outHeight;
                pageWidth = widthOptions.outWidth;
            }
            // Picks a sample size with ToastUtils.computeSampleSize, passing the screen's pixel
            // count, before the real decode.
            widthOptions.inSampleSize = ToastUtils.computeSampleSize(widthOptions, -1, screenArea);
            widthOptions.inJustDecodeBounds = false;
            try {
                bp = BitmapFactory.decodeFile(clickRead.mBaseFilePath + page.imagePath, widthOptions);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                // When memory runs out the tip view is shown, and the page is left out of viewMap
                // so highlighting and the toggles skip it.
                itemView.findViewById(R.id.book_click_tip).setVisibility(View.VISIBLE);
                return itemView;
            }
            if (bp == null) {
                return itemView;
            }
            currentView.setImageBitmap(bp);
            currentView.setTrackInfo(page.areas);
            currentView.setTouchListener(activity);
            currentView.setShowAllReadClick(showClickArea);
            // Registered only after the bitmap and areas are set, so any view found in viewMap is
            // ready to highlight.
            viewMap.put(position, currentView);
            imageWidth = bp.getWidth();
            imageHeight = bp.getHeight();
            // The height that keeps the aspect ratio at full screen width; for example, a 540x800
            // bitmap on a 1080 px wide screen gives 1600.
            scaledHeight = screenWidth * imageHeight / imageWidth;
            ViewGroup.LayoutParams spinnerLp = currentView.getLayoutParams();
            spinnerLp.height = scaledHeight;
            currentView.setLayoutParams(spinnerLp);
            // A page shorter than the screen gets a top margin of half the gap, which centers it
            // vertically.
            if (screenHeight - scaledHeight > 0) {
                RelativeLayout relativeLayout = (RelativeLayout) itemView.findViewById(R.id.ll_click_read);
                FrameLayout.LayoutParams relativeLayoutParams = (FrameLayout.LayoutParams) relativeLayout.getLayoutParams();
                relativeLayoutParams.setMargins(0, (screenHeight - scaledHeight) / 2, 0, 0);
                relativeLayout.setLayoutParams(relativeLayoutParams);
            }
            return itemView;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        /**
         * Looks up a live page view by pager position; it returns null when that page is not
         * instantiated.
         */
        ClickReadView getViewAt(int position) {
            return viewMap.get(position);
        }
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        // Updates the counter, keeps the spinner on the unit that contains the page, and in
        // homework mode shows the submit tools on the last page.
        @Override
        public void onPageSelected(int i) {
            // The finish-reading point is requested on reaching the last page, once, and never in
            // homework mode.
            if (!pointUpdated && !doHomework && (i == clickRead.mPages.size() - 1)) {
                updatePoint(PointRuleEnum.eFinishClickread);
            }
            pageNumberView.setText((i + 1) + "/" + clickRead.mPages.size());
            // 同步单元选择
            unitSpinner.setOnItemSelectedListener(null);
            // Finds the last unit whose start value is not past the current page. For example,
            // with values 0, 3, 7 and page 4, the loop stops at 7 and unitIndex is 1.
            int unitIndex = -1;
            for (int x = 0; x < unitList.size(); x++) {
                Map<String, Object> item = unitList.get(x);
                int currentMin = Integer.valueOf(item.get("value").toString());
                if (pager.getCurrentItem() < currentMin) {
                    break;
                } else {
                    unitIndex = x;
                }
            }
            if (unitIndex != -1 && unitSpinner.getSelectedItemPosition() != unitIndex) {
                unitSpinner.setSelection(unitIndex);
            }
            // The listener was detached so the programmatic setSelection would not jump the pager;
            // it is reattached after 100 ms because the spinner reports selection changes
            // asynchronously.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    unitSpinner.setOnItemSelectedListener(spinnerListener);
                }
            }, 100);

            // Submit and again are offered only on the last page of the homework.
            if (doHomework) {
                if (i == pageAdapter.getCount() - 1) {
                    doHomeworkTools.setVisibility(View.VISIBLE);
                } else {
                    doHomeworkTools.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    private AudioPlayerListener audioListener = new AudioPlayerListener() {
        @Override
        public void onPrepare(Object... objs) {

        }

        @Override
        public void onPrepared(Object... objs) {

        }

        @Override
        public void onProgress(int position, int duration, Object... objs) {

        }

        // Playback start and resume both restore the pause icon, so the button matches whoever
        // started playback.
        @Override
        public void onStart(Object... objs) {
            pauseBtn.setIcon(R.drawable.icon_clickread_pause);
        }

        @Override
        public void onResume(Object... objs) {
            pauseBtn.setIcon(R.drawable.icon_clickread_pause);
        }

        @Override
        public void onBuffering(int position, double percent, Object... objs) {

        }

        @Override
        public void onPause(Object... objs) {

        }

        // Each clip's end drives the sequence: highlights are cleared, and in continuous or repeat
        // mode the next area starts, which is what chains playback.
        @Override
        public void onStop(Object... objs) {
            pauseBtn.setIcon(R.drawable.icon_clickread_play);
            resetAllViews();
            if (repeatMode || continueMode) {
                playNextArea();
            }
        }
    };

    private AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            // The first callback, the one fired on attach, is consumed to clear the flag; later
            // ones jump to the unit's first page.
            if (!ignoreSelection) {
                Map<String, Object> item = unitList.get(i);
                Integer value = Integer.valueOf(item.get("value").toString());
                pager.setCurrentItem(value);
            } else {
                ignoreSelection = false;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    /**
     * Builds the settings popup fresh on every open and dims the activity window while it is
     * shown.
     */
    private void showSettingPopup() {
        LayoutInflater inflater = getLayoutInflater();
        View popupView = inflater.inflate(R.layout.layout_click_read_expand, null);

        final TextView speedValue = (TextView) popupView.findViewById(R.id.speed_value);
        SeekBar speedBar = (SeekBar) popupView.findViewById(R.id.speed_seekbar);
        // Progress and speed are linked by speed = progress / 10 + 0.5, so progress 5 is 1.0 and a
        // speed of 1.5 is progress 10.
        speedBar.setProgress((int) ((speed - 0.5f) * 10));
        speedValue.setText("" + speed);
        speedBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                speed = (float) (progress / 10.0 + 0.5);
                speedValue.setText("" + speed);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // The speed is saved and applied only when the drag ends, so the player is
            // reconfigured once per gesture and not for every step.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                speed = (float) (seekBar.getProgress() / 10.0 + 0.5);
                speedValue.setText("" + speed);
                ToastUtils.putFloat(ClickReadActivity.this, "speed", speed);
                applySpeed(speed);
            }
        });

        popupView.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingPopup.dismiss();
            }
        });

        SwitchCompat translateSwitch = (SwitchCompat) popupView.findViewById(R.id.translate_switch);
        translateSwitch.setChecked(showTranslate);
        translateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                showTranslate = b;
                ToastUtils.putBoolean(ClickReadActivity.this, "show_translate", showTranslate);
                // Only a clip that is playing has a highlighted area whose translation needs
                // refreshing; otherwise the flag takes effect on the next highlight.
                if (audioPlayer.isPlaying()) {
                    pageAdapter.getViewAt(currentArea.page).setTranslateShown(showTranslate);
                }
            }
        });

        SwitchCompat areaSwitch = (SwitchCompat) popupView.findViewById(R.id.area_switch);
        areaSwitch.setChecked(showClickArea);
        areaSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Saved and pushed to every live page view at once.
                showClickArea = b;
                ToastUtils.putBoolean(ClickReadActivity.this, "show_click_read_area", showClickArea);
                setClickAreaVisible(showClickArea);
            }
        });


        // Focusable and touchable outside, so tapping outside dismisses it, and the dismiss
        // listener restores the window.
        settingPopup = new PopupWindow(popupView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        settingPopup.setTouchable(true);
        settingPopup.setOutsideTouchable(true);
        settingPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        settingPopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        settingPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // 当popupwindow消失的时候，恢复activity的背景
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
        // Dims the activity behind the popup; onDismiss sets alpha back to 1.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.4f;
        params.dimAmount = 0.4f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(params);
        settingPopup.showAtLocation(getWindow().getDecorView(), Gravity.TOP, 0, 0);
    }

    /**
     * Handles a tap in the page image's coordinate space. Every area containing the point is
     * handled, not only the first.
     */
    @Override
    public void onTrackTouch(float x, float y) {
        // A tap on the page also closes the expanded mode menu.
        if (actionMenu.isExpanded()) {
            actionMenu.collapse();
        }
        ClickRead.ClickReadPage pageInfo = clickRead.mPages.get(pager.getCurrentItem());
        if (pageInfo != null) {
            for (ClickRead.ClickReadArea area : pageInfo.areas) {
                // Degenerate rectangles never match; edges are inclusive on the left and top and
                // exclusive on the right and bottom.
                if (area.left < area.right && area.top < area.bottom && x >= area.left && x < area.right && y >= area.top && y < area.bottom) {
                    // Stops playback and opens the recite screen with this area cropped from a
                    // full-size decode of the page image.
                    if (area.recite && showRecite) {
                        resetAllViews();
                        audioPlayer.pause();
                        Bitmap image = BitmapFactory.decodeFile(clickRead.mBaseFilePath + pageInfo.imagePath);
                        Bitmap targetImage = ClickReadView.cropArea(image, area);
                        startActivity(ClickReadReciteActivity.createIntent(ClickReadActivity.this, targetImage));
                        continue;
                    }
                    if (repeatMode) {
                        int index = allAreas.indexOf(area);
                        // An area missing from allAreas gives index -1, which leaves the start
                        // unchosen, so the next tap is again treated as the start.
                        if (repeatStart == -1) {
                            // 选择起始
                            ToastUtils.showToast(ClickReadActivity.this, "请点击选择复读终点区域");
                            repeatStart = index;
                            showArea(area);
                        } else {
                            if (repeatEnd == -1) {
                                // The end must be a playable area; taps on others are ignored.
                                if (index == -1) {
                                    continue;
                                }
                                // 选择终点
                                ToastUtils.showToast(ClickReadActivity.this, "复读开始");
                                // A range picked backwards is swapped; for example, start 5 and
                                // end tap 2 becomes start 2 and end 5.
                                if (repeatStart > index) {
                                    int temp = repeatStart;
                                    repeatStart = index;
                                    repeatEnd = temp;
                                } else {
                                    repeatEnd = index;
                                }
                                // 播放状态
                                pauseBtn.setVisibility(View.VISIBLE);
                                // 禁用控件
                                pager.setPagingEnabled(false);
                                unitSpinner.setEnabled(false);
                                playRepeatStart();
                            } else {
                                // A tap outside the active range leaves repeat mode through the
                                // stop button's handler and then plays the tapped area alone. A
                                // tap inside plays that area, and the loop continues from it.
                                if (index < repeatStart || index > repeatEnd) {
                                    // 超过范围
                                    ToastUtils.showToast(ClickReadActivity.this, "复读停止");
                                    pager.setPagingEnabled(true);
                                    unitSpinner.setEnabled(true);
                                    stopBtn.callOnClick();
                                    playArea(area);
                                } else {
                                    playArea(area);
                                }
                            }
                        }
                    } else {
                        playArea(area);
                    }
                }
            }
        }
    }

    /**
     * 开始连续播放
     */
    private void startContinuousPlay() {
        // Paging and unit changes stay locked until playNextArea reaches the end of allAreas or
        // stop is pressed.
        continueMode = true;
        pager.setPagingEnabled(false);
        unitSpinner.setEnabled(false);

        // With a clip already playing, setting the mode is enough: its onStop continues with the
        // next area.
        if (audioPlayer.isPlaying()) {
            // 如果已经播放，就不管了
        } else {
            // 从当前页的第一个区域播放
            int startIndex = pager.getCurrentItem();
            // allAreas is in page order, so the first match is the first playable area on the
            // current page.
            for (ClickRead.ClickReadArea area : allAreas) {
                if (area.page == startIndex) {
                    playArea(area);
                    break;
                }
            }
        }
    }

    /**
     * Starts the range at its first area; later steps come from onStop through playNextArea.
     */
    private void playRepeatStart() {
        final ClickRead.ClickReadArea start = allAreas.get(repeatStart);
        playArea(start);
    }

    /**
     * Records the area as current, switches page if needed, then after 200 ms highlights it and
     * plays its time range. The delay gives the pager time to create the target view, so showArea
     * can find it in viewMap.
     */
    private void playArea(final ClickRead.ClickReadArea item) {
        currentArea = item;
        if (currentArea.page != pager.getCurrentItem()) {
            // 先换页
            pager.setCurrentItem(currentArea.page);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    resetAllViews();
                    showArea(item);

                    // Seconds become milliseconds; for example, begin 1.25 and end 3.5 play 1250
                    // to 3500 ms.
                    audioPlayer.playRange((int) (item.begin * 1000), (int) (item.end * 1000));
                }
            }, 200);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    resetAllViews();
                    showArea(item);
                    audioPlayer.playRange((int) (item.begin * 1000), (int) (item.end * 1000));
                }
            }, 200);
        }
    }

    /**
     * Chooses what follows currentArea. An area missing from allAreas ends the chain.
     */
    private void playNextArea() {
        int index = allAreas.indexOf(currentArea);
        if (index != -1) { // 终止条件
            // Continuous play moves one entry forward; after the last entry it leaves the mode and
            // restores the controls.
            if (continueMode) {
                if (index < allAreas.size() - 1) {
                    // 播放下一首
                    playArea(allAreas.get(index + 1));
                } else {
                    // 全部播放完成，退出
                    continueMode = false;
                    actionMenu.setVisibility(View.VISIBLE);
                    pauseBtn.setVisibility(View.GONE);
                    stopBtn.setVisibility(View.GONE);
                    pager.setPagingEnabled(true);
                    unitSpinner.setEnabled(true);
                }
            } else if (repeatMode) {
                int toPlay = index;
                // Repeat wraps from the range end back to its start; for example, a range of 2 to
                // 4 plays 2, 3, 4, 2 and so on.
                if (index >= repeatEnd) {
                    toPlay = repeatStart;
                } else {
                    toPlay = index + 1;
                }
                playArea(allAreas.get(toPlay));
            }
        }
    }

    /**
     * Applies to the live page views only; pages created later pick up showClickArea in
     * instantiateItem.
     */
    private void setClickAreaVisible(boolean visible) {
        for (ClickReadView view : pageAdapter.viewMap.values()) {
            if (view != null) {
                view.showClickArea(visible);
            }
        }
    }

    private void setReciteVisible(boolean visible) {
        for (ClickReadView view : pageAdapter.viewMap.values()) {
            if (view != null) {
                view.showReciteArea(visible);
            }
        }
    }


    /**
     * Clears highlights on every live page, so only one area is shown at a time.
     */
    private void resetAllViews() {
        for (ClickReadView view : pageAdapter.viewMap.values()) {
            if (view != null) {
                view.clearHighlight();
            }
        }
    }

    /**
     * Highlights the area on its own page view, showing the translation per the setting; pages not
     * in viewMap are skipped.
     */
    private void showArea(ClickRead.ClickReadArea item) {
        if (item != null) {
            ClickReadView view = pageAdapter.getViewAt(item.page);
            if (view != null) {
                view.highlightArea(item, showTranslate);
            }
        }
    }

    private View settingView;

    private RelativeLayout contentLayout;

    private RelativeLayout toolLayout;


    /**
     * Callbacks required by HomeworkSubmitCallback that this screen does not use.
     */
    @Override
    public void onSpeechItemsLoaded(List<HomeworkSpeechShowItem> items) {

    }

    @Override
    public void onMessage(String msg) {

    }

    @Override
    public void onScoreUpdated(String homeworkId, int score, int curCount, int sumCount) {
    }

    /**
     * Called by the presenter after a successful submit; the activity closes in both cases.
     */
    @Override
    public void onSubmitted(boolean needRefresh) {
        showToast("提交成功");
        if (needRefresh) {
            // needRefresh ends with result code 2. Otherwise the homework report is opened before
            // finishing.
            setResult(2);
        } else {
            startActivity(HomeworkReportActivity.createIntent(ClickReadActivity.this, homeworkDetail.getHomeworkId(), true));
        }
        finish();
    }

    /**
     * Listens counted so far, starting at 1 for the first pass; it is raised by the again button
     * and sent on submit.
     */
    private int listenedCount = 1;

    /**
     * Assigned unit labels that decide which pages load in homework mode.
     */
    private List<String> homeworkUnits = new ArrayList<>();

    /**
     * Original pixel size of page 0, set in instantiateItem and used as the scale reference in
     * showGuideAt.
     */
    private int pageHeight;
    private int pageWidth;

    /**
     * Marks the point as awarded before the base class handles it, so onPageSelected does not
     * request it again.
     */
    @Override
    public void setUpdatePoint(PointRuleEnum rule, int point) {
        pointUpdated = true;
        super.setUpdatePoint(rule, point);
    }

    /**
     * Pausing when the activity leaves the foreground stops audio in the background; the player is
     * kept for when it returns.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (audioPlayer != null) {
            audioPlayer.pause();
        }
    }

    /**
     * Pauses only while playing, so calling it when idle does nothing.
     */
    public void pausePlayback() {
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.pause();
        }
    }

    /**
     * Packs the arguments and the detail id from homeworkDetail into one submit item; the result
     * comes back through onSubmitted.
     */
    public void submitHomework(String userId, String hwId, String ClazId, String resourceId, String chapterNo, String chapterPage, String listenTimes, String status) {
        HomeworkSubmitItem item = new HomeworkSubmitItem();
        item.setUserId(userId);
        item.setHomeworkId(hwId);
        item.setResourceId(resourceId);
        item.setClazzId(ClazId);
        item.setChapterNo(chapterNo);
        item.setChapterPage(chapterPage);
        item.setListenTimes(listenTimes);
        item.setStatus(status);
        item.setDetailId(homeworkDetail.getDetailId());
        mPresenter.submitHomework(item);
    }


    /**
     * The four first-run guide steps, shown one after another by their click listeners.
     */
    private GuideView trackGuide;

    private GuideView settingGuide;

    private GuideView modeGuide;

    private GuideView unitGuide;

    /**
     * Guide rectangle in original page coordinates, captured from rectInfo while loading.
     */
    private float guideLeft;
    private float guideTop;
    private float guideRight;
    private float guideBottom;


    /**
     * Builds all four guides and shows only the first, because each step's listener shows the next
     * one; the later guides must exist before the first one is clicked.
     */
    private void showGuides() {
        showTrackGuide();
        showSettingGuide();
        showModeGuide();
        showUnitGuide();
    }

    /**
     * The first guide step points at the page area, and clicking it moves on to the settings
     * guide.
     */
    private void showTrackGuide() {
        ImageView imageView = new ImageView(this);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        imageView.setImageResource(R.drawable.click_guide);

        // In portrait it frames the highlight view placed over the guide rectangle; in landscape
        // it targets a separate anchor view.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            trackGuide = GuideView.Builder.newInstance(this).setTargetView(highlightView).setCustomGuideView(imageView)
                    .setDirection(GuideView.Direction.SQUARE_BOTTOM).setShape(GuideView.MyShape.SQUARE).setBgColor(ContextCompat.getColor(this, R.color.colorTranslucent_black2)).setOnGuideClickListener(new GuideView.GuideViewListener() {
                        @Override
                        public void onClickedGuideView() {
                            trackGuide.hide();
                            settingGuide.show();
                        }
                    }).build();
        } else {
            trackGuide = GuideView.Builder.newInstance(this).setTargetView($(R.id.tv_guide1)).setCustomGuideView(imageView)
                    .setDirection(GuideView.Direction.LEFT_BOTTOM).setShape(GuideView.MyShape.CIRCULAR).setBgColor(ContextCompat.getColor(this, R.color.colorTranslucent_black2)).setOnGuideClickListener(new GuideView.GuideViewListener() {
                        @Override
                        public void onClickedGuideView() {
                            trackGuide.hide();
                            settingGuide.show();
                        }
                    }).build();
        }

        trackGuide.show();
    }

    /**
     * The second step, on the settings button, leads to the mode guide.
     */
    private void showSettingGuide() {
        ImageView imageView = new ImageView(this);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        imageView.setImageResource(R.drawable.click_read_setting);

        settingGuide = GuideView.Builder.newInstance(this).setTargetView(settingView).setCustomGuideView(imageView)
                .setDirection(GuideView.Direction.RIGHT).setOffset(ToastUtils.dpToPx(this, -10), ToastUtils.dpToPx(this, -10)).setShape(GuideView.MyShape.CIRCULAR).setBgColor(ContextCompat.getColor(this, R.color.colorTranslucent_black2)).setOnGuideClickListener(new GuideView.GuideViewListener() {
                    @Override
                    public void onClickedGuideView() {
                        settingGuide.hide();
                        modeGuide.show();
                    }
                }).build();
    }

    /**
     * The third step, on the repeat button, leads to the unit guide.
     */
    private void showModeGuide() {

        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setLayoutParams(new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ImageView imageView = new ImageView(this);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        imageView.setImageResource(R.drawable.click_read_mode);

        linearLayout.addView(imageView);
        // Measuring with unspecified specs gives the image's natural height, which serves as the
        // vertical offset so the image sits above the button.
        linearLayout.measure(0, 0);
        modeGuide = GuideView.Builder.newInstance(this).setTargetView(repeatBtn).setCustomGuideView(linearLayout)
                .setDirection(GuideView.Direction.LEFT_TOP).setOffset(ToastUtils.dpToPx(this, -20), linearLayout.getMeasuredHeight()).setShape(GuideView.MyShape.CIRCULAR).setBgColor(ContextCompat.getColor(this, R.color.colorTranslucent_black2)).setOnGuideClickListener(new GuideView.GuideViewListener() {
                    @Override
                    public void onClickedGuideView() {
                        modeGuide.hide();
                        // The unit step is shown only when the spinner has at least one unit.
                        if (unitSpinner.getAdapter().getCount() > 0) {
                            unitGuide.show();
                        }
                    }
                }).build();
    }

    /**
     * The last step, on the unit spinner; clicking it just hides the guide.
     */
    private void showUnitGuide() {

        ImageView imageView = new ImageView(this);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        imageView.setImageResource(R.drawable.click_read_unit);
        unitGuide = GuideView.Builder.newInstance(this).setTargetView($(R.id.spinner1)).setCustomGuideView(imageView)
                .setDirection(GuideView.Direction.RIGHT).setShape(GuideView.MyShape.CIRCULAR).setBgColor(ContextCompat.getColor(this, R.color.colorTranslucent_black2)).setOnGuideClickListener(new GuideView.GuideViewListener() {
                    @Override
                    public void onClickedGuideView() {
                        unitGuide.hide();
                    }
                }).build();
    }

}
