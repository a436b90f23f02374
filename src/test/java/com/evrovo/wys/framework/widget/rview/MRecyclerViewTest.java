/*
 * Builds an MRecyclerView in a bare Robolectric activity with one header view, load-more enabled
 * and a three-word adapter. It then lays the list out by hand at 1080 by 4000 pixels so that every
 * row is created. In the wrapping adapter, the header sits at position 0, the words at 1 to n and
 * the loading footer last. The tests check that layout, click positions, the load-more states,
 * grid span sizes, and divider offsets and drawing. setUp attaches no adapter, so show() must run
 * before anything reads children.
 */
package com.evrovo.wys.framework.widget.rview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovo.wys.R;
import com.evrovo.wys.framework.adapter.RecyclerViewHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The list widget: a header, the items and the load-more footer laid out by the wrapping adapter,
 * load-more on scrolling to the end, item clicks, data changes and dividers.
 */
@RunWith(RobolectricTestRunner.class)
public class MRecyclerViewTest {
    private Activity activity;
    private MRecyclerView list;
    private Words words;
    private TextView header;
    /**
     * Counts onLoadMore calls made through the listener.
     */
    private int loads;
    /**
     * Positions passed to the item click listener, which are data positions with the header left
     * out.
     */
    private final List<Integer> clicks = new ArrayList<>();

    static class Words extends BaseRecyclerAdapter<String> {
        Words(Context context, List<String> data) {
            super(context, data);
        }

        @Override
        public void bindData(RecyclerViewHolder holder, int positions, String data) {
            // Each row shows its word in recyclerview_tip_tv, which text() reads back.
            holder.getTextView(R.id.recyclerview_tip_tv).setText(data);
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return R.layout.simple_recyclerview_tip;
        }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new MRecyclerView(activity);
        header = new TextView(activity);
        header.setText("Unit 1");
        // The header goes into the list's own header collection before any adapter is set, so the
        // wrapper places it at position 0.
        list.getHeaderViews().add(header);
        list.setLoadingMoreEnabled(true);
        list.setRecyclerViewListener(new RecyclerTipsListener() {
            public void onRefresh() { }
            public void onLoadMore() { loads++; }
            public void TipsClick(MRecyclerTipsItem item) { }
        });
        words = new Words(activity, new ArrayList<>(Arrays.asList("apple", "book", "cat")));
        words.setOnItemClickListener((view, pos) -> clicks.add(pos));
    }

    /**
     * The layout manager is set before the adapter; after the list is attached as the content
     * view, layout() measures and positions it directly so that children exist before the asserts
     * run.
     */
    private void show(RecyclerView.LayoutManager layoutManager) {
        list.setLayoutManager(layoutManager);
        list.setAdapter(words);
        activity.setContentView(list);
        layout();
    }

    private void layout() {
        // The exact 4000-pixel height fits every row, so the child count equals the wrapped
        // adapter's full count.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    private String text(int child) {
        return ((TextView) list.getChildAt(child).findViewById(R.id.recyclerview_tip_tv)).getText().toString();
    }

    @Test
    public void headerItemsAndFooterAreLaidOutInOrder() {
        show(new MyLinearLayoutManager(activity));
        // 1 header + 3 words + 1 footer = 5 children; the header view sits inside the
        // list_item_box container of row 0.
        assertEquals(5, list.getChildCount());
        assertSame(header, ((ViewGroup) list.getChildAt(0).findViewById(R.id.list_item_box)).getChildAt(0));
        assertEquals("apple", text(1));
        assertEquals("cat", text(3));
        assertTrue(list.getChildAt(4) instanceof LoadingMoreFooter);

        // Adding a word and laying out again gives 6 children, with dog at child 4, just before
        // the footer.
        words.add("dog");
        layout();
        assertEquals(6, list.getChildCount());
        assertEquals("dog", text(4));
    }

    @Test
    public void clicksGiveTheDataPositionWithoutTheHeader() {
        show(new MyLinearLayoutManager(activity));
        // Child 2 is the second word, "book"; the click listener receives 1 because the header row
        // is subtracted.
        list.getChildAt(2).performClick();
        assertEquals(Arrays.asList(1), clicks);
    }

    @Test
    public void scrollingToTheEndLoadsMoreOnceUntilTheLoadCompletes() {
        show(new MyLinearLayoutManager(activity));
        // An idle scroll with the end in view triggers one load, and a second idle before
        // setLoadMoreComplete does not, because a load is still running. After completion, the
        // next idle loads again, making 2. After setNoMore, no further load happens.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(1, loads);

        list.setLoadMoreComplete();
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(2, loads);

        list.setLoadMoreComplete();
        list.setNoMore();
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(2, loads);
    }

    @Test
    public void inAGridTheHeaderAndFooterTakeAWholeRow() {
        GridLayoutManager grid = new GridLayoutManager(activity, 3);
        show(grid);
        // With 3 spans, position 0 (the header) and position 4 (the footer) each take all 3, while
        // word rows take 1.
        assertEquals(3, grid.getSpanSizeLookup().getSpanSize(0));
        assertEquals(1, grid.getSpanSizeLookup().getSpanSize(1));
        assertEquals(3, grid.getSpanSizeLookup().getSpanSize(4));
    }

    @Test
    public void dividersFollowTheItemsAndAreThinUnderHeaderAndFooter() {
        // A 4 px red divider: word rows get a 4 px bottom offset, while the header and footer rows
        // get 1 px.
        DividerItemDecoration divider = new DividerItemDecoration(activity, LinearLayoutManager.VERTICAL, 4, Color.RED);
        list.addItemDecoration(divider);
        show(new MyLinearLayoutManager(activity));
        RecyclerView.LayoutManager manager = list.getLayoutManager();
        assertEquals(1, manager.getBottomDecorationHeight(list.getChildAt(0)));
        assertEquals(4, manager.getBottomDecorationHeight(list.getChildAt(1)));
        assertEquals(1, manager.getBottomDecorationHeight(list.getChildAt(4)));

        final List<Float> tops = new ArrayList<>();
        // The canvas records the top of each red rectangle instead of drawing it, so the test can
        // count the dividers and locate them.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1080, 4000, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                if (paint.getColor() == Color.RED) {
                    tops.add(top);
                }
            }
        };
        list.draw(canvas);
        // Five red rectangles are drawn, one per child including the header and footer, and the
        // second starts at the bottom of the first word row.
        assertEquals(5, tops.size());
        assertEquals((float) list.getChildAt(1).getBottom(), tops.get(1), 0);
    }
}
