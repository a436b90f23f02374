package com.evrovo.wys.base.loginModel;

import com.evrovo.wys.framework.base.BaseView;

public interface LoginView extends BaseView {
    void onLoggedIn();

    void showToast2(String msg);

    void setLoginState(boolean islogin);

    void onLoginComplete();
}
