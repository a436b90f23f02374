/*
 * Drives WebViewActivity through intents built by its newIntent factory, then checks the toolbar
 * title, the URL given to the WebView and which back control is visible. The two cases differ in
 * the last two newIntent arguments. The first case shows the page under a toolbar with img_back
 * hidden. The second hides the toolbar and relies on img_back to close the screen.
 */
package com.evrovo.wys.base;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovo.wys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The web page screen that other screens open with a title and an address.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void aPageOpensUnderItsTitle() {
        Activity activity = Robolectric.buildActivity(WebViewActivity.class, WebViewActivity.newIntent(RuntimeEnvironment.getApplication(),
                "积分规则", "http://api.example/files/rules.html", false, true, -1)).setup().get();
        // Runs the work queued on the main thread during setup, so the title and the load are in
        // place before the assertions read them.
        shadowOf(getMainLooper()).idle();
        assertEquals("积分规则", ((TextView) activity.findViewById(R.id.tv_toolbar_title)).getText().toString());
        // The WebView is taken as child 0 of the web_view_main LinearLayout, so any other view
        // placed first in that container would break the cast.
        WebView webView = (WebView) ((LinearLayout) activity.findViewById(R.id.web_view_main)).getChildAt(0);
        assertEquals("http://api.example/files/rules.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.GONE, activity.findViewById(R.id.img_back).getVisibility());
    }

    @Test
    public void aFullScreenPageHasItsOwnBackButton() {
        Activity activity = Robolectric.buildActivity(WebViewActivity.class, WebViewActivity.newIntent(RuntimeEnvironment.getApplication(),
                "Unit 1", "http://api.example/files/unit1/index.html", false, false, 0)).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar).getVisibility());
        // The full-screen back button finishes the activity, and isFinishing then reports true.
        activity.findViewById(R.id.img_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
