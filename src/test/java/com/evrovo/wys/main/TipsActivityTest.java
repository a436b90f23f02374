/*
 * Opens TipsActivity in Robolectric twice and checks both ways to dismiss it: a click on its root
 * view finishes it and sets the IS_HIDE_TIP flag read back through ToastUtils, and the back key,
 * which onKeyDown must consume, also finishes it.
 */
package com.evrovo.wys.main;

import android.content.Intent;
import android.view.KeyEvent;

import com.evrovo.wys.R;
import com.evrovo.wys.framework.utils.ToastUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The guide overlay: a tap or back closes it and it is marked as seen.
 */
@RunWith(RobolectricTestRunner.class)
public class TipsActivityTest {

    /**
     * Builds a fully set-up activity with a four-int "loc" extra; each call returns a new
     * instance, so the back-key half of the test starts from a fresh activity.
     */
    private static TipsActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TipsActivity.class).putExtra("loc", new int[]{40, 100, 320, 400});
        return Robolectric.buildActivity(TipsActivity.class, intent).setup().get();
    }

    @Test
    public void aTapOrBackClosesTheGuideAndMarksItSeen() {
        TipsActivity tips = open();
        // The flag must start clear so that the true result checked after the click comes from
        // that click.
        assertFalse(ToastUtils.isFlagSet(tips, "IS_HIDE_TIP"));
        tips.findViewById(R.id.tips_rootview).performClick();
        assertTrue(tips.isFinishing());
        assertTrue(ToastUtils.isFlagSet(tips, "IS_HIDE_TIP"));

        TipsActivity again = open();
        // A true return means the activity handled the back key itself.
        assertTrue(again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(again.isFinishing());
    }
}
