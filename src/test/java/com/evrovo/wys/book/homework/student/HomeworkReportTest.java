/*
 * Drives the homework report screen through Robolectric against the stub server. It checks the
 * completion line of each part, the list of pupils who finished first, and the detail screens that
 * each part row opens. Every test saves a user in setUp and opens the report through createIntent.
 * It then waits until the part list has an adapter, because the report reply arrives
 * asynchronously. Detail screens are reached by clicking a part row and taking the next started
 * activity. The second test replaces the report reply, so that parts without detail data only
 * raise toasts.
 */
package com.evrovo.wys.book.homework.student;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrovo.wys.R;
import com.evrovo.wys.StubServerRule;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.book.homework.PhotoShowActivity;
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

import static com.evrovo.wys.StubServerRule.waitFor;
import static com.evrovo.wys.book.homework.PublishHomeworkTest.next;
import static com.evrovo.wys.book.homework.PublishHomeworkTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A pupil's homework report: each part's result, the first to finish, and the details of the
 * listening, photo and exercise parts.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeworkReportTest {
    /**
     * Serves the API requests made by each test; answer replaces the reply for one request path.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Before
    public void setUp() {
        // The report requests go out through ApiClient, so it is set up before any activity
        // starts.
        ApiClient.init();
        // fastjson accepts the unquoted keys and single quotes here; the saved user has uid u1001.
        UserSession.saveUser(JSON.parseObject("{uid:'u1001',loginName:'student1',type:1}", User.class));
    }

    private HomeworkReportActivity open(Intent intent) throws Exception {
        // setup() runs the activity through create, start and resume, so its first request is
        // already on the way.
        HomeworkReportActivity report = Robolectric.buildActivity(HomeworkReportActivity.class, intent).setup().get();
        RecyclerView parts = report.findViewById(R.id.recyclerview);
        // An adapter on the part list is the sign the report reply has been bound, so callers can
        // read rows as soon as this returns.
        waitFor(() -> parts.getAdapter() != null);
        return report;
    }

    private HomeworkReportActivity open() throws Exception {
        // Uses the overload that takes a boolean, unlike the teacher's view below, which passes a
        // pupil uid instead.
        return open(HomeworkReportActivity.createIntent(RuntimeEnvironment.getApplication(), "h1", true));
    }

    private static String text(View view, int id) {
        // The cast fails if the id is not a TextView in that layout, which points at the wrong id
        // rather than the wrong text.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void theReportShowsEachPartAndItsDetails() throws Exception {
        HomeworkReportActivity report = open();
        // Opening the report must broadcast REFRESH_LIST; the list test below shows that this
        // broadcast makes the homework list reload.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(i -> "REFRESH_LIST".equals(i.getAction())));
        assertEquals("作业名称:第三单元点读", text(report.getWindow().getDecorView(), R.id.tv_homework_name));
        RecyclerView parts = report.findViewById(R.id.recyclerview);
        // Row 0 is the click-read part: one chapter, to be heard once, heard zero times so far by
        // this pupil.
        assertEquals("课本点读：1个章节，听1遍，已听0遍", text(row(parts, 0), R.id.tv_complete_status));
        RecyclerView first = report.findViewById(R.id.recyclerview_submit);
        // recyclerview_submit lists the pupils who finished first, and its first row is the name
        // from the stub reply.
        assertEquals("安琪", text(row(first, 0), R.id.tv_name));

        // The teacher opens the report of the pupil who finished.
        report = open(HomeworkReportActivity.createIntent(RuntimeEnvironment.getApplication(), "h1", "u3002"));
        parts = report.findViewById(R.id.recyclerview);
        // The same part now shows one listen done, so the counts follow the pupil uid in the
        // intent, not the logged-in user.
        assertEquals("课本点读：1个章节，听1遍，已听1遍", text(row(parts, 0), R.id.tv_complete_status));
        // Row 2 is the exercise part; clicking it starts InterestExerciseHomeworkShowActivity, and
        // next hands back that started activity.
        row(parts, 2).performClick();
        InterestExerciseHomeworkShowActivity exercise = next(report, InterestExerciseHomeworkShowActivity.class);
        RecyclerView resources = exercise.findViewById(R.id.recyclerview);
        assertEquals("67%", text(row(resources, 0), R.id.tv_accuracy));
        // Resource row 1 holds its own nested list of questions, and its third entry is question 3
        // of Word match at 0% accuracy.
        assertEquals("1. Word match 第3题  正确率：0%", text(row((RecyclerView) row(resources, 1).findViewById(R.id.recyclerview), 2), R.id.text1));

        // Homework h2 has a listening part at row 0 and a photo part at row 1.
        report = open(HomeworkReportActivity.createIntent(RuntimeEnvironment.getApplication(), "h2", true));
        parts = report.findViewById(R.id.recyclerview);
        // The listening part counts the pupil's answers as done.
        assertEquals("听力训练：听1遍，共2题，已完成2题", text(row(parts, 0), R.id.tv_complete_status));
        row(parts, 0).performClick();
        ListenExerciseHomeworkShowActivity listening = next(report, ListenExerciseHomeworkShowActivity.class);
        RecyclerView sections = listening.findViewById(R.id.recyclerview);
        assertEquals("50%", text(row(sections, 0), R.id.tv_accuracy));
        RecyclerView questions = row(sections, 1).findViewById(R.id.recyclerview);
        // Clicking the second question opens a dialog, and its message ends with the accuracy
        // among the pupils who submitted.
        row(questions, 1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().endsWith("所提交人数正确率：33%"));

        // The report activity is still in place after the listening screen started, so its part
        // rows can be clicked again.
        row(parts, 1).performClick();
        PhotoShowActivity photos = next(report, PhotoShowActivity.class);
        assertEquals("三年级英语上册 Unit 2", text(photos.getWindow().getDecorView(), R.id.tv_title));
        // The photo part shows exactly one image in the grid.
        assertEquals(1, ((GridView) photos.findViewById(R.id.gridView)).getAdapter().getCount());
    }

    @Test
    public void partsWithoutDetailsSaySo() throws Exception {
        // The report reply is replaced with two parts that carry only moduleId and moduleName, so
        // neither part has detail data to open.
        stub.server().answer("homework/getHomeworkReport", "{\"success\":true,\"code\":\"0\",\"obj\":{\"homeworkName\":\"h\",\"reportList\":["
                + "{\"moduleId\":\"26\",\"moduleName\":\"听力训练\"},{\"moduleId\":\"38\",\"moduleName\":\"基础训练\"}]}}");
        RecyclerView parts = open().findViewById(R.id.recyclerview);
        row(parts, 0).performClick();
        // Module 26 without data only shows a toast that homework handed in from an old version
        // can't be viewed, and starts no screen.
        assertEquals("旧版本所提交作业无法查看详情！", ShadowToast.getTextOfLatestToast());
        row(parts, 1).performClick();
        // Module 38 without data shows a toast that the image doesn't exist.
        assertEquals("图片不存在！", ShadowToast.getTextOfLatestToast());
    }
}
