/*
 * Drives a BaseFragment subclass inside a Robolectric activity to check two behaviours. The first
 * is that the visibility hooks split into one first-visible call followed by ordinary visible
 * calls. The second is that addListEmpty switches between an empty view and the list as the
 * adapter's data changes. Page counts hook calls in plain int fields and builds its list in
 * initViewsAndEvents, so the list exists only once show() has committed the fragment. Each test
 * starts from a fresh activity and page.
 */
package com.evrovo.wys.framework.base;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovo.wys.R;
import com.evrovo.wys.framework.widget.MyRecyclerView;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.wys.framework.adapter.RecyclerViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

/**
 * The fragment base: work starts the first time a page is both created and shown, and an empty
 * list shows its empty view.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    /**
     * Minimal subclass whose counters record how often BaseFragment calls each visibility hook;
     * the remaining abstract hooks do nothing.
     */
    public static class Page extends BaseFragment {
        /**
         * Incremented by onFirstUserVisible; the first test expects it to stay at 1 however often
         * visibility is toggled.
         */
        int firstVisible;
        /**
         * Incremented by onUserVisible, which the test expects only on showings after the first
         * one.
         */
        int visible;
        MyRecyclerView list;

        @Override
        protected void onFirstUserVisible() {
            firstVisible++;
        }

        @Override
        protected void onUserVisible() {
            visible++;
        }

        @Override
        protected void onUserInvisible() {
        }

        @Override
        protected void destroyViewAndThing() {
        }

        @Override
        protected int getContentViewLayoutID() {
            // The page root is inflated from this layout, and initViewsAndEvents casts it to
            // ViewGroup, so the layout's root must be a ViewGroup.
            return R.layout.list_header_footer_item;
        }

        @Override
        protected void initViewsAndEvents(View rootView) {
            // The list is created in code and appended to the root, so Page.list stays null until
            // the fragment's view has been created.
            list = new MyRecyclerView(getActivity());
            ((ViewGroup) rootView).addView(list);
        }
    }

    private Page show() {
        // setup() takes the activity through create, start and resume, so the fragment added next
        // moves straight to a resumed state.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Page page = new Page();
        // commitNow runs the transaction synchronously, so the fragment's view and Page.list exist
        // when show returns; a plain commit would leave them pending on the main looper.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page;
    }

    @Test
    public void aPageStartsItsWorkOnceWhenFirstShown() {
        // Adding the fragment alone does not count as first visibility; only
        // setUserVisibleHint(true) does. The hide-then-show sequence then adds one onUserVisible
        // call and leaves firstVisible at 1.
        Page page = show();
        assertEquals(0, page.firstVisible);
        page.setUserVisibleHint(true);
        assertEquals(1, page.firstVisible);
        page.setUserVisibleHint(false);
        page.setUserVisibleHint(true);
        assertEquals(1, page.firstVisible);
        assertEquals(1, page.visible);
    }

    @Test
    public void anEmptyListShowsItsEmptyViewUntilItHasRows() {
        Page page = show();
        BaseRecyclerAdapter<String> words = new BaseRecyclerAdapter<String>(page.getActivity(), new ArrayList<String>()) {
            @Override
            public void bindData(RecyclerViewHolder holder, int positions, String data) {
            }

            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.list_header_footer_item;
            }
        };
        // The adapter is attached before addListEmpty and starts with no rows, so the empty view
        // is expected to be visible and the list gone straight away.
        page.list.setAdapter(words);
        page.addListEmpty(page.list, "还没有单词", null);
        // The empty view is found in the fragment's root by its title id; the visibility that gets
        // toggled belongs to that title's parent container.
        View empty = page.rootView.findViewById(R.id.no_data_title);
        assertEquals("还没有单词", ((TextView) empty).getText().toString());
        assertEquals(View.VISIBLE, ((View) empty.getParent()).getVisibility());
        assertEquals(View.GONE, page.list.getVisibility());

        // Adding one row through the adapter is expected to flip both visibilities without any
        // further call on the page, so the empty view follows the adapter's data changes.
        words.add("apple");
        assertEquals(View.GONE, ((View) empty.getParent()).getVisibility());
        assertEquals(View.VISIBLE, page.list.getVisibility());
    }
}
