/*
 * Checks the find pages against the stub server: InformationFragment's news list and its detail
 * link, and FindFragment's contest card, category tabs, news row and 更多 link, then follows a
 * contest into ClazzRoomGroupingActivity and one group into its entries. The shared host helper,
 * also used by ExtracurricularTest, adds a support fragment to a bare AppCompatActivity and marks
 * it user-visible. Tests wait for text with waitFor and read started intents from the hosting
 * activity's shadow.
 */
package com.evrovo.wys.main.find;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.evrovo.wys.R;
import com.evrovo.wys.StubServerRule;
import com.evrovo.wys.activies.dubbingshow.DubbingShowListActivity;
import com.evrovo.wys.contest.ClazzRoomGroupingActivity;
import com.evrovo.wys.contest.writingcontest.WritingContestUserLiseActivity;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.main.find.fragment.InformationFragment;
import com.evrovo.wys.news.NewsActivity;
import com.evrovo.wys.news.NewsListItem;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.evrovo.wys.StubServerRule.waitFor;
import static com.evrovo.wys.news.NewsTest.texts;
import static com.evrovo.wys.news.NewsTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The find pages: the find tab (contests, tabs, news), contests' groups and the information list.
 */
@RunWith(RobolectricTestRunner.class)
public class FindTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Before
    public void setUp() {
        ApiClient.init();
    }

    @Test
    public void theInformationPageListsTheNewsWhenShown() throws Exception {
        InformationFragment page = new InformationFragment();
        Bundle args = new Bundle();
        // The page's news category comes from the "type" argument, which has to be set before the
        // fragment is added.
        args.putString("type", "1");
        page.setArguments(args);
        AppCompatActivity activity = host(page);
        View root = activity.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("A riddle: what has hands but cannot clap?"));
        // The only page is the last one.
        assertEquals("已加载全部内容~", ShadowToast.getTextOfLatestToast());

        ((View) withText(root, "Five English idioms about weather").getParent().getParent()).performClick();
        // The click goes to the row two levels above the title text; the intent carries the
        // clicked NewsListItem as a Serializable extra.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("n2", ((NewsListItem) detail.getSerializableExtra("item")).getId());
    }

    /**
     * commitNow adds the fragment synchronously so its view exists on return;
     * setUserVisibleHint(true) then marks it shown, as a ViewPager would, for pages that load only
     * once visible.
     */
    static AppCompatActivity host(android.support.v4.app.Fragment page) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        page.setUserVisibleHint(true);
        return activity;
    }

    @Test
    public void theFindTabShowsContestsTabsAndNews() throws Exception {
        AppCompatActivity activity = host(new FindFragment());
        View root = activity.getWindow().getDecorView();
        // This title shows that the first tab's news has loaded.
        waitFor(() -> texts(root).contains("Why do leaves change colour?"));
        assertTrue(texts(root).containsAll(Arrays.asList("发现", "活动", "湘少杯小学生书写比赛", "推荐", "双语阅读", "轻松一刻", "益智百科")));

        // Another tab loads its own news into the news row.
        stub.server().answer("appNews/list", "{\"success\": true, \"code\": \"0\", \"msg\": \"\", \"attributes\": "
                + "{\"total\": 1, \"totalPage\": 1, \"dataList\": [{\"id\": \"n9\", \"title\": \"Bilingual reading\", \"hits\": 1}]}}");
        ((TabLayout) root.findViewById(R.id.table_layout)).getTabAt(1).select();
        waitFor(() -> texts(root).contains("Bilingual reading"));
        // Called once the second tab's news is shown, so this override does not carry into the
        // rest of the test.
        stub.server().answer("appNews/list", null);

        withText(root, "更多").performClick();
        assertEquals(DubbingShowListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        ((View) withText(root, "湘少杯小学生书写比赛").getParent()).performClick();
        // The contest title's parent row starts the grouping screen; its intent is then used to
        // launch that screen below.
        Intent grouping = shadowOf(activity).getNextStartedActivity();
        assertEquals(ClazzRoomGroupingActivity.class.getName(), grouping.getComponent().getClassName());

        // A contest's groups each open the entries of that group.
        Activity groups = Robolectric.buildActivity(ClazzRoomGroupingActivity.class, grouping).setup().get();
        View groupRoot = groups.getWindow().getDecorView();
        // 四年级组 marks the groups as loaded; the contest title is shown on this screen too.
        waitFor(() -> texts(groupRoot).contains("四年级组"));
        assertTrue(texts(groupRoot).contains("湘少杯小学生书写比赛"));
        ((View) withText(groupRoot, "三年级组").getParent()).performClick();
        Intent entries = shadowOf(groups).getNextStartedActivity();
        assertEquals(WritingContestUserLiseActivity.class.getName(), entries.getComponent().getClassName());
        // The 三年级组 row passes its group id g3 as gradeId.
        assertEquals("g3", entries.getStringExtra("gradeId"));
    }
}
