/*
 * Receives a message item pushed by MessagePresenter.
 */
package com.evrovo.wys.main.message;

import com.evrovo.wys.framework.base.BaseView;
import com.evrovo.wys.message.MessageItem;

public interface MessageView extends BaseView{
  public void showMessage(MessageItem item);
}
