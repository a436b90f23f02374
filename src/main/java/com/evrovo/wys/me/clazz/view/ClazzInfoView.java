package com.evrovo.wys.me.clazz.view;

import com.evrovo.wys.me.clazz.model.bean.ClazzInfoBean;
import com.evrovo.wys.me.clazz.model.bean.ClazzNoticeBean;

/**
 * What ClazzInfoPresenter shows: a class, its notice, and the end of quitting, dissolving or
 * deleting the notice.
 */
public interface ClazzInfoView {

    void showClazzInfo(ClazzInfoBean bean);

    void showClazzNotice(ClazzNoticeBean bean);

    void onQuitSuccess();

    void onDissolveSuccess();

    void onDeleteNoticeSuccess();

    void showMessage(String msg);
}
