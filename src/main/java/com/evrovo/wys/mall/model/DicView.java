/*
 * View contract that receives the dictionary map keyed by server type key.
 */
package com.evrovo.wys.mall.model;

import com.evrovo.wys.framework.base.BaseView;

import java.util.List;
import java.util.Map;

public interface DicView extends BaseView {

    void showDictionaries(Map<String, List<DicItem>> dic);

}
