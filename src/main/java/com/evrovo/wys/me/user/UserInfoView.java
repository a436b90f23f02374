/*
 * Callbacks the presenter uses to report profile updates, real-name info and messages to the
 * screen.
 */
package com.evrovo.wys.me.user;

import com.evrovo.wys.framework.base.BaseView;

public interface UserInfoView extends BaseView {

    void onInfoUpdated(int type);

    void showRealInfo(UserRealItem model);

    void onRealNameSubmitted();

    void showError(String errorMsg);

    void showMessage(String msg);
}
