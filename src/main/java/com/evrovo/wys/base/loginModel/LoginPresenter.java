/*
 * Drives the login screen. It checks input, starts account, QQ, Weixin or Weibo sign-in, and
 * routes every LoginModel reply through the single loginListener to the LoginView. Each
 * third-party path first gets an identity from that platform's SDK and then calls
 * loginByThirdParty, so every successful route ends in onUserLoaded, which saves the user and runs
 * onLoginSuccess. The hosting activity must forward results through handleQQResult and
 * onActivityResult, and the Weixin code must be passed to loginWithWeixinCode, because those SDKs
 * report back outside this class.
 */
package com.evrovo.wys.base.loginModel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.evrovo.wys.App;
import com.evrovo.wys.LoadingHelper;
import com.evrovo.wys.R;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.framework.base.BasePresenter;
import com.evrovo.wys.framework.base.HttpErrorItem;
import com.evrovo.wys.framework.model.User;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.utils.CacheUtils;
import com.evrovo.wys.framework.utils.ToastUtils;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenter extends BasePresenter<LoginModel, LoginView> {

    /**
     * Tags sent to the server as loginSource; value is the lowercase string it receives.
     */
    public enum AssociatedLoginType {

        eQQ("qq"), eWeiXin("weixin"), eSina("sina");

        public String value;

        AssociatedLoginType(String _value) {
            this.value = _value;
        }

    }

    private Activity activity;
    // qq登陆
    private IUiListener qqLoginListener;
    // 微博登陆
    private SsoHandler mSsoHandler;
    private com.sina.weibo.sdk.auth.AuthInfo mWeiboAuth;
    /**
     * Set by SinaAuthListener before the profile request and read later by weiboListener as the
     * openId, because the profile reply is not used for it.
     */
    private String weiboUid;

    /**
     * Builds the Weibo auth objects and both QQ listeners up front. setVM provides the mModel and
     * mView that every listener and public method uses later.
     */
    public LoginPresenter(Activity _activity, LoginView loginView) {
        this.activity = _activity;
        // 微博登陆
        mWeiboAuth = new com.sina.weibo.sdk.auth.AuthInfo(activity, "", "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        mSsoHandler = new SsoHandler(activity, mWeiboAuth);
        setVM(new LoginModel(), loginView);
        // Handles the QQ authorize reply. When the status read from it is 0, it stores the openid,
        // token and expiry on the shared App.tencent and then asks for the profile. A null reply
        // or a nonzero status returns without touching the view.
        qqLoginListener = new IUiListener() {
            @Override
            public void onComplete(Object o) {
                if (o == null) {
                    return;
                }
                try {
                    JSONObject jsonOjb = (JSONObject) o;
                    int ret = jsonOjb.getInt("");
                    if (ret == 0) {
                        String openId = jsonOjb.getString("openid");
                        String token = jsonOjb.getString("access_token");
                        String expires = jsonOjb.getString("expires_in");
                        // The session must be stored before fetchQQUserInfo runs, because it
                        // builds its UserInfo from App.tencent.getQQToken().
                        App.tencent.setOpenId(openId);
                        App.tencent.setAccessToken(token, expires);
                        // 获取qq用户信息
                        fetchQQUserInfo();
                    }
                } catch (Exception e) {
                    // A failed cast or a missing key lands here: loading is hidden and the error
                    // is logged instead of crashing.
                    mView.hideLoading();
                    e.printStackTrace();
                    Log.e("QQLogin", e.getMessage(), e);
                }
            }

            @Override
            public void onError(UiError uiError) {

            }

            @Override
            public void onCancel() {
                mView.hideLoading();
                mView.showToast("您取消了授权登录");
            }
        };
        // Handles the QQ profile reply. On status 0 it combines the stored openid with nickname,
        // figureurl_qq_2 and a gender formatted by LoadingHelper, and sends them as a QQ login.
        qqUserInfoListener = new IUiListener() {

            @Override
            public void onComplete(Object o) {
                if (o == null) {
                    return;
                }
                try {
                    JSONObject jsonObj = (JSONObject) o;
                    int ret = jsonObj.getInt("");
                    if (ret == 0) {
                        // The openid comes from App.tencent, set by qqLoginListener or by an
                        // earlier valid session, and is not read from this reply.
                        String openid = App.tencent.getOpenId();
                        String nickName = jsonObj.getString("nickname");
                        String image = jsonObj.getString("figureurl_qq_2");
                        String gender = LoadingHelper.formatGender(jsonObj.getString("gender"));
                        // 传递qq登陆信息到后台
                        mModel.loginByThirdParty(openid, nickName, image, gender,
                                AssociatedLoginType.eQQ.value, loginListener);
                    }
                } catch (Exception e) {
                    mView.hideLoading();
                    e.printStackTrace();
                    Log.e("QQUserInfo", e.getMessage(), e);
                }
            }

            @Override
            public void onError(UiError uiError) {

            }

            @Override
            public void onCancel() {

            }

        };

    }

    public void register(String username, String password, String userType, String verifyCode) {
        mModel.register(username, password, userType, verifyCode, loginListener);
    }

    public void resetPassword(String username, String password, String verifyCode) {
        mModel.resetPassword(username, password, verifyCode, loginListener);
    }

    /**
     * 登录
     */
    public void loginByAccount(String account, String psd, String source) {
        // An empty account or password stops here before any request, hiding loading and showing
        // the matching prompt. TextUtils.isEmpty also treats null as empty.
        if (TextUtils.isEmpty(account)) {
            mView.hideLoading();
            mView.showToast(activity.getResources().getString(R.string.input_account));
            return;
        }
        if (TextUtils.isEmpty(psd)) {
            mView.hideLoading();
            mView.showToast(activity.getResources().getString(R.string.input_psd));
            return;
        }
        // 账户登陆
        mModel.loginByPhone(account, psd, source, loginListener);
    }

    /**
     * The single callback shared by every model request, so each outcome hides loading and reports
     * to the view. onSuccess does nothing.
     */
    private LoginModel.LoginCallback loginListener = new LoginModel.LoginCallback() {

        @Override
        public void onSuccess(String result) {

        }

        @Override
        public void onFailed(String errorMessage) {
            mView.hideLoading();
            mView.showToast(errorMessage);
        }

        @Override
        public void onError(HttpErrorItem errorItem) {
            mView.showToast(errorItem.getMsg());
            mView.hideLoading();
        }

        @Override
        public void onUserLoaded(User user) {
            mView.hideLoading();
            // 缓存用户
            String loginEntity = JSON.toJSONString(user);
            LoadingHelper.saveUser(activity, loginEntity);
            // 登陆成功
            onLoginSuccess();
        }

        @Override
        public void onRegistered(String userJson) {
            mView.hideLoading();
            mView.onRegistered(userJson);
        }

        @Override
        public void onPasswordReset() {
            mView.hideLoading();
            mView.onPasswordReset();
        }

        @Override
        public void onWeixinToken(String accessToken, String refreshToken, String openId, String unionId) {
            // Weixin step two: only the access token and openId go on to the profile request, and
            // refreshToken and unionId are not used.
            loginWithWeixinOpenId(accessToken, openId);
        }

        @Override
        public void onLoginState(boolean isLogin) {
            mView.hideLoading();
            mView.setLoginState(isLogin);
        }

        @Override
        public void onErrorMessage(String message) {
            mView.hideLoading();
            mView.showToast(message);
        }

        @Override
        public void onWeixinUserInfo(String openId, String nickName, String headImage, String unionId) {
            // Weixin step three: the profile is sent to the server as a Weixin login, with unionId
            // passed as the gender argument.
            mModel.loginByThirdParty(openId, nickName, headImage, unionId,
                    AssociatedLoginType.eWeiXin.value, loginListener);
        }
    };

    /**
     * qq登陆
     */
    public void loginQQ() {
        // Nothing starts without the QQ app. With a valid stored session the authorize step is
        // skipped and the profile is fetched at once; otherwise login runs with scope all and
        // qqLoginListener continues the chain.
        if (!ToastUtils.isQQInstalled(activity)) {
            mView.hideLoading();
            mView.showToast(activity.getResources().getString(R.string.not_install_qq));
            return;
        }

        if (!App.tencent.isSessionValid()) {
            App.tencent.login(activity, "all", qqLoginListener);
        } else {
            UserInfo info = new UserInfo(activity, App.tencent.getQQToken());
            info.getUserInfo(qqUserInfoListener);
        }
    }

    /**
     * 自动登陆
     */
    public void autoLogin() {
        // With no cached user it reports a login state of true without any request; otherwise the
        // stored uid and password are checked by checkDuoDianLogin.
        User user = UserSession.getUser();
        if (user == null) {
            loginListener.onLoginState(true);
        } else {
            mModel.checkDuoDianLogin(user.getUid(), user.getPass(), loginListener);
        }
    }

    /**
     * The activity's result handling must call this so the QQ SDK can deliver the authorize reply
     * to qqLoginListener.
     */
    public void handleQQResult(Intent resultData) {
        // 处理
        Tencent.handleResultData(resultData, qqLoginListener);
    }

    private void fetchQQUserInfo() {
        // Same request as the valid-session branch of loginQQ, reached after a fresh authorize.
        UserInfo info = new UserInfo(activity, App.tencent.getQQToken());
        info.getUserInfo(qqUserInfoListener);
    }

    /**
     * Declared here but assigned in the constructor; qqLoginListener only uses it, through
     * fetchQQUserInfo, once a reply arrives.
     */
    private IUiListener qqUserInfoListener;

    public void loginWeixin() {
        if (!App.wxApi.isWXAppInstalled()) {
            mView.hideLoading();
            mView.showToast(activity.getResources().getString(R.string.not_install_weixin));
            return;
        }
        // 获取code
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "";
        App.wxApi.sendReq(req);
    }

    /**
     * 登陆
     */
    public void loginWithWeixinCode(String code) {
        // authorization_code is the grant type for exchanging the code, and the reply continues
        // through onWeixinToken into loginWithWeixinOpenId.
        mModel.requestWeixinToken("", "", code, "authorization_code", loginListener);
    }

    private void loginWithWeixinOpenId(String accessToken, String openId) {
        // Called from loginListener.onWeixinToken; its reply reaches onWeixinUserInfo.
        mModel.requestWeixinUserInfo(accessToken, openId, "", "authorization_code", loginListener);
    }

    /**
     * 登陆新浪微博
     */
    public void startSsoLogin() {
        // The activity must forward results through onActivityResult, or SinaAuthListener is never
        // called.
        mSsoHandler.authorize(new SinaAuthListener());
    }

    /**
     * On a valid token it keeps the uid in weiboUid and asks the Weibo users API for that profile,
     * which is answered to weiboListener. Otherwise it shows the auth failure, adding any returned
     * code to the toast but not to the log.
     */
    class SinaAuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            com.sina.weibo.sdk.auth.Oauth2AccessToken mAccessToken = com.sina.weibo.sdk.auth.Oauth2AccessToken.parseAccessToken(values);
            if (mAccessToken.isSessionValid()) {
                weiboUid = mAccessToken.getUid();
                com.sina.weibo.sdk.openapi.UsersAPI mUsersAPI = new com.sina.weibo.sdk.openapi.UsersAPI(activity, "", mAccessToken);
                // parseLong requires the uid to be a numeric string.
                mUsersAPI.show(Long.parseLong(weiboUid), weiboListener);
            } else {
                String code = values.getString("code");
                String message = activity.getString(R.string.auth_failed);
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
                mView.hideLoading();
                mView.showToast(message);
                // 日志中不输出授权码
                Log.e("", activity.getString(R.string.auth_failed));
            }
        }

        @Override
        public void onCancel() {
            mView.hideLoading();
            ToastUtils.showToast(activity, R.string.auth_canceled);
        }

        @Override
        public void onWeiboException(WeiboException e) {
            mView.hideLoading();
            Log.e("", e.getMessage(), e);
        }
    }

    private RequestListener weiboListener = new RequestListener() {
        @Override
        public void onComplete(String response) {
            // An empty reply returns without hiding loading, while a JSON error hides it and is
            // logged.
            if (TextUtils.isEmpty(response))
                return;

            try {
                JSONObject obj = new JSONObject(response);
                // The stored weiboUid, not a field of this reply, becomes the openId.
                String openId = weiboUid;
                String nickName = obj.getString("name");
                String bigImgUrl = obj.getString("avatar_hd");
                String gender = obj.getString("gender");
                gender = gender.equals("") ? "" : "";
                gender = LoadingHelper.formatGender(gender);
                // 请求服务器登陆
                mModel.loginByThirdParty(openId, nickName, bigImgUrl, gender,
                        AssociatedLoginType.eSina.value, loginListener);
            } catch (JSONException e) {
                mView.hideLoading();
                e.printStackTrace();
                Log.e("", e.getMessage(), e);
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            mView.hideLoading();
            // ErrorInfo.parse turns the exception message into the SDK's error object, and its
            // toString is what the toast shows.
            com.sina.weibo.sdk.openapi.models.ErrorInfo weiboError = com.sina.weibo.sdk.openapi.models.ErrorInfo.parse(e.getMessage());
            mView.showToast(weiboError.toString());
        }
    };

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // SSO 授权回调
        mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
    }

    /**
     * 登陆成功
     */
    public void onLoginSuccess() {
        // Steps run in this order: ApiClient is re-initialised, a RECEIVER_ALARM_ACTION broadcast
        // with type 2 is sent, the two book caches are cleared, and UserSession is refreshed. Only
        // after all of that is the view told it is logged in.
        mView.hideLoading();
        ApiClient.init();
        Intent intent = new Intent();
        intent.setAction("RECEIVER_ALARM_ACTION");
        intent.putExtra("type", 2);
        intent.putExtras(new Bundle());
        activity.sendBroadcast(intent);
        // 缓存文件
        CacheUtils.clearCache(activity, "bookList.cache");
        CacheUtils.clearCache(activity, "bookInfo.cache");
        // 更新
        UserSession.update();
        mView.onLoggedIn();
    }

}
