/*
 * Runs in one of two modes, chosen by the intent. With an "exercises" extra it shows those
 * questions at once; otherwise it fetches them by listId. A ViewPager shows one
 * ListenExerciseJudgeItemFragment per question, and every page change stops the audio and
 * refreshes the counter and buttons. The button on the last page submits. In homework mode the
 * result goes back to the caller and the page closes; otherwise submitted becomes true and the
 * pager is rebuilt so that every page is recreated read-only. One AudioPlayer plays the question
 * audio and reports start and pause to the page on screen.
 */
package com.evrovo.wys.book.listenExercise;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrovo.wys.R;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.server.BaseCallModel;
import com.evrovo.wys.framework.server.HttpCallback;
import com.evrovo.wys.framework.utils.audio.AudioPlayer;
import com.evrovo.wys.framework.utils.audio.AudioPlayerListener;
import com.evrovo.wys.point.model.PointRuleEnum;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 听力练习答题：一页一题，听题目音频、选答案，提交后逐题查看对错与解析。
 * 作业中答完后以结果码 5 返回 exerciseId、finishCount（答了几题）、tf（每题 1 对 0 错，逗号分隔）与 homeworkId。
 */
public class ListenExerciseShowActivity extends BaseActivity {

    private ViewPager pager;
    private TextView indexText;
    private Button prevButton;
    private Button nextButton;
    /**
     * Starts empty so that updateButtons works before data arrives; showExercises replaces the
     * whole list.
     */
    private List<ListenExercise> exercises = new ArrayList<>();
    private ExercisePagerAdapter pagerAdapter;
    /** 已提交，页面只读并显示结果 */
    private boolean submitted = false;
    private boolean isHomework;
    private String listId;
    /**
     * Created in initView, paused in onPause and released in onDestroy.
     */
    private AudioPlayer audioPlayer;

