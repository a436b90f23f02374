/*
 * Follows a news item from the list to its detail page and its replies, all answered by the stub
 * server, and checks that the list pages up to the last page. The detail page loads a local HTML
 * template and, once the page has finished, passes the article into it through a JavaScript call.
 * The test therefore fires onPageFinished itself and decodes that call. texts and withText walk
 * the view tree and are also used by other tests.
 */
package com.evrovo.wys.news;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.evrovo.wys.R;
import com.evrovo.wys.StubServerRule;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.widget.rview.MRecyclerView;
import com.evrovo.wys.main.find.presenter.InformationPresenter;
import com.evrovo.wys.news.replyList.NewsReplyListActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.evrovo.wys.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The news list, a news item from the local template, and its replies.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Before
    public void setUp() {
        ApiClient.init();
    }

    /**
     * Collects, depth-first in child order, the text of every TextView that is shown, so views
     * that are gone or sit inside hidden parents are left out.
     */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /**
     * Returns the first TextView, depth-first, whose text equals the given one exactly. Unlike
     * texts it ignores visibility, and it returns null when nothing matches.
     */
    public static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aNewsItemOpensFromTheListWithItsReplies() throws Exception {
        Activity list = Robolectric.buildActivity(NewsListActivity.class,
                NewsListActivity.createIntent(RuntimeEnvironment.getApplication(), InformationPresenter.InformationType.EBILINGUALREAD)).setup().get();
        View root = list.getWindow().getDecorView();
        // The list loads asynchronously, so the test polls the whole decor view until the first
        // title appears.
        waitFor(() -> texts(root).contains("Five English idioms about weather"));
        assertTrue(texts(root).contains("资讯"));
        assertTrue(texts(root).contains("128"));

        // The row's parent is the clickable item view.
        ((View) withText(root, "Why do leaves change colour?").getParent().getParent()).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), detail.getComponent().getClassName());

        Activity news = Robolectric.buildActivity(NewsActivity.class, detail).setup().get();
        WebView webView = news.findViewById(R.id.webview);
        ShadowWebView web = shadowOf(webView);
        // The page URL is the local template, not a remote page.
        waitFor(() -> "file:///android_asset/html/index.html".equals(web.getLastLoadedUrl()));
        // Robolectric's WebView loads nothing, so the page-finished callback is called by hand,
        // and that is what makes the activity run its script.
        web.getWebViewClient().onPageFinished(webView, web.getLastLoadedUrl());
        String script = web.getLastEvaluatedJavascript();
        assertTrue(script.startsWith("showMain('"));
        // "showMain('" is 10 characters long, so substring(10) starts at the first argument, which
        // ends at the first "','". That argument is URL-encoded HTML, and any %20 left after
        // decoding is turned into a space as well.
        String html = URLDecoder.decode(script.substring(10, script.indexOf("','")), "UTF-8").replace("%20", " ");
        assertTrue(html.contains(">Why do leaves change colour?</div>"));
        assertTrue(html.contains("<p>In autumn the days get shorter."));

        news.findViewById(R.id.btn_reply).performClick();
        Intent replies = shadowOf(news).getNextStartedActivity();
        assertEquals(NewsReplyListActivity.class.getName(), replies.getComponent().getClassName());
        Activity replyList = Robolectric.buildActivity(NewsReplyListActivity.class, replies).setup().get();
        View replyRoot = replyList.getWindow().getDecorView();
        waitFor(() -> texts(replyRoot).contains("I like autumn!"));
        assertTrue(texts(replyRoot).contains("Mr. Wang"));

        EditText input = replyList.findViewById(R.id.news_reply_text);
        // An empty reply is refused with a toast before anything is sent.
        replyList.findViewById(R.id.news_reply_btn_submit).performClick();
        assertEquals("请输入您的评论", ShadowToast.getTextOfLatestToast());
        input.setText("Autumn is beautiful.");
        replyList.findViewById(R.id.news_reply_btn_submit).performClick();
        waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful submit clears the input.
        assertEquals("", input.getText().toString());
    }

    @Test
    public void theNewsListLoadsItsNextPageUntilTheLast() throws Exception {
        // Reads the stub's data file from the working directory. Dropping its first character, the
        // opening brace, lets the success envelope be put in front, and totalPage is raised to 2
        // so the list expects a second page; the replace only matches that exact spacing.
        String page = new String(Files.readAllBytes(Paths.get("stubs/server/data/appNews/list.json")), "UTF-8");
        stub.server().answer("appNews/list", "{\"success\": true, \"code\": \"0\", \"msg\": \"\", "
                + page.substring(1).replace("\"totalPage\": 1", "\"totalPage\": 2"));
        NewsListActivity list = Robolectric.buildActivity(NewsListActivity.class,
                NewsListActivity.createIntent(RuntimeEnvironment.getApplication(), InformationPresenter.InformationType.EINFORMATION)).setup().get();
        MRecyclerView recycler = list.findViewById(R.id.recyclerview);
        waitFor(() -> texts(list.getWindow().getDecorView()).contains("Five English idioms about weather"));
        // The count is taken once the first page is shown.
        int firstPage = recycler.getAdapter().getItemCount();
        // The stub gives the same file for every page, so each load adds this many rows.
        int rows = com.alibaba.fastjson.JSON.parseObject(page).getJSONObject("attributes").getJSONArray("dataList").size();
        recycler.onLoadMoreClicked(null);
        // A page of rows more, and on the last page the load-more footer goes.
        waitFor(() -> recycler.getAdapter().getItemCount() == firstPage + rows - 1);
        // A further load on the last page must add nothing; idling one second gives any such
        // request time to run.
        recycler.onLoadMoreClicked(null);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(firstPage + rows - 1, recycler.getAdapter().getItemCount());
    }
}
