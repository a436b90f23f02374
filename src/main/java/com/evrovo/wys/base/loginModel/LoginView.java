/*
 * Screen callbacks the login presenter calls after registration, a password reset, a login-state
 * check and a successful login.
 */
package com.evrovo.wys.base.loginModel;

import com.evrovo.wys.framework.base.BaseView;

public interface LoginView extends BaseView {
    void onLoggedIn();

    void onRegistered(String userJson);

    void setLoginState(boolean islogin);

    void onPasswordReset();
}