    /** 练习：按练习id读取题目 */
    public static Intent createIntent(Context context, String bookId, String moduleId, String listId, String title) {
        Intent intent = new Intent(context, ListenExerciseShowActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("moduleId", moduleId);
        intent.putExtra("listId", listId);
        intent.putExtra("title", title);
        return intent;
    }

    /** 作业：题目随作业给出 */
    public static Intent createIntent(Context context, String bookId, String moduleId, String resourceId, String unitName,
                                      ArrayList<ListenExercise> exercises, boolean isHomework, String homeworkId) {
        // Builds on the practice intent, so listId carries resourceId and the title carries
        // unitName; the result later reports listId as exerciseId.
        Intent intent = createIntent(context, bookId, moduleId, resourceId, unitName);
        intent.putExtra("exercises", exercises);
        intent.putExtra("isHomework", isHomework);
        intent.putExtra("homeworkId", homeworkId);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_listen_exercise_show;
    }

    @Override
    protected void initView() {
        setToolBarTitle(getIntent().getStringExtra("title"));
        pager = (ViewPager) findViewById(R.id.vp_exercise);
        indexText = getTextView(R.id.tv_index);
        prevButton = getButton(R.id.btn_prev);
        nextButton = getButton(R.id.btn_next);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // 换题时停止上一题的音频
                audioPlayer.stop();
                updateButtons();
            }
        });
        audioPlayer = new AudioPlayer(this, playerListener);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        listId = intent.getStringExtra("listId");
        isHomework = intent.getBooleanExtra("isHomework", false);
        // Any supplied list, even an empty one, skips the request; the second createIntent
        // supplies it.
        List<ListenExercise> given = (List<ListenExercise>) intent.getSerializableExtra("exercises");
        if (given != null) {
            showExercises(given);
            return;
        }
        showLoading();
        ApiClient.getInstance().getApiService().listExerciseQuestions(UserSession.getUserId(), listId)
                .enqueue(new HttpCallback<JSONObject>() {
                    @Override
                    public void onMySuccess(BaseCallModel model) {
                        hideLoading();
                        // A null obj gives an empty pager, which updateButtons shows as 0/0 with
                        // next disabled.
                        showExercises(model.obj == null ? new ArrayList<ListenExercise>()
                                : JSON.parseArray(model.obj.toString(), ListenExercise.class));
                    }

                    @Override
                    public void onMyFailure(BaseCallModel model) {
                        hideLoading();
                        showToast(model.msg);
                    }

                    @Override
                    public void onMyError(String errorMsg) {
                        hideLoading();
                        showToast(errorMsg);
                    }
                });
    }

    private void showExercises(List<ListenExercise> list) {
        exercises = list;
        // A new adapter is set each time so that the fragments are built from the new list.
        pagerAdapter = new ExercisePagerAdapter();
        pager.setAdapter(pagerAdapter);
        updateButtons();
    }

    private void updateButtons() {
        int position = pager.getCurrentItem();
        // For example, the third of ten questions shows 3/10. last is true on the final page,
        // whose button reads 提交 before submitting and 完成 after. With no questions, last is also
        // true, since 0 >= -1.
        indexText.setText(exercises.isEmpty() ? "0/0" : (position + 1) + "/" + exercises.size());
        prevButton.setEnabled(position > 0);
        boolean last = position >= exercises.size() - 1;
        nextButton.setEnabled(!exercises.isEmpty());
        nextButton.setText(!last ? "下一题" : submitted ? "完成" : "提交");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_prev:
                pager.setCurrentItem(pager.getCurrentItem() - 1);
                break;
            case R.id.btn_next:
                // Before the last page, next moves on. On the last page it submits the first time,
                // and after the results are shown it closes the activity.
                if (pager.getCurrentItem() < exercises.size() - 1) {
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                } else if (submitted) {
                    finish();
                } else {
                    submit();
                }
                break;
        }
    }

    /**
     * 统计每题对错后，页面改为只读查看结果；作业把结果交回作业页面
     */
    private void submit() {
        // answered counts questions with at least one selected option, not individual selections;
        // for example, three questions where only the first has two choices ticked give 1.
        int answered = 0;
        int right = 0;
        StringBuilder tf = new StringBuilder();
        for (ListenExercise exercise : exercises) {
            for (ListenExerciseOption option : exercise.getOptionList()) {
                if ("1".equals(option.getUserSelected())) {
                    answered++;
                    break;
                }
            }
            if (exercise.isUserRight()) {
                right++;
            }
            // tf holds one 1 or 0 per question, in order and with no leading comma; for example,
            // right, wrong, right gives 1,0,1.
            tf.append(tf.length() == 0 ? "" : ",").append(exercise.isUserRight() ? "1" : "0");
        }
        audioPlayer.stop();
        // In homework mode the activity returns with result code 5 and skips the score toast, the
        // points update and the switch to review.
        if (isHomework) {
            Intent data = new Intent();
            data.putExtra("exerciseId", listId);
            data.putExtra("finishCount", "" + answered);
            data.putExtra("tf", tf.toString());
            data.putExtra("homeworkId", getIntent().getStringExtra("homeworkId"));
            setResult(5, data);
            finish();
            return;
        }
        showToast("共" + exercises.size() + "题，答对" + right + "题");
        updatePoint(PointRuleEnum.eFinishListenExercise);
        // submitted must be set before the new adapter is built, because getItem passes it to each
        // fragment. The old position is restored so the learner stays on the same question.
        submitted = true;
        int position = pager.getCurrentItem();
        pagerAdapter = new ExercisePagerAdapter();
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(position);
        updateButtons();
    }

    /**
     * 播放或暂停当前题目的音频
     */
    public void togglePlay() {
        // Questions without audio are ignored. A press while audio is playing pauses it, a press
        // on the same path resumes where it stopped, and another question's audio starts from the
        // beginning.
        ListenExercise exercise = exercises.get(pager.getCurrentItem());
        if (TextUtils.isEmpty(exercise.getTitleMp3())) {
            return;
        }
        if (audioPlayer.isPlaying()) {
            audioPlayer.pause();
        } else if (exercise.getTitleMp3().equals(audioPlayer.getPath())) {
            audioPlayer.resume();
        } else {
            audioPlayer.setPath(exercise.getTitleMp3());
            audioPlayer.play();
        }
    }

    private void setPlaying(boolean playing) {
        // current is the page the pager last made primary, so only the question on screen has its
        // play state changed; fragments of any other type are skipped.
        Fragment page = pagerAdapter == null ? null : pagerAdapter.current;
        if (page instanceof ListenExerciseBaseFragment) {
            ((ListenExerciseBaseFragment) page).setPlaying(playing);
        }
    }

    private AudioPlayerListener playerListener = new AudioPlayerListener() {
        @Override
        public void onStart(Object... args) {
            setPlaying(true);
        }

        @Override
        public void onPlayPause(Object... args) {
            setPlaying(false);
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        audioPlayer.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        audioPlayer.release();
    }

    private class ExercisePagerAdapter extends FragmentStatePagerAdapter {
        private Fragment current;

        ExercisePagerAdapter() {
            super(getSupportFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            // Each fragment receives the submitted flag when it is created, which is why submit
            // rebuilds the adapter.
            return ListenExerciseJudgeItemFragment.newInstance(exercises.get(position), submitted);
        }

        @Override
        public int getCount() {
            return exercises.size();
        }

        @Override
        public void setPrimaryItem(android.view.ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // Remembered so that setPlaying can update the play indicator of the page on screen.
            current = (Fragment) object;
        }
    }
}
