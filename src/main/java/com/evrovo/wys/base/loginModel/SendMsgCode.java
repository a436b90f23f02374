/*
 * Requests a verification code for a phone number, with a type string chosen by purpose, and
 * reports the outcome through a two-method listener.
 */
package com.evrovo.wys.base.loginModel;

import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.server.BaseCallModel;
import com.evrovo.wys.framework.server.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class SendMsgCode {

    /**
     * Purpose of the code. The code field is the string sent to the server: eRegister sends 1,
     * eForgetPwd sends 2 and eChangeLoadPhone sends 3.
     */
    public enum SendMsgCodeType {

        eRegister("1"), eForgetPwd("2"), eChangeLoadPhone("3");

        public String code;

        SendMsgCodeType(String codeType) {
            this.code = codeType;
        }

    }

    public interface SendCodeListener {

        void onSuccess();

        void onFailed(String errorMsg);

    }

    /**
     * Static and stateless. A server failure and a transport error both end in onFailed, so the
     * listener cannot tell them apart, and the content of a success reply is ignored.
     */
    public static void sendCode(String phone, SendMsgCodeType type, final SendCodeListener listener) {
        Call<JSONObject> call = ApiClient.getInstance().getApiService().sendMsgCode(phone, type.code);
        call.enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onMySuccess(BaseCallModel model) throws JSONException {
                listener.onSuccess();
            }

            @Override
            public void onMyFailure(BaseCallModel model) {
                listener.onFailed(model.msg);
            }

            @Override
            public void onMyError(String error) {
                listener.onFailed(error);
            }
        });
    }

}
