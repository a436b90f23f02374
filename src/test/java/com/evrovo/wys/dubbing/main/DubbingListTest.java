/*
 * Opens the dubbing list screen for a saved user with the stub server rule in place and waits for
 * its two rows. It then checks the second row's name, and that clicking that row starts the
 * dubbing page with that row's item as a parcelable extra.
 */
package com.evrovo.wys.dubbing.main;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.evrovo.wys.R;
import com.evrovo.wys.StubServerRule;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.dubbing.DubbingdActivity;
import com.evrovo.wys.dubbing.model.KanTuPeiYinListItem;
import com.evrovo.wys.framework.model.User;
import com.evrovo.wys.framework.server.ApiClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.evrovo.wys.StubServerRule.waitFor;
import static com.evrovo.wys.expand.ExpandVideosTest.row;
import static com.evrovo.wys.expand.ExpandVideosTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The picture-dubbing list that the tabs open: all dubbing materials, a row opens its dubbing page.
 */
@RunWith(RobolectricTestRunner.class)
public class DubbingListTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void theDubbingMaterialsAreListedAndOpen() throws Exception {
        // The API client is set up and a user with a uid is saved before the screen is built, so
        // that its setup runs with both in place.
        ApiClient.init();
        User user = new User();
        user.setUid("u1001");
        UserSession.saveUser(user);
        Activity activity = Robolectric.buildActivity(DubbingListActivity.class,
                DubbingListActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Right after setup the adapter may still be unset or empty, so the null check comes first
        // and the wait ends only at exactly two rows.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals("My family", text(row(list, 1), R.id.dubbing_name));
        row(list, 1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DubbingdActivity.class.getName(), next.getComponent().getClassName());
        // Row 1 is the second row, so the item handed on must be the one whose dubbing id is d102.
        assertEquals("d102", ((KanTuPeiYinListItem) next.getParcelableExtra("item")).getDubbingId());
    }
}
