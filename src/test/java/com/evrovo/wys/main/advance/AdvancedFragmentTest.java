/*
 * Opens the home screen on its second tab against the stub server and checks the advance tab: the
 * daily sentence with its read count, the sentence and translation entries, and the module tiles
 * found by walking the view tree for module_Img views. Each check clicks a view, runs the main
 * looper, and reads the class of the next started activity from the hosting activity's shadow. Two
 * further tests replace one stub answer before the tab loads: five modules with no pictures, and
 * an empty month of sentences.
 */
package com.evrovo.wys.main.advance;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evrovo.wys.R;
import com.evrovo.wys.StubServerRule;
import com.evrovo.wys.dubbing.main.DubbingListActivity;
import com.evrovo.wys.expand.expandPlay.ExpandPlayActivity;
import com.evrovo.wys.expand.model.ExpandDirectoryItem;
import com.evrovo.wys.main.MainActivity;
import com.evrovo.wys.main.find.LookUpWordActivity;
import com.evrovo.wys.main.sentence.SentenceListActivity;
import com.evrovo.wys.news.NewsListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static com.evrovo.wys.main.MainActivityTest.idleRequests;
import static com.evrovo.wys.main.MainActivityTest.openHome;
import static com.evrovo.wys.main.MainActivityTest.selectTab;
import static com.evrovo.wys.news.NewsTest.texts;
import static com.evrovo.wys.news.NewsTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The advance tab: the daily sentence and the modules that open news, videos and picture dubbing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class AdvancedFragmentTest {
    /**
     * JUnit creates this field afresh for each test method, so an answer() override applies to
     * that test's own rule.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * Index 1 of the fragment list is taken to be the advance tab once tab 1 is selected;
     * idleRequests lets the tab's requests finish before its view is read.
     */
    private static View openTab() throws InterruptedException {
        MainActivity home = openHome(null);
        selectTab(home, 1);
        idleRequests();
        return home.getSupportFragmentManager().getFragments().get(1).getView();
    }

    /**
     * Depth-first walk that adds the parent of each module_Img view, so out gets one clickable
     * tile per module in layout order; the tests rely on that order to map index 0, 1 and 2 to
     * news, video and dubbing.
     */
    private static void modules(View view, List<View> out) {
        if (view.getId() == R.id.module_Img) out.add((View) view.getParent());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) modules(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /**
     * Clicks, idles the main looper so posted work runs, then returns the class name of the
     * started activity; if the click started nothing, getNextStartedActivity returns null and this
     * throws a NullPointerException.
     */
    private static String opened(View tab, View clicked) {
        clicked.performClick();
        shadowOf(getMainLooper()).idle();
        return shadowOf((android.app.Activity) tab.getContext()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theDailySentenceAndTheModulesOpenTheirScreens() throws Exception {
        View tab = openTab();
        assertTrue(texts(tab).contains("Practice makes perfect."));
        assertTrue(texts(tab).contains("35人已读"));
        // The click goes to the row that holds the sentence text rather than to the text view.
        assertEquals(SentenceListActivity.class.getName(), opened(tab, (View) withText(tab, "Practice makes perfect.").getParent()));
        assertEquals(LookUpWordActivity.class.getName(), opened(tab, tab.findViewById(R.id.ll_translation)));

        List<View> modules = new ArrayList<>();
        modules(tab, modules);
        assertEquals(5, modules.size());
        assertEquals(NewsListActivity.class.getName(), opened(tab, modules.get(0)));
        // The video tile is checked by hand instead of through opened() because its intent also
        // carries a Parcelable "item" extra whose id is compared.
        modules.get(1).performClick();
        Intent video = shadowOf((android.app.Activity) tab.getContext()).getNextStartedActivity();
        assertEquals(ExpandPlayActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("t1", ((ExpandDirectoryItem) video.getParcelableExtra("item")).getId());
        assertEquals(DubbingListActivity.class.getName(), opened(tab, modules.get(2)));
    }

    @Test
    public void fiveModulesWithoutPicturesAllShowAnIcon() throws Exception {
        // None of the five modules has a picture field and one has a non-numeric moduleId, so each
        // tile must still end up with a drawable of its own.
        stub.server().answer("exp/getModules", "{\"success\": true, \"code\": \"0\", \"msg\": \"\", \"obj\": ["
                + "{\"id\": \"h1\", \"name\": \"单词听写\", \"moduleId\": \"23\", \"sort\": 1},"
                + "{\"id\": \"h2\", \"name\": \"趣味练习\", \"moduleId\": \"25\", \"sort\": 2},"
                + "{\"id\": \"h3\", \"name\": \"听力训练\", \"moduleId\": \"26\", \"sort\": 3},"
                + "{\"id\": \"h4\", \"name\": \"小升初\", \"moduleId\": \"making\", \"sort\": 4},"
                + "{\"id\": \"h5\", \"name\": \"语法学习\", \"moduleId\": \"47\", \"sort\": 5}]}");
        View tab = openTab();
        List<View> modules = new ArrayList<>();
        modules(tab, modules);
        assertEquals(5, modules.size());
        for (View module : modules) {
            assertNotNull(((ImageView) module.findViewById(R.id.module_Img)).getDrawable());
        }
    }

    @Test
    public void aMonthWithoutSentencesIsReported() throws Exception {
        // With total 0 and an empty dataList, loading the tab must end in this toast.
        stub.server().answer("sentence/getSentences", "{success:true,obj:{total:0,totalPage:0,dataList:[]}}");
        openTab();
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
    }
}
