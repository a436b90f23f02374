/*
 * Callbacks a translation presenter uses to deliver either a JinShan word result with extra
 * strings or a Baidu sentence translation.
 */
package com.evrovo.wys.main.find.view;

import com.evrovo.wys.main.find.model.bean.BaiduTranslationBean;
import com.evrovo.wys.main.find.model.bean.JinShanTranslationBean;

import java.util.List;

public interface TranslationView {

    void showJinShanResult(JinShanTranslationBean jinShanTranslationBean, List<String> extras);
    void showBaiduResult(BaiduTranslationBean baiduTranslationBean);
}
