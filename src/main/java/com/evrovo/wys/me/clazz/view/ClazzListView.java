package com.evrovo.wys.me.clazz.view;

import com.evrovo.wys.book.homework.model.item.HomeworkListItem;
import com.evrovo.wys.me.clazz.model.bean.ApplyStateBean;
import com.evrovo.wys.me.clazz.model.bean.ClazzInfoBean;
import com.evrovo.wys.me.clazz.model.bean.ClazzListBean;

import java.util.List;

/**
 * What ClazzListPresenter shows: the user's classes with the apply state and the open homework,
 * a class found by its number, the end of an apply, and messages.
 */
public interface ClazzListView {

    void showClazzList(List<ClazzListBean> list, ApplyStateBean state, String clazzTitle, List<HomeworkListItem> homeworkItems, long time);

    void showClazzDetail(ClazzInfoBean bean);

    void onDismissSuccess();

    void showMessage(String msg);
}
