/*
 * Exercises LoginPresenter and its LoginModel against the StubServerRule server. It covers account
 * sign-in, input checks, server error messages, third-party providers, the Weixin token and
 * user-info requests, and auto sign-in. The LoginView double records each callback as a string in
 * shown and counts hideLoading calls. Asynchronous tests therefore use waitFor until shown reaches
 * an expected size, then check entries by index. Some tests call presenter.mModel directly with
 * the LoginCallback double, which adds users to users and failures to shown.
 */
package com.evrovo.wys.base.loginModel;

import android.app.Activity;

import com.evrovo.wys.StubServerRule;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.framework.base.HttpErrorItem;
import com.evrovo.wys.framework.model.User;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.point.model.PointRuleEnum;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static com.evrovo.wys.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Sign-in through LoginPresenter and LoginModel against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginPresenterTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * Ordered log of view callbacks. Tests assert by index, so any extra callback a scenario
     * triggers shifts every later position.
     */
    private final List<String> shown = new ArrayList<>();
    /**
     * Counts hideLoading calls, so a test can check that a flow closed the loading box even when
     * it added nothing to shown.
     */
    private int loadingHidden;
    private Activity activity;
    private LoginPresenter presenter;

    private final LoginView view = new LoginView() {
        public void onLoggedIn() { shown.add("signed in"); }
        public void onRegistered(String userJson) { shown.add(userJson); }
        public void setLoginState(boolean isLogin) { shown.add("state " + isLogin); }
        public void onPasswordReset() { shown.add("complete"); }
        public void showLoading() { }
        public void hideLoading() { loadingHidden++; }
        public void showToast(String msg) { shown.add(msg); }
        public void setData(Object data) { }
        public void setUpdatePoint(PointRuleEnum rule, int scorenum) { }
    };

    @Before
    public void setUp() {
        // ApiClient is initialised in every test before the presenter and its model are created on
        // a fresh Activity.
        ApiClient.init();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        presenter = new LoginPresenter(activity, view);
    }

    @Test
    public void signingInSavesTheUserAndClearsTheBookCache() throws Exception {
        // The test creates a file named bookList.cache in the activity's cache directory, so it
        // can prove that a successful sign-in removes it.
        File cache = new File(activity.getCacheDir(), "bookList.cache");
        assertTrue(cache.createNewFile());
        presenter.loginByAccount("13800000001", "study123", "");
        // The request completes off the test thread, so waitFor polls until the view has recorded
        // its first callback.
        waitFor(() -> !shown.isEmpty());
        assertEquals("signed in", shown.get(0));
        User user = UserSession.getUser();
        assertEquals("u1001", user.getUid());
        assertEquals("student1", user.getLoginName());
        assertFalse(cache.exists());
    }

    @Test
    public void anEmptyNameOrPasswordIsRefusedBeforeAnyRequest() {
        // Both calls are refused without waiting. Index 0 holds the prompt for the empty name and
        // index 1 the prompt for the empty password, and no user is saved.
        presenter.loginByAccount("", "study123", "1");
        presenter.loginByAccount("student1", "", "1");
        assertEquals("请输入账号", shown.get(0));
        assertEquals("请输入密码", shown.get(1));
        assertNull(UserSession.getUser());
    }

    @Test
    public void aWrongPasswordOrNameShowsTheServersMessage() throws Exception {
        // Each call waits for its own message before the next starts. The server's answers
        // therefore land in a known order: index 0 for the wrong password, index 1 for the unknown
        // name.
        presenter.loginByAccount("student1", "wrong", "1");
        waitFor(() -> shown.size() == 1);
        presenter.loginByAccount("nobody", "study123", "1");
        waitFor(() -> shown.size() == 2);
        assertEquals("密码错误", shown.get(0));
        assertEquals("登录名不存在", shown.get(1));
        assertNull(UserSession.getUser());
    }

    @Test
    public void qqAndWeixinAreNotInstalledAndWeiboSignsNobodyIn() {
        // The sign-in screens show the loading box before each of these calls.
        presenter.loginQQ();
        presenter.loginWeixin();
        presenter.startSsoLogin();
        // Only QQ and Weixin add a toast, and startSsoLogin adds nothing. All three calls still
        // hide the loading box, which gives a size of 2 and a hide count of 3.
        assertEquals("您还没有安装QQ", shown.get(0));
        assertEquals("您还没有安装微信", shown.get(1));
        assertEquals(2, shown.size());
        assertEquals(3, loadingHidden);
        assertNull(UserSession.getUser());
    }

    /**
     * Users handed to onUserLoaded by the direct model calls below.
     */
    private final List<User> users = new ArrayList<>();
    /**
     * Callback double for direct LoginModel calls. Only onUserLoaded and onFailed record anything,
     * and failures go into the shared shown list with a "failed " prefix.
     */
    private final LoginModel.LoginCallback callback = new LoginModel.LoginCallback() {
        public void onPasswordReset() { }
        public void onUserLoaded(User user) { users.add(user); }
        public void onRegistered(String userJson) { }
        public void onWeixinToken(String accessToken, String refreshToken, String openId, String unionId) { }
        public void onLoginState(boolean isLogin) { }
        public void onErrorMessage(String message) { }
        public void onWeixinUserInfo(String openId, String nickName, String headImage, String unionId) { }
        public void onSuccess(String msg) { }
        public void onFailed(String msg) { shown.add("failed " + msg); }
        public void onError(HttpErrorItem item) { }
    };

    @Test
    public void aWeixinAnswerWithAnErrorStatusIsAFailure() throws Exception {
        // Both Weixin endpoints answer with status 500, so each request must end in onFailed
        // instead of a parsed result.
        stub.server().status("sns/oauth2/access_token", 500);
        stub.server().status("sns/userinfo", 500);
        presenter.mModel.requestWeixinToken("wx-app", "secret", "code-1", "authorization_code", callback);
        presenter.mModel.requestWeixinUserInfo("token-1", "openid-1", "zh_CN", "", callback);
        // The two requests may finish in either order, so each entry is only checked for the
        // failure prefix.
        waitFor(() -> shown.size() == 2);
        assertTrue(shown.get(0), shown.get(0).startsWith("failed"));
        assertTrue(shown.get(1), shown.get(1).startsWith("failed"));
    }

    @Test
    public void aSignedInProvidersAccountSignsInThroughLoginAssociated() throws Exception {
        // The same QQ open id signs in twice. Both loaded users must share one uid, and the first
        // one carries the name Tom and login type qq.
        presenter.mModel.loginByThirdParty("qq-openid-7", "Tom", "", "1", LoginPresenter.AssociatedLoginType.eQQ.value, callback);
        presenter.mModel.loginByThirdParty("qq-openid-7", "Tom", "", "1", LoginPresenter.AssociatedLoginType.eQQ.value, callback);
        waitFor(() -> users.size() == 2);
        assertEquals("Tom", users.get(0).getName());
        assertEquals("qq", users.get(0).getLoginType());
        assertEquals(users.get(0).getUid(), users.get(1).getUid());
    }

    @Test
    public void autoLoginChecksTheSavedUserWithTheServer() throws Exception {
        // Before any sign-in, autoLogin reports state true at once, without waiting.
        presenter.autoLogin();
        assertEquals("state true", shown.get(0));
        presenter.loginByAccount("student1", "study123", "1");
        // Waits until the sign-in result makes shown two entries long, so the next autoLogin
        // answer lands at index 2 as state false.
        waitFor(() -> shown.size() == 2);
        presenter.autoLogin();
        waitFor(() -> shown.size() == 3);
        assertEquals("state false", shown.get(2));
    }
}
