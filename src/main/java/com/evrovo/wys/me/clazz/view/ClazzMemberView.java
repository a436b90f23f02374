package com.evrovo.wys.me.clazz.view;

import com.evrovo.wys.me.clazz.model.bean.ClazzMemberBean;

/**
 * What ClazzMemberPresenter shows: the members of a class and the end of a removal.
 */
public interface ClazzMemberView {

    void showMemberInfo(ClazzMemberBean bean);

    void onRemoveSuccess();

    void showMessage(String msg);
}
