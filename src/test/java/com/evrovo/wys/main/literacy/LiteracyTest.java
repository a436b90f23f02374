package com.evrovo.wys.main.literacy;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.evrovo.wys.StubServerRule;
import com.evrovo.wys.framework.server.ApiClient;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static com.evrovo.wys.StubServerRule.waitFor;
import static com.evrovo.wys.news.NewsTest.texts;
import static org.junit.Assert.assertTrue;

/**
 * The literacy page lists its groups under the banner news.
 */
@RunWith(RobolectricTestRunner.class)
public class LiteracyTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Before
    public void setUp() {
        ApiClient.init();
    }

    @Test
    public void theLiteracyPageListsItsItems() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LiteracyFragment page = new LiteracyFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        page.setUserVisibleHint(true);
        View root = activity.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("学生素养"));
        assertTrue(texts(root).containsAll(Arrays.asList("英语动画", "自然拼读")));
    }
}
