/*
 * Holds a lookup result for a single word, nested to follow the response layout: the word and a
 * flag string, one bean of related word forms, and a list of pronunciation entries that each carry
 * their own list of part-and-meanings groups. Every nested class is also Serializable, so the
 * whole tree can travel as one Serializable object. Each toString prints every field and recurses
 * through the nested beans and lists.
 */
package com.evrovo.wys.main.find.model.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 金山词霸实体
 */

public class JinShanTranslationBean implements Serializable{

    public String word_name;
    public String is_CRI;
    /**
     * Left null unless filled; string concatenation in toString prints null here instead of
     * throwing.
     */
    public ExchangeBean exchange;
    public List<SymbolsBean> symbols;

    @Override
    public String toString() {
        return "JinShanTranslationBean{" +
                "word_name='" + word_name + '\'' +
                ", is_CRI='" + is_CRI + '\'' +
                ", exchange=" + exchange +
                ", symbols=" + symbols +
                '}';
    }

    public static class ExchangeBean implements Serializable{

        public String word_third;
        public String word_past;
        public String word_done;
        public String word_ing;
        /**
         * These last three forms are lists of strings, unlike the four single-string fields above.
         */
        public List<String> word_pl;
        public List<String> word_er;
        public List<String> word_est;

        @Override
        public String toString() {
            return "ExchangeBean{" +
                    "word_third='" + word_third + '\'' +
                    ", word_past='" + word_past + '\'' +
                    ", word_done='" + word_done + '\'' +
                    ", word_ing='" + word_ing + '\'' +
                    ", word_pl=" + word_pl +
                    ", word_er=" + word_er +
                    ", word_est=" + word_est +
                    '}';
        }
    }

    public static class SymbolsBean implements Serializable{

        public String ph_en;
        public String ph_am;
        public String ph_other;
        public String ph_en_mp3;
        public String ph_am_mp3;
        public String ph_tts_mp3;
        public List<PartsBean> parts;

        @Override
        public String toString() {
            return "SymbolsBean{" +
                    "ph_en='" + ph_en + '\'' +
                    ", ph_am='" + ph_am + '\'' +
                    ", ph_other='" + ph_other + '\'' +
                    ", ph_en_mp3='" + ph_en_mp3 + '\'' +
                    ", ph_am_mp3='" + ph_am_mp3 + '\'' +
                    ", ph_tts_mp3='" + ph_tts_mp3 + '\'' +
                    ", parts=" + parts +
                    '}';
        }

        public static class PartsBean  implements Serializable{

            public String part;
            /**
             * Each meaning is a separate string, grouped under the one part label above it.
             */
            public List<String> means;

            @Override
            public String toString() {
                return "PartsBean{" +
                        "part='" + part + '\'' +
                        ", means=" + means +
                        '}';
            }
        }
    }
}
