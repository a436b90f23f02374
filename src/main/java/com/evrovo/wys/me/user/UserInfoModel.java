/*
 * Wraps the profile-related server calls, each sent asynchronously through ApiClient's api
 * service. Every method builds a JsonResultCallback, passes it to getBaseHttpCallback together
 * with the caller's UserInfoCallback, and enqueues the request; the JsonResultCallback turns the
 * reply into one UserInfoCallback method. Calls that pass true to getBaseHttpCallback do their
 * work in onJsonResult, and calls that pass false do it in onModelResult, leaving the other hook
 * empty. Most updates report back the value that was sent rather than anything read from the
 * reply.
 */
package com.evrovo.wys.me.user;

import android.graphics.Bitmap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evrovo.wys.framework.base.HttpCallbackFactory;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.server.BaseCallModel;
import com.evrovo.wys.framework.utils.EncodeUtils;

import java.io.ByteArrayOutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class UserInfoModel extends HttpCallbackFactory {

    /**
     * Result hooks for each request. It extends RequestCallback, which getBaseHttpCallback also
     * receives.
     */
    public interface UserInfoCallback extends RequestCallback {

        void onNicknameChanged(String nickname);

        void onPhoneChanged(String phone);

        void onSexChanged(String sex);

        void onEmailChanged(String email);

        void onAvatarUploaded(String photo);

        void onAttributesUpdated(String att);

        void onPasswordChanged(String pass);

        void onRealNameSubmitted(String school, String className, String name, String idNumber, String phone, int point);

        void onRealInfoLoaded(UserRealItem model);
    }

    public void uploadAvatar(String uid, Bitmap bitmap, final UserInfoCallback callback) {
        JsonResultCallback jsonResultCallBack = new JsonResultCallback() {
            @Override
            public void onModelResult(BaseCallModel model) {
                // The callback gets the reply's obj field as a string, which is the server's photo
                // value and not the local bitmap.
                callback.onAvatarUploaded(model.obj.toString());
            }

            @Override
            public void onJsonResult(JSONObject objJson, JSONObject dataJson) {

            }
        };

        ByteArrayOutputStream baos=new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 is ignored, and a JPEG cropped by the
        // activity is re-encoded here.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] bytes=baos.toByteArray();

        // 创建RequestBody，用于封装参数
        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), bytes);

        // Sent as form field fileInput with the uid as its filename; the uid is also passed to
        // uploadUserHead as a separate argument.
        MultipartBody.Part imagePart = MultipartBody.Part.createFormData("fileInput", uid, fileBody);
        ApiClient.getInstance().getApiService().uploadUserHead(uid, imagePart).enqueue(getBaseHttpCallback(false, callback, jsonResultCallBack));

    }

    public void changePassword(String uid, String oldPass, final String newPass, final UserInfoCallback callback) {
        // 修改密码
        JsonResultCallback jsonResultCallBack = new JsonResultCallback() {
            @Override
            public void onModelResult(BaseCallModel model) {

            }

            @Override
            public void onJsonResult(JSONObject objJson, JSONObject dataJson) {

                // The new password comes from the reply's data field pass, not from newPass.
                callback.onPasswordChanged(dataJson.getString("pass"));
            }
        };
        ApiClient.getInstance().getApiService().changePass(uid, oldPass, newPass).enqueue(getBaseHttpCallback(true, callback, jsonResultCallBack));
    }

    public void updateAttributes(String uid, String account, String nickname, String pass, final UserInfoCallback callback) {

        JsonResultCallback jsonResultCallBack = new JsonResultCallback() {
            @Override
            public void onModelResult(BaseCallModel model) {
                // The reply's attributes field, as a string, is what the caller receives.
                callback.onAttributesUpdated(model.attributes.toString());
            }

            @Override
            public void onJsonResult(JSONObject objJson, JSONObject dataJson) {

            }
        };
        // Account and nickname go to the changeLoginPhone endpoint together with the password.
        ApiClient.getInstance().getApiService().changeLoginPhone(uid, account, nickname, pass).enqueue(getBaseHttpCallback(false, callback, jsonResultCallBack));

    }

    public void updateNickname(String uid, final String name, String pass, final UserInfoCallback callback) {
        JsonResultCallback jsonResultCallBack = new JsonResultCallback() {
            @Override
            public void onModelResult(BaseCallModel model) {
                // Echoes the name that was sent; nothing is read from the reply.
                callback.onNicknameChanged(name);
            }

            @Override
            public void onJsonResult(JSONObject objJson, JSONObject dataJson) {

            }
        };
        ApiClient.getInstance().getApiService().changeName(uid, name, pass).enqueue(getBaseHttpCallback(false, callback, jsonResultCallBack));

    }

    public void updatePhone(String uid, final String phone, String pass, final UserInfoCallback callback) {

        JsonResultCallback jsonResultCallBack = new JsonResultCallback() {
            @Override
            public void onModelResult(BaseCallModel model) {
                // Echoes the phone that was sent, not a value from the reply.
                callback.onPhoneChanged(phone);
            }

            @Override
            public void onJsonResult(JSONObject objJson, JSONObject dataJson) {

            }
        };
        ApiClient.getInstance().getApiService().changePhone(uid, phone, pass).enqueue(getBaseHttpCallback(false, callback, jsonResultCallBack));
    }

    public void updateSex(String uid, final String sex, String pass, final UserInfoCallback callback) {
        // 修改用户性别
        JsonResultCallback jsonResultCallBack = new JsonResultCallback() {
            @Override
            public void onModelResult(BaseCallModel model) {
                // Echoes the sex code as sent, for example "2".
                callback.onSexChanged(sex);
            }

            @Override
            public void onJsonResult(JSONObject objJson, JSONObject dataJson) {

            }
        };
        ApiClient.getInstance().getApiService().changeSex(uid, sex, pass).enqueue(getBaseHttpCallback(false, callback, jsonResultCallBack));

    }

    public void updateEmail(String uid, final String email, String pass, final UserInfoCallback callback) {
        // 更新邮箱
        JsonResultCallback jsonResultCallBack = new JsonResultCallback() {
            @Override
            public void onModelResult(BaseCallModel model) {
                // Echoes the email as sent, not a value from the reply.
                callback.onEmailChanged(email);
            }

            @Override
            public void onJsonResult(JSONObject objJson, JSONObject dataJson) {

            }
        };
        // The email is passed through EncodeUtils.encode before sending, while the callback
        // receives the raw value.
        ApiClient.getInstance().getApiService().changeEmail(uid, EncodeUtils.encode(email), pass).enqueue(getBaseHttpCallback(false, callback, jsonResultCallBack));
    }

    // 提交真实信息，回调返回积分
    public void submitRealName(String uid, final String realName, final String idNumber, final String photoPath, final String studentNumber, String province, String city, String district, String schoolCode, String gradeId, String classId, final String clazz, String headImg, final UserInfoCallback callback) {
        JsonResultCallback jsonResultCallBack = new JsonResultCallback() {
            @Override
            public void onModelResult(BaseCallModel model) {

            }

            @Override
            public void onJsonResult(JSONObject objJson, JSONObject dataJson) {
                // The point defaults to 0 when the data object is absent, and fastjson's
                // getIntValue also yields 0 for a missing key.
                int point = 0;
                if (dataJson!=null) {
                    point = dataJson.getIntValue("point");
                }


                // The callback receives the submitted realName, idNumber, photoPath, studentNumber
                // and clazz in that order, followed by the point.
                callback.onRealNameSubmitted(realName, idNumber, photoPath, studentNumber, clazz, point);
            }
        };
        // Arguments follow the api method's order, which puts photoPath and studentNumber after
        // clazz.
        ApiClient.getInstance().getApiService().addActivityNotifyUser(uid, realName, idNumber, province, city, district, schoolCode, gradeId, classId, clazz, photoPath, studentNumber, headImg)
                .enqueue(getBaseHttpCallback(true, callback, jsonResultCallBack));
    }

    // 提交真实信息，回调返回积分
    public void submitParentRealName(String uid, final String realName, final String idNumber, final String idPath, final String province, String city, String district, String schoolCode, String clazz, String grade, String sex, final String educationId, String headImg, final UserInfoCallback callback) {
        JsonResultCallback jsonResultCallback = new JsonResultCallback() {
            @Override
            public void onModelResult(BaseCallModel model) {

            }

            @Override
            public void onJsonResult(JSONObject objJson, JSONObject dataJson) {

                int point = 0;
                if (dataJson!=null) {
                    point = dataJson.getIntValue("point");
                }

                // Passes realName, idNumber, idPath, province and educationId in that order,
                // followed by the point.
                callback.onRealNameSubmitted(realName, idNumber, idPath, province, educationId, point);
            }
        };

        // Province is sent near the end, after idPath, following the api method's order.
        ApiClient.getInstance().getApiService().addDubbingUserContactInfo(uid, realName, idNumber, city, district, schoolCode, clazz, grade, sex, educationId, idPath, province, headImg)
                .enqueue(getBaseHttpCallback(true, callback, jsonResultCallback));
    }

    public void fetchRealInfo(String uid, final UserInfoCallback callback) {
        JsonResultCallback jsonResultCallback = new JsonResultCallback() {
            @Override
            public void onModelResult(BaseCallModel model) {
                // Stays null when the reply has no obj; otherwise fastjson parses obj's string
                // form into a UserRealItem. The callback receives either one.
                UserRealItem realItem = null;
                if (model.obj != null) {
                    realItem = JSON.parseObject(model.obj.toString(), UserRealItem.class);
                }

                callback.onRealInfoLoaded(realItem);
            }

            @Override
            public void onJsonResult(JSONObject objJson, JSONObject dataJson) {

            }
        };
        ApiClient.getInstance().getApiService().getActivityUserContactInfo(uid).enqueue(getBaseHttpCallback(false, callback, jsonResultCallback));
    }

    /**
     * Parses the reply the same way as fetchRealInfo, but asks the getDubbingUserContactInfo
     * endpoint.
     */
    public void fetchTeacherInfo(String uid, final UserInfoCallback callback) {
        JsonResultCallback jsonResultCallback = new JsonResultCallback() {
            @Override
            public void onModelResult(BaseCallModel model) {
                UserRealItem realItem = null;
                if (model.obj != null) {
                    realItem = JSON.parseObject(model.obj.toString(), UserRealItem.class);
                }

                callback.onRealInfoLoaded(realItem);
            }

            @Override
            public void onJsonResult(JSONObject objJson, JSONObject dataJson) {

            }
        };
        ApiClient.getInstance().getApiService().getDubbingUserContactInfo(uid).enqueue(getBaseHttpCallback(false, callback, jsonResultCallback));
    }
}
