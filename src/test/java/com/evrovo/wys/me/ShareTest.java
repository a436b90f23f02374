/*
 * Signs a student in, opens the share screen through its own intent factory and taps the timeline
 * share button. The share app is not installed, so the screen answers only with a toast, and the
 * test compares that toast's text.
 */
package com.evrovo.wys.me;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.evrovo.wys.R;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.framework.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/**
 * Sharing the app: the share SDKs report that they are not installed.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Test
    public void sharingToWeChatSaysItIsNotInstalled() {
        // The session user is saved first so that the activity is created with a student already
        // signed in.
        UserSession.saveUser(JSON.parseObject("{uid:'u1001',loginName:'student1',type:1}", User.class));
        Activity share = Robolectric.buildActivity(ShareActivity.class,
                ShareActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        share.findViewById(R.id.weichat_timeline).performClick();
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
    }
}
