/*
 * Gathers the current user id and device details, asks MessageModel for a message, and forwards
 * any parsed message to the view. The shared callback leaves success, failure and error empty.
 */
package com.evrovo.wys.main.message;

import android.content.Context;
import android.os.Build;

import com.evrovo.wys.UserSession;
import com.evrovo.wys.framework.base.BasePresenter;
import com.evrovo.wys.framework.base.HttpErrorItem;
import com.evrovo.wys.framework.utils.ToastUtils;
import com.evrovo.wys.message.MessageItem;

public class MessagePresenter extends BasePresenter<MessageModel,MessageView>{
  private Context context;

  public MessagePresenter(Context context, MessageView view){
    this.context=context;
    setVM(new MessageModel(),view);
  }

  public void loadMessage(){
    // Device id comes from ToastUtils, model and release version from Build, and the type is fixed
    // to "android".
    String deviceCode= ToastUtils.getDeviceId(context);
    String deviceName= Build.MODEL;
    String deviceType="android";
    String deviceVersion= Build.VERSION.RELEASE;
    // The user id goes into the model's first, bookId, parameter.
    mModel.loadMessages(UserSession.getUserId(),deviceCode,deviceName,deviceType,deviceVersion,messageCallback);
  }

  /**
   * One callback instance serves every loadMessage call.
   */
  public MessageModel.MessageCallback messageCallback=new MessageModel.MessageCallback() {
    @Override
    public void onSuccess(String msg) {

    }

    @Override
    public void onFailed(String msg) {

    }

    @Override
    public void onError(HttpErrorItem error) {

    }

    @Override
    public void showMessage(MessageItem item) {
      mView.showMessage(item);
    }
  };
}
