/*
 * Holds a translation response handed to the translation view: the from and to language codes plus
 * a list of entries, each pairing a source string with its translated string. toString on both
 * classes prints every field.
 */
package com.evrovo.wys.main.find.model.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 百度翻译实体类
 */

public class BaiduTranslationBean implements Serializable{

    public String from;
    public String to;
    public List<TransResultBean> trans_result;

    @Override
    public String toString() {
        return "BaiduTranslationBean{" +
                "from='" + from + '\'' +
                ", to='" + to + '\'' +
                ", trans_result=" + trans_result +
                '}';
    }

    public static class TransResultBean implements Serializable{

        public String src;
        public String dst;

        @Override
        public String toString() {
            return "TransResultBean{" +
                    "src='" + src + '\'' +
                    ", dst='" + dst + '\'' +
                    '}';
        }
    }
}
