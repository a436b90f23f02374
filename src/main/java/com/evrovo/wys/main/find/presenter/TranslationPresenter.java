/*
 * Routes a lookup to one of two model paths, picking the path and source language from the input's
 * shape, and forwards only non-null results to the view. The failure and error callbacks are
 * empty, so no message reaches the view.
 */
package com.evrovo.wys.main.find.presenter;

import com.evrovo.wys.framework.base.BasePresenter;
import com.evrovo.wys.framework.base.HttpErrorItem;
import com.evrovo.wys.main.find.view.TranslationView;
import com.evrovo.wys.main.find.model.TranslationModel;
import com.evrovo.wys.main.find.model.bean.BaiduTranslationBean;
import com.evrovo.wys.main.find.model.bean.JinShanTranslationBean;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 单词与句子翻译（金山词霸、百度翻译）
 **/

public class TranslationPresenter extends BasePresenter<TranslationModel, TranslationView> {

    public TranslationPresenter(TranslationView view) {
        setVM(new TranslationModel(), view);
    }

    public void translate(String word) {
        String from;
        boolean  isBaiDU;
        // Checked in order: a single token without Chinese sets isBaiDU false and is lowercased,
        // so "Hello" goes out as "hello" with from "en"; any Chinese sets isBaiDU true with from
        // "en"; spaced text without Chinese, such as "good morning", sets isBaiDU true with from
        // "zh". word must be non-null.
        if (!word.contains(" ") && !containsChinese(word)) {
            isBaiDU = false;
            word = word.toLowerCase();
            from = "en";
        } else if (containsChinese(word)) {
            isBaiDU = true;
            from = "en";
        } else {
            isBaiDU = true;
            from = "zh";
        }
        mModel.translate(word, isBaiDU,  from, new TranslationModel.TranslationCallback() {
            @Override
            public void onSuccess(String success) {
            }

            @Override
            public void onJinShanResult(JinShanTranslationBean jinShanTranslationBean, List<String> means) {
                if (jinShanTranslationBean != null) {
                    mView.showJinShanResult(jinShanTranslationBean, means);
                }
            }

            @Override
            public void onBaiduResult(BaiduTranslationBean baiduTranslationBean) {
                if (baiduTranslationBean != null) {
                    mView.showBaiduResult(baiduTranslationBean);
                }
            }

            @Override
            public void onFailed(String error) {
            }

            @Override
            public void onError(HttpErrorItem errorItem) {
            }
        });
    }

    /**
     * 判断是否有中文
     */
    public boolean containsChinese(String s) {
        // Compiled on every call; find stops at the first character inside the range, so one such
        // character anywhere gives true and an empty string gives false.
        Pattern pattern = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher matcher = pattern.matcher(s);
        return matcher.find();
    }
}
