/*
 * Sends real requests through ApiClient's WysApiService to the local server of StubServerRule. It
 * checks how HttpCallback sorts each answer into onMySuccess, onMyFailure or onMyError, and which
 * answers are cached. The callback only stores what it receives in three fields. Each test polls
 * those fields with waitFor, because enqueue answers on another thread. Before a call, a test can
 * override the server's answer for a path with answer() or replace it with a bare status code
 * using status().
 */
package com.evrovo.wys.framework.server;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.evrovo.wys.StubServerRule;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.framework.jpush.JpushMessageShowActivity;
import com.evrovo.wys.framework.model.User;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.evrovo.wys.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * What every request rests on: ApiClient, WysApiService and HttpCallback against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpCallbackTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * Each field is written by one callback method and read by waitFor; tests reset a field to
     * null before reusing it, so the wait sees only the next answer.
     */
    private BaseCallModel success;
    private BaseCallModel failure;
    private String error;

    private final HttpCallback<JSONObject> callback = new HttpCallback<JSONObject>() {
        @Override
        public void onMySuccess(BaseCallModel baseCallModel) {
            success = baseCallModel;
        }

        @Override
        public void onMyFailure(BaseCallModel baseCallModel) {
            failure = baseCallModel;
        }

        @Override
        public void onMyError(String message) {
            error = message;
        }
    };

    @Before
    public void setUp() {
        // ApiClient.init() runs before every getInstance() call made in a test.
        ApiClient.init();
    }

    private WysApiService api() {
        return ApiClient.getInstance().getApiService();
    }

    /**
     * Builds the absolute URL the client requests on the rule's port, for example for
     * user/getSignInfo?userId=u1001; the cache tests use it as the cache key.
     */
    private String url(String pathAndQuery) {
        return "http://127.0.0.1:" + stub.server().port() + "/" + pathAndQuery;
    }

    @Test
    public void successEnvelopeReachesOnMySuccessWithItsData() throws Exception {
        api().updatePoint("u1001", "share_app").enqueue(callback);
        waitFor(() -> success != null);
        // updatePoint's obj is expected to be the number of points given, 5, which the following
        // getSignInfo sees added to the user's total.
        assertEquals("5", success.obj.toString());

        success = null;
        api().getSignInfo("u1001").enqueue(callback);
        waitFor(() -> success != null);
        // 320 at first, and the stand-in adds the 5 points just given
        assertEquals(325, JSON.parseObject(success.attributes.toString()).getIntValue("userPoint"));
    }

    @Test
    public void failureNamesBecomeTheirMessagesAndUnknownNamesPassThrough() throws Exception {
        api().getSignInfo("nobody").enqueue(callback);
        waitFor(() -> failure != null);
        // A failure whose msg is a known key arrives as its display message, while a key with no
        // mapping, such as quota_reached, arrives unchanged in msg.
        assertEquals("用户不存在", failure.msg);

        failure = null;
        stub.server().answer("user/getSignInfo", "{\"success\":false,\"code\":\"1\",\"msg\":\"quota_reached\"}");
        api().getSignInfo("u1001").enqueue(callback);
        waitFor(() -> failure != null);
        assertEquals("quota_reached", failure.msg);
    }

    @Test
    public void signedInElsewhereSignsTheUserOutAndClosesTheScreens() throws Exception {
        assertSignsOut("{\"success\":false,\"code\":\"61\",\"msg\":\"DuoDianLogin\"}");
    }

    @Test
    public void aLoginCodeWithoutAMessageSignsTheUserOut() throws Exception {
        assertSignsOut("{\"success\":false,\"code\":\"61\"}");
    }

    /**
     * Code 61, with or without a msg, is expected to end the session instead of reaching
     * onMyFailure: the saved user is cleared, the open screen is finished and failure stays null.
     */
    private void assertSignsOut(String answer) throws Exception {
        User user = new User();
        user.setUid("u1001");
        UserSession.saveUser(user);
        // A screen is opened first so the test can see that it is being finished once the session
        // ends.
        Activity screen = Robolectric.buildActivity(JpushMessageShowActivity.class).setup().get();
        stub.server().answer("user/getSignInfo", answer);

        api().getSignInfo("u1001").enqueue(callback);
        waitFor(() -> UserSession.getUser() == null);
        assertTrue(screen.isFinishing());
        assertNull(failure);
    }

    @Test
    public void aBadRequestAnswerIsAnError() throws Exception {
        // Both a 400 and a 500 status are expected to reach onMyError with the same parse-error
        // text, never onMyFailure.
        stub.server().status("user/getSignInfo", 400);
        api().getSignInfo("u1001").enqueue(callback);
        waitFor(() -> error != null);
        assertEquals("解析错误", error);
    }

    @Test
    public void anAnswerOtherThan200IsAnError() throws Exception {
        stub.server().status("user/getSignInfo", 500);
        api().getSignInfo("u1001").enqueue(callback);
        waitFor(() -> error != null);
        assertEquals("解析错误", error);
    }

    @Test
    public void getAnswersAreCachedUnderTheirUrlAndPostAnswersAreNot() throws Exception {
        // The GET answer is stored under its full URL including the query string, while the POST
        // to point/updatePoint leaves no cache entry.
        api().getSignInfo("u1001").enqueue(callback);
        waitFor(() -> success != null);
        assertNotNull(ApiClient.getInstance().getCache().get(url("user/getSignInfo?userId=u1001")));

        success = null;
        api().updatePoint("u1001", "share_app").enqueue(callback);
        waitFor(() -> success != null);
        assertNull(ApiClient.getInstance().getCache().get(url("point/updatePoint")));
    }

    /**
     * After the first GET is cached, the server's answer is changed to userPoint 7. With 60 cache
     * seconds set for that URL, the cached 320 is still returned. With an empty value, the request
     * goes to the server and returns 7.
     */
    @Test
    public void aCachedAnswerIsServedOnlyWhileItsCacheSecondsLast() throws Exception {
        api().getSignInfo("u1001").enqueue(callback);
        waitFor(() -> success != null);
        String signInfo = url("user/getSignInfo?userId=u1001");
        stub.server().answer("user/getSignInfo", "{\"success\":true,\"code\":\"0\",\"msg\":\"\",\"attributes\":{\"userPoint\":7}}");

        ApiClient.getInstance().setCacheSeconds(signInfo, "60");
        success = null;
        api().getSignInfo("u1001").enqueue(callback);
        waitFor(() -> success != null);
        assertEquals(320, JSON.parseObject(success.attributes.toString()).getIntValue("userPoint"));

        ApiClient.getInstance().setCacheSeconds(signInfo, "");
        success = null;
        api().getSignInfo("u1001").enqueue(callback);
        waitFor(() -> success != null);
        assertEquals(7, JSON.parseObject(success.attributes.toString()).getIntValue("userPoint"));
    }
}
