/*
 * Drives a teacher through choosing modules, units and questions in HomeworkActivity, then
 * publishing to a class in HomeworkLayoutActivity. The first test then switches the session to a
 * pupil, who opens the published unit once it downloads. Each screen is opened with next from the
 * intent its predecessor started. As the pickers finish, HomeworkActivity's chosen list grows. row
 * and next are public and static, so the other homework tests share them. DownloadServiceHost is
 * bound and external storage is marked mounted before the pupil screens are built.
 */
package com.evrovo.wys.book.homework;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrovo.wys.R;
import com.evrovo.wys.StubServerRule;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.book.book.BookInfoItem;
import com.evrovo.wys.book.clickread.ClickReadActivity;
import com.evrovo.wys.book.homework.student.StudentHomeworkDetailActivity;
import com.evrovo.wys.book.homework.student.StudentHomeworkListActivity;
import com.evrovo.wys.framework.model.User;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.utils.DownloadServiceHost;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static android.os.Looper.getMainLooper;
import static com.evrovo.wys.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A teacher puts a homework together from a book's modules (HomeworkActivity), then picks the
 * classes and publishes it (HomeworkLayoutActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class PublishHomeworkTest {
    /**
     * Runs around setUp, so ApiClient.init sees the local server's address.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * Set fresh in setUp for each test.
     */
    private BookInfoItem book;

    @Before
    public void setUp() {
        ApiClient.init();
        UserSession.saveUser(JSON.parseObject("{uid:'u2001',loginName:'teacher1',name:'Mr. Wang',type:4}", User.class));
        book = new BookInfoItem();
        book.setId("b1");
        book.setName("三年级英语上册");
    }

    /**
     * Idles first so pending adapter updates land, then measures and lays out the list at
     * 1080x1920 so its view holders exist. findViewHolderForAdapterPosition returns null for a row
     * that was not laid out, so a position past the laid-out area ends in a NullPointerException.
     */
    public static View row(RecyclerView list, int position) {
        shadowOf(getMainLooper()).idle();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Takes the next started intent from the shadow, asserts it targets type, and builds that
     * activity through setup with the same intent. If nothing was started, the intent is null and
     * the call throws.
     */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void aClickReadUnitIsChosenPublishedToAClassAndOpenedByItsPupil() throws Exception {
        HomeworkActivity homework = Robolectric.buildActivity(HomeworkActivity.class,
                HomeworkActivity.newIntent(RuntimeEnvironment.getApplication(), book, false)).setup().get();
        homework.findViewById(R.id.homework_create_btn).performClick();
        // With no module chosen, create only shows a toast.
        assertEquals("请先选择模块，布置作业", ShadowToast.getTextOfLatestToast());

        row(homework.findViewById(R.id.homework_module), 0).performClick();
        GameHomeworkListActivity units = next(homework, GameHomeworkListActivity.class);
        RecyclerView unitList = units.findViewById(R.id.recyclerview);
        // Waits until both units are in the list, not just until an adapter is set.
        waitFor(() -> unitList.getAdapter() != null && unitList.getAdapter().getItemCount() == 2);
        row(unitList, 0).performClick();

        GameHomeworkDetailActivity chapters = next(units, GameHomeworkDetailActivity.class);
        RecyclerView chapterList = chapters.findViewById(R.id.recyclerview);
        // The lambda calls getItemCount with no null check, so the adapter must already exist when
        // the activity is built. Only its item count waits on the server.
        waitFor(() -> chapterList.getAdapter().getItemCount() == 2);
        chapters.findViewById(R.id.btn_choose).performClick();
        // An empty pick shows the pick-a-question toast and opens nothing.
        assertEquals("请选择题目", ShadowToast.getTextOfLatestToast());
        row(chapterList, 1).performClick();
        chapters.findViewById(R.id.btn_choose).performClick();

        ClickReadHomeworkSaveActivity save = next(chapters, ClickReadHomeworkSaveActivity.class);
        assertEquals("已选1题，听", ((TextView) save.findViewById(R.id.homework_page_tip)).getText().toString());
        save.findViewById(R.id.hw_cr_save).performClick();
        shadowOf(getMainLooper()).idle();
        // One save click closes the whole chain of picking screens, all three of them, after a
        // single idle.
        assertTrue(units.isFinishing() && chapters.isFinishing() && save.isFinishing());

        RecyclerView chosen = homework.findViewById(R.id.homework_details);
        // The chosen list gains a header row with the book name and unit title, and a part row
        // showing one question listened to once.
        assertEquals(2, chosen.getAdapter().getItemCount());
        assertEquals("三年级英语上册 Unit 1 Hello!", ((TextView) row(chosen, 0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("已选1题，听1遍", ((TextView) row(chosen, 1).findViewById(R.id.text1)).getText().toString());

        homework.findViewById(R.id.homework_create_btn).performClick();
        // With a part chosen, create opens the publish screen instead of toasting.
        HomeworkLayoutActivity publish = next(homework, HomeworkLayoutActivity.class);
        RecyclerView classes = publish.findViewById(R.id.homework_recyclerview);
        waitFor(() -> classes.getAdapter() != null);
        publish.findViewById(R.id.homework_create_btn).performClick();
        // No class has been ticked yet, so create is refused.
        assertEquals("请选择发布班级", ShadowToast.getTextOfLatestToast());
        row(classes, 0).performClick();
        publish.findViewById(R.id.homework_create_btn).performClick();
        // Confirming sends the publish. The screen finishes after the reply, and the success toast
        // and the start of the homework list are checked after that.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        waitFor(publish::isFinishing);
        assertTrue(ShadowToast.showedToast("发布成功"));
        assertEquals(HomeworkListActivity.class.getName(), shadowOf(publish).getNextStartedActivity().getComponent().getClassName());

        // A pupil of that class finds it first in his list; its part names the unit and opens the unit, downloaded.
        UserSession.saveUser(JSON.parseObject("{uid:'u1001',loginName:'student1',type:1}", User.class));
        // Binding the download service and mounting storage must come before the pupil screens,
        // whose part click downloads the unit.
        DownloadServiceHost.bind();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StudentHomeworkListActivity list = Robolectric.buildActivity(StudentHomeworkListActivity.class,
                StudentHomeworkListActivity.createIntent(RuntimeEnvironment.getApplication(), false)).setup().get();
        RecyclerView homeworkList = list.findViewById(R.id.recyclerview);
        waitFor(() -> homeworkList.getAdapter() != null);
        row(homeworkList, 0).performClick();
        StudentHomeworkDetailActivity detail = next(list, StudentHomeworkDetailActivity.class);
        RecyclerView parts = detail.findViewById(R.id.recyclerview_click_read);
        waitFor(() -> parts.getAdapter() != null);
        // The title uses the book name from the server's data, not the local name set in setUp.
        assertEquals("PEP English Grade 3 Vol.1 Unit 1 Hello!", ((TextView) row(parts, 0).findViewById(R.id.tv_click_read_title)).getText().toString());
        row(parts, 0).findViewById(R.id.btn_un_complete).performClick();
        // Waits through the download and the unpacking until the click-read screen is started.
        DownloadServiceHost.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals(ClickReadActivity.class.getName(), open.getComponent().getClassName());
        // path is the unpacked unit folder. Its page images sit under bookimgs with no suffix, as
        // the file p1 shows.
        assertTrue(new File(open.getStringExtra("path"), "bookimgs/p1").exists());
    }

    @Test
    public void theChosenExercisesOfAUnitBecomeOnePart() throws Exception {
        HomeworkActivity homework = Robolectric.buildActivity(HomeworkActivity.class,
                HomeworkActivity.newIntent(RuntimeEnvironment.getApplication(), book, false)).setup().get();
        // Row 4 is the exercise module, as the module title checked below confirms.
        row(homework.findViewById(R.id.homework_module), 4).performClick();
        GameHomeworkListActivity units = next(homework, GameHomeworkListActivity.class);
        RecyclerView unitList = units.findViewById(R.id.recyclerview);
        waitFor(() -> unitList.getAdapter() != null);
        row(unitList, 0).performClick();
        GameHomeworkDetailActivity exercises = next(units, GameHomeworkDetailActivity.class);
        RecyclerView exerciseList = exercises.findViewById(R.id.recyclerview);
        // Two exercises are picked, row 1 first and then row 0. Both end up in one part.
        row(exerciseList, 1).performClick();
        row(exerciseList, 0).performClick();
        exercises.findViewById(R.id.btn_choose).performClick();
        shadowOf(getMainLooper()).idle();
        // Choosing closes the unit and exercise screens directly, with no save screen in between.
        assertTrue(units.isFinishing() && exercises.isFinishing());

        RecyclerView chosen = homework.findViewById(R.id.homework_details);
        // One header row names the module, and one part row counts the 2 picked questions.
        assertEquals(2, chosen.getAdapter().getItemCount());
        assertEquals("趣味练习", ((TextView) row(chosen, 0).findViewById(R.id.tv_module)).getText().toString());
        assertEquals("已选2题", ((TextView) row(chosen, 1).findViewById(R.id.text1)).getText().toString());
    }
}
