/*
 * Wraps the login-related server calls. Each method builds a Retrofit call through the shared
 * ApiClient, enqueues it, and turns the asynchronous reply into one method of the caller's
 * LoginCallback, so nothing is returned directly. Most app-server calls use either an HttpCallback
 * that splits the reply into onMySuccess, onMyFailure and onMyError, or getBaseHttpCallback with a
 * JsonResultCallback that decides which part of the reply is used. The two Weixin requests instead
 * use a raw Retrofit Callback and read fields straight from the response body.
 */
package com.evrovo.wys.base.loginModel;

import com.alibaba.fastjson.JSON;
import com.evrovo.wys.framework.base.HttpCallbackFactory;
import com.evrovo.wys.framework.model.User;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.server.BaseCallModel;
import com.evrovo.wys.framework.server.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginModel extends HttpCallbackFactory {

    /**
     * Receives every result of this model. It also inherits onSuccess, onFailed and onError from
     * RequestCallback, and onFailed is the method the Weixin requests use to report failures.
     */
    public interface LoginCallback extends RequestCallback {

        void onPasswordReset();

        void onUserLoaded(User user);

        void onRegistered(String userJson);

        void onWeixinToken(String accessToken, String refreshToken, String openId, String unionId);

        void onLoginState(boolean isLogin);

        void onErrorMessage(String message);

        void onWeixinUserInfo(String openId, String nickName, String headImage, String unionId);

    }

    /**
     * On success the reply's attributes are parsed with fastjson into a User and passed to
     * onUserLoaded. A failure reply passes its msg to onFailed, and an error string goes to
     * onErrorMessage.
     */
    public void loginByPhone(String loginName, String pass, String platform, final LoginCallback callback) {
        Call<JSONObject> call = ApiClient.getInstance().getApiService().phoneLogin(loginName, pass, platform);
        call.enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onMySuccess(BaseCallModel model) throws JSONException {
                // attributes is turned into a string and parsed again, so the User fields must
                // match the key names in that object.
                User user = JSON.parseObject(model.attributes.toString(), User.class);
                callback.onUserLoaded(user);
            }

            @Override
            public void onMyFailure(BaseCallModel model) {
                callback.onFailed(model.msg);
            }

            @Override
            public void onMyError(String error) {
                callback.onErrorMessage(error);
            }
        });
    }

    /**
     * Only onJsonResult is filled in. It reads the boolean DuoDianLogin from the whole response,
     * not from attributes, and passes it to onLoginState.
     */
    public void checkDuoDianLogin(String loginName, String pass, final LoginCallback callback) {
        JsonResultCallback jsonResultCallback = new JsonResultCallback() {
            @Override
            public void onModelResult(BaseCallModel model) {

            }

            @Override
            public void onJsonResult(com.alibaba.fastjson.JSONObject attributes, com.alibaba.fastjson.JSONObject response) {
                // getBoolean gives a boxed value, and unboxing it into a primitive means a reply
                // without DuoDianLogin throws here instead of reading as false.
                boolean duoDianLogin = response.getBoolean("DuoDianLogin");
                callback.onLoginState(duoDianLogin);
            }
        };
        Call<JSONObject> call = ApiClient.getInstance().getApiService().loginValidate(loginName, pass);
        // This call passes true where register and resetPassword pass false; what the flag changes
        // is decided inside getBaseHttpCallback.
        call.enqueue(getBaseHttpCallback(true, callback, jsonResultCallback));
    }

    /**
     * Used by the presenter for QQ, Weixin and Weibo identities, with an AssociatedLoginType value
     * as loginSource. The reply is handled exactly as in loginByPhone.
     */
    public void loginByThirdParty(final String openId, final String nickName, final String image, final String gender, final String loginSource, final LoginCallback callback) {
        Call<JSONObject> call = ApiClient.getInstance().getApiService().loginAssociated(openId, nickName, image, gender, loginSource);
        call.enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onMySuccess(BaseCallModel model) throws JSONException {
                User user = JSON.parseObject(model.attributes.toString(), User.class);
                callback.onUserLoaded(user);
            }

            @Override
            public void onMyFailure(BaseCallModel model) {
                callback.onFailed(model.msg);
            }

            @Override
            public void onMyError(String error) {
                callback.onErrorMessage(error);
            }
        });
    }

    /**
     * Registration uses only onModelResult, which passes the reply's attributes to onRegistered as
     * a raw JSON string.
     */
    public void register(String username, String password, String userType, String verifyCode, final LoginCallback callback) {
        JsonResultCallback jsonResultCallback = new JsonResultCallback() {
            @Override
            public void onModelResult(BaseCallModel model) {
                callback.onRegistered(model.attributes.toString());
            }

            @Override
            public void onJsonResult(com.alibaba.fastjson.JSONObject attributes, com.alibaba.fastjson.JSONObject response) {

            }
        };
        Call<JSONObject> call = ApiClient.getInstance().getApiService().register(username, password, userType, verifyCode);
        call.enqueue(getBaseHttpCallback(false, callback, jsonResultCallback));
    }

    /**
     * No reply data is needed here; reaching onModelResult is enough to trigger onPasswordReset.
     */
    public void resetPassword(String username, String password, String verifyCode, final LoginCallback callback) {
        JsonResultCallback jsonResultCallback = new JsonResultCallback() {
            @Override
            public void onModelResult(BaseCallModel model) {
                callback.onPasswordReset();
            }

            @Override
            public void onJsonResult(com.alibaba.fastjson.JSONObject attributes, com.alibaba.fastjson.JSONObject response) {

            }
        };
        Call<JSONObject> call = ApiClient.getInstance().getApiService().verifyResetPass(username, password, verifyCode);
        call.enqueue(getBaseHttpCallback(false, callback, jsonResultCallback));
    }

    /**
     * Exchanges a Weixin authorization code for tokens. The body is read directly for
     * access_token, refresh_token, openid and unionid, not through the app's BaseCallModel
     * wrapper.
     */
    public void requestWeixinToken(String appid, String secrect, String code, String grantType, final LoginCallback callback) {
        Call<JSONObject> call = ApiClient.getInstance().getApiService().getWeixinAccessToken(appid, secrect, code, grantType);
        call.enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                // body is null for a non-success HTTP status; its status message is the failure.
                if (response.body() == null) {
                    callback.onFailed(response.message());
                    return;
                }
                // The org.json body is turned into a string and reparsed with fastjson, and a
                // missing key gives null for that argument rather than an exception.
                com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(response.body().toString());
                String accessToken = jsonObject.getString("access_token");
                String refreshToken = jsonObject.getString("refresh_token");
                String openId = jsonObject.getString("openid");
                String uinoid = jsonObject.getString("unionid");
                callback.onWeixinToken(accessToken, refreshToken, openId, uinoid);
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                // Network or conversion failures go to onFailed, not onErrorMessage, carrying the
                // throwable's message, which may be null.
                callback.onFailed(t.getMessage());
            }
        });
    }

    /**
     * Second Weixin step. It fetches the profile for the token and openId, then passes openid,
     * nickname and headimgurl, plus a fourth value read from the body, to onWeixinUserInfo.
     */
    public void requestWeixinUserInfo(String access_token, String openId, String lang, String grantType, final LoginCallback callback) {
        Call<JSONObject> call = ApiClient.getInstance().getApiService().getWeixinUserInfo(access_token, openId, lang, grantType);
        call.enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                // body is null for a non-success HTTP status; its status message is the failure.
                if (response.body() == null) {
                    callback.onFailed(response.message());
                    return;
                }
                com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(response.body().toString());
                String openId = jsonObject.getString("openid");
                String nickName = jsonObject.getString("nickname");
                String headImage = jsonObject.getString("headimgurl");
                String uniniod = jsonObject.getString("");
                callback.onWeixinUserInfo(openId, nickName, headImage, uniniod);
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                callback.onFailed(t.getMessage());
            }
        });
    }

}
