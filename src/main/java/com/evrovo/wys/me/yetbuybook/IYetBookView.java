/*
 * Callbacks a purchased-resources screen implements so the presenter can hand it the loaded list
 * with the server's current time, or an error.
 */
package com.evrovo.wys.me.yetbuybook;

import com.evrovo.wys.framework.base.BaseView;
import com.evrovo.wys.framework.base.HttpErrorItem;

import java.util.List;

public interface IYetBookView extends BaseView{
    void setYetBookList(List<YetBookBean> list, long currentTime);

    void setYetBookError(HttpErrorItem item);
}
