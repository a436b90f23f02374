package com.evrovo.wys.me.clazz.view;

import com.evrovo.wys.me.clazz.model.bean.ApplyStateBean;

/**
 * What ApplyStatePresenter shows: the user's apply state for a class, a sent apply, messages.
 */
public interface ApplyStateView {

    void showApplyState(ApplyStateBean bean);

    void onHandleSuccess();

    void showMessage(String msg);
}
