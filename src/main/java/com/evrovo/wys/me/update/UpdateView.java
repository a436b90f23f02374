/*
 * Contract the update presenter uses to hand a version check result to the dialog.
 */
package com.evrovo.wys.me.update;

import com.evrovo.wys.framework.base.BaseView;

public interface UpdateView extends BaseView {
    void showUpdate(UpdateItem item);
}
