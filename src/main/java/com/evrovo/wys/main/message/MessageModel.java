/*
 * Requests a message for a book and device from the API service and hands the parsed MessageItem
 * to the caller's callback. The base factory's HTTP callback, built with the true flag, wraps a
 * JsonResultCallback, and only the JSON branch of that does anything.
 */
package com.evrovo.wys.main.message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evrovo.wys.framework.base.HttpCallbackFactory;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.server.BaseCallModel;
import com.evrovo.wys.message.MessageItem;

public class MessageModel extends HttpCallbackFactory {

  /**
   * Adds showMessage to the base request outcomes of success, failure and error.
   */
  public interface MessageCallback extends  RequestCallback{
    public void showMessage(MessageItem item);
  }

  public void loadMessages(String bookId, String deviceCode, String deviceName, String deviceType, String deviceVersion, final MessageCallback callback){
    JsonResultCallback resultCallback=new JsonResultCallback() {
      @Override
      public void onModelResult(BaseCallModel model) {

      }

      @Override
      public void onJsonResult(JSONObject responseJson, JSONObject dataJson) {
        // Needs data with a non-null "message" entry. That entry is read back as a string and
        // parsed by fastjson, and a null parse result is dropped without a call.
        if(dataJson!=null&&dataJson.get("message")!=null){
          MessageItem item=JSON.parseObject(dataJson.getString("message"),MessageItem.class);
          if(item!=null){
            callback.showMessage(item);
          }
        }
      }
    };

    ApiClient.getInstance().getApiService().getMessage(bookId,deviceCode,deviceName,deviceType,deviceVersion)
       .enqueue(getBaseHttpCallback(true,callback,resultCallback));
  }
}
