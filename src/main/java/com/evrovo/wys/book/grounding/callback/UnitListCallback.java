/*
 * Declares the callbacks for loading units: the raw server model, the parsed unit list, and error
 * text when loading fails.
 */
package com.evrovo.wys.book.grounding.callback;

import com.evrovo.wys.book.grounding.model.UnitListBean;
import com.evrovo.wys.framework.server.BaseCallModel;

import java.util.List;

public interface UnitListCallback {

    public void onModelResult(BaseCallModel baseCallModel);

    public void onUnitsLoaded(List<UnitListBean> unitList);

    public void onErrorMessage(String string);

}
