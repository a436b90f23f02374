/*
 * Tests the book mall list under Robolectric with the rule's server answering the book and filter
 * requests. One test walks the screen: it loads all books, narrows them by a grade from the filter
 * menu, adds a search word, clears the grade by picking it again and opens a book's shop page.
 * Each change reloads the list in the background, so every step polls the visible texts. The
 * second test drives the presenter alone to check how the page number behaves past the end.
 */
package com.evrovo.wys.mall;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovo.wys.R;
import com.evrovo.wys.StubServerRule;
import com.evrovo.wys.framework.base.HttpErrorItem;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.mall.model.MallBookItem;
import com.evrovo.wys.mall.model.MallBookPresenter;
import com.evrovo.wys.mall.model.MallBookView;
import com.evrovo.wys.point.model.PointRuleEnum;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static com.evrovo.wys.StubServerRule.waitFor;
import static com.evrovo.wys.news.NewsTest.texts;
import static com.evrovo.wys.news.NewsTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The book mall: its books from shopBook/getBooks, narrowed by the dictionaries' filters and a search word; a book
 * opens its shop page.
 */
@RunWith(RobolectricTestRunner.class)
public class MallBookListTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Points the API client at the rule's server before each activity is built.
        ApiClient.init();
    }

    /**
     * Climbs from the matched text up to the child directly under list, which is the item view of
     * that row. The text must sit inside list, or the walk leaves the tree.
     */
    private static View row(View list, String text) {
        View row = withText(list, text);
        while (row.getParent() != list) row = (View) row.getParent();
        return row;
    }

    @Test
    public void filtersByGradeSearchesAndOpensTheShopPage() throws Exception {
        MallBookListActivity activity = Robolectric.buildActivity(MallBookListActivity.class, MallBookListActivity.createIntent(app)).setup().get();
        View books = activity.findViewById(R.id.recyclerview);
        // After the first load all three books are listed unfiltered.
        waitFor(() -> texts(books).contains("PEP English Grade 4 练习册"));
        assertEquals(3, ((RecyclerView) books).getAdapter().getItemCount());

        LinearLayout tabs = activity.findViewById(R.id.tab_layout);
        // Tab child 1 is the grade filter. Its menu entries load in the background, hence the
        // wait.
        tabs.getChildAt(1).performClick();
        View menu = activity.findViewById(R.id.recyclerview_menu);
        waitFor(() -> texts(menu).contains("四年级"));
        row(menu, "三年级").performClick();
        // The chosen grade replaces the tab's label, which is held in the tab's first child.
        assertEquals("三年级", ((TextView) ((LinearLayout) tabs.getChildAt(1)).getChildAt(0)).getText().toString());
        waitFor(() -> !texts(books).contains("PEP English Grade 4 练习册"));
        assertTrue(texts(books).contains("外研英语 三年级 点读书"));

        EditText key = activity.findViewById(R.id.book_search_key);
        key.setText("PEP");
        // onEditorAction with the search action takes the same path as the keyboard's search key.
        // The grade filter stays in force, so one book is left.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> !texts(books).contains("外研英语 三年级 点读书"));
        assertEquals(1, ((RecyclerView) books).getAdapter().getItemCount());

        // The chosen grade again clears that filter.
        tabs.getChildAt(1).performClick();
        // Idling lets the menu open again. Picking the same grade then clears that filter and
        // restores the tab's own label.
        shadowOf(getMainLooper()).idle();
        row(menu, "三年级").performClick();
        assertEquals("年级", ((TextView) ((LinearLayout) tabs.getChildAt(1)).getChildAt(0)).getText().toString());
        waitFor(() -> texts(books).contains("PEP English Grade 4 练习册"));

        // The buy button inside the book's item view starts the shop page. Building that page from
        // the captured intent checks the URL its web view loads and that it shows the book's
        // title.
        row(books, "PEP English Grade 4 练习册").findViewById(R.id.book_buy_btn).performClick();
        Intent shop = shadowOf(activity).getNextStartedActivity();
        assertEquals(MallTaoBaoWebView.class.getName(), shop.getComponent().getClassName());
        MallTaoBaoWebView page = Robolectric.buildActivity(MallTaoBaoWebView.class, shop).setup().get();
        assertEquals("https://item.taobao.com/item.htm?id=500002", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        assertTrue(texts(page.getWindow().getDecorView()).contains("PEP English Grade 4 练习册"));
    }

    @Test
    public void pagingStopsOnePastTheLastPage() throws Exception {
        List<Integer> pages = new ArrayList<>();
        List<Integer> sizes = new ArrayList<>();
        MallBookPresenter presenter = new MallBookPresenter(new MallBookView() {
            public void showError(HttpErrorItem errorItem) { }
            // Each showBooks call records the page number it reports and how many books came with
            // it.
            public void showBooks(int page, int totalPage, List<MallBookItem> books) { pages.add(page); sizes.add(books.size()); }
            public void showLoading() { }
            public void hideLoading() { }
            public void showToast(String msg) { }
            public void setData(Object data) { }
            public void setUpdatePoint(PointRuleEnum rule, int scorenum) { }
        });
        // Empty filters give page 1 with all three books. The first loadNextPage reports page 2
        // with no books. The second reports page 2 again, so the number stops one past the last
        // page instead of climbing.
        presenter.search("", "", "", "", "");
        waitFor(() -> pages.size() == 1);
        presenter.loadNextPage("", "", "", "", "");
        waitFor(() -> pages.size() == 2);
        presenter.loadNextPage("", "", "", "", "");
        waitFor(() -> pages.size() == 3);
        assertEquals("[1, 2, 2]", pages.toString());
        assertEquals("[3, 0, 0]", sizes.toString());
    }
}
