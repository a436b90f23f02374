/*
 * Exercises the book tab, fragment 0 of MainActivity, against the stub server: the current book's
 * module and exercise rows, the banner pager, switching books through BookSwitchActivity's result,
 * and a new user's path from picking a book to a locked unit that opens BuyBookActivity. Most
 * tests click a row found by its text and read the started intent from the home activity's shadow.
 * Books are chosen either by pickFirstBook before the home screen opens or by writing swichBookId
 * before a result is delivered, and UserSession.getBook() shows which book became current. One
 * test calls BookInfoModel.buildModelList directly.
 */
package com.evrovo.wys.main.book;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.evrovo.wys.R;
import com.evrovo.wys.StubServerRule;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.book.book.BookModelItem;
import com.evrovo.wys.book.word.WordDictationListActivity;
import com.evrovo.wys.book.wysbook.BookSwitchActivity;
import com.evrovo.wys.book.wysbook.BuyBookActivity;
import com.evrovo.wys.book.wysbook.DownloadDialog;
import com.evrovo.wys.book.wysbook.MyGridView;
import com.evrovo.wys.framework.utils.ToastUtils;
import com.evrovo.wys.main.MainActivity;
import com.evrovo.wys.main.book.model.BookInfoModel;
import com.evrovo.wys.news.NewsActivity;
import com.evrovo.wys.news.NewsListItem;
import com.galveren.ienglish.entrance.ReaderActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static com.evrovo.wys.StubServerRule.waitFor;
import static com.evrovo.wys.main.MainActivityTest.idleRequests;
import static com.evrovo.wys.main.MainActivityTest.openHome;
import static com.evrovo.wys.main.MainActivityTest.pickFirstBook;
import static com.evrovo.wys.news.NewsTest.texts;
import static com.evrovo.wys.news.NewsTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The book tab: the current book with its modules (reader SDK stand-in), the exercises, the banner and switching books
 * (a new user picks one first).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class BookFragmentTest {
    /**
     * Serves the app's requests for each test; a test overrides single endpoints through
     * stub.server().
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * Looks the tab's view up again on each call instead of keeping a reference.
     */
    private static View shelf(MainActivity home) {
        return home.getSupportFragmentManager().getFragments().get(0).getView();
    }

    /** Taps the row (module, exercise) that shows this text. */
    private static void tap(MainActivity home, String text) {
        ((View) withText(shelf(home), text).getParent()).performClick();
        // Idling the main looper lets the click's posted work run, so a started intent or toast is
        // recorded before the caller checks it.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void theCurrentBookShowsItsModulesWhichOpenTheReader() throws Exception {
        // Runs before openHome so the tab loads with book b1 already chosen.
        pickFirstBook();
        MainActivity home = openHome(null);
        assertTrue(texts(shelf(home)).containsAll(Arrays.asList("PEP English Grade 3 Vol.1(三年级起点)", "切换课本",
                "课本点读", "课文动画", "听课文", "语音评测", "口语训练", "扮演角色", "单词听写", "趣味练习", "听力训练", "小升初")));
        assertEquals("b1", UserSession.getBook().getId());

        tap(home, "课文动画");
        Intent reader = shadowOf(home).getNextStartedActivity();
        assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());
        // Each module row passes its own reader book id: wb1_C for the video row here, wb1_F for
        // the role-play row below.
        assertEquals("wb1_C", reader.getStringExtra("bookId"));
        assertEquals("video", reader.getStringExtra("module"));
        tap(home, "扮演角色");
        assertEquals("wb1_F", shadowOf(home).getNextStartedActivity().getStringExtra("bookId"));
        // The click-read book is not downloaded yet: it is offered for download.
        tap(home, "课本点读");
        // DownloadDialog is looked up in the platform getFragmentManager(), not in the support
        // manager that holds the tabs.
        assertTrue(home.getFragmentManager().getFragments().stream().anyMatch(f -> f instanceof DownloadDialog));
    }

    @Test
    public void theExercisesAndTheBannerOpenTheirScreens() throws Exception {
        pickFirstBook();
        MainActivity home = openHome(null);
        tap(home, "单词听写");
        Intent words = shadowOf(home).getNextStartedActivity();
        assertEquals(WordDictationListActivity.class.getName(), words.getComponent().getClassName());
        tap(home, "小升初");
        // This row opens no screen; it only shows this toast.
        assertEquals("模块开发中,敬请期待...", ShadowToast.getTextOfLatestToast());

        ViewPager pages = firstPager(shelf(home).findViewById(R.id.banner));
        assertEquals(3, pages.getAdapter().getCount());
        // The Banner stand-in fills its pager at the pager's next layout (its last start() ran while the row was detached).
        pages.requestLayout();
        shadowOf(getMainLooper()).idle();
        pages.getChildAt(0).performClick();
        Intent news = shadowOf(home).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("n1", ((NewsListItem) news.getSerializableExtra("item")).getId());
    }

    /**
     * Returns view itself if it is a ViewPager, otherwise the first ViewPager found depth-first
     * among its descendants, or null if there is none.
     */
    private static ViewPager firstPager(View view) {
        if (view instanceof ViewPager) return (ViewPager) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ViewPager found = firstPager(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aChosenBookReplacesTheShelf() throws Exception {
        MainActivity home = openHome(null);
        withText(shelf(home), "切换课本").performClick();
        Intent choose = shadowOf(home).getNextStartedActivity();
        assertEquals(BookSwitchActivity.class.getName(), choose.getComponent().getClassName());
        // What BookSwitchActivity leaves when a book is picked.
        ToastUtils.putString(RuntimeEnvironment.getApplication(), "swichBookId", "b2");
        // Result code 1 with no data is delivered as the switch screen's answer.
        shadowOf(home).receiveResult(choose, 1, null);
        assertEquals("课本选择成功", ShadowToast.getTextOfLatestToast());
        // Lets the reload for b2 finish before the shelf text is checked.
        idleRequests();
        assertTrue(texts(shelf(home)).contains("PEP English Grade 3 Vol.2(三年级起点)"));
        assertEquals("b2", UserSession.getBook().getId());
    }

    @Test
    public void aNewUserPicksABookThenALockedUnitListsThatBooksOffers() throws Exception {
        MainActivity home = openHome(null);
        // With no book chosen the shelf shows 教材 as its title.
        assertTrue(texts(shelf(home)).contains("教材"));
        tap(home, "单词听写");
        Intent choose = shadowOf(home).getNextStartedActivity();
        assertEquals(BookSwitchActivity.class.getName(), choose.getComponent().getClassName());
        BookSwitchActivity books = Robolectric.buildActivity(BookSwitchActivity.class, choose).setup().get();
        ExpandableListView list = books.findViewById(R.id.expandableList);
        // The grade list fills asynchronously, so the test polls until the adapter is set and at
        // least two rows exist; row 1 is then used as the grid of grade-3 books.
        waitFor(() -> list.getExpandableListAdapter() != null && list.getChildCount() > 1);
        MyGridView grade3 = (MyGridView) list.getChildAt(1);
        // Clicking the grid's first cell picks that book and sets the activity result that is
        // forwarded to home next.
        grade3.performItemClick(grade3.getChildAt(0), 0, 0);
        // The pick's own result code is forwarded, so the test does not depend on its value.
        shadowOf(home).receiveResult(choose, shadowOf(books).getResultCode(), null);
        idleRequests();
        assertTrue(texts(shelf(home)).contains("PEP English Grade 3 Vol.1(三年级起点)"));

        tap(home, "单词听写");
        WordDictationListActivity words = Robolectric.buildActivity(WordDictationListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ListView units = words.findViewById(R.id.listview);
        waitFor(() -> units.getAdapter() != null);
        // Position 2 is clicked as a locked unit; the intent it starts is used to build
        // BuyBookActivity.
        units.performItemClick(null, 2, 0);
        BuyBookActivity buy = Robolectric.buildActivity(BuyBookActivity.class, shadowOf(words).getNextStartedActivity()).setup().get();
        View offers = buy.findViewById(R.id.recyclerview);
        // Passes only when the offers list names the book picked above.
        waitFor(() -> texts(offers).contains("PEP English Grade 3 Vol.1 配套练习"));
    }

    @Test
    public void theBooksModulesAreTheServersKnownIdsUnderTheirAliases() {
        // Three ids give only two modules: the first takes the alias 点读 and the second is id 40
        // named 听课文, so one of 8 and 99 yields no module.
        List<BookModelItem> modules = new BookInfoModel().buildModelList("|8|99|40", "|点读");
        assertEquals(2, modules.size());
        assertEquals("点读", modules.get(0).getName());
        assertEquals("40", modules.get(1).getId());
        assertEquals("听课文", modules.get(1).getName());
    }

    @Test
    public void withoutAKnownBookTheModulesAskForOneFirst() throws Exception {
        // An id that matches no book, so each module and exercise row must send the user to
        // BookSwitchActivity instead of its own screen.
        ToastUtils.putString(RuntimeEnvironment.getApplication(), "swichBookId", "gone");
        MainActivity home = openHome(null);
        tap(home, "课文动画");
        assertEquals(BookSwitchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        tap(home, "听力训练");
        assertEquals(BookSwitchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
