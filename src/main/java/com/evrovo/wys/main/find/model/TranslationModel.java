/*
 * Translates a word either through the Baidu translation API or by looking it up in the iCIBA
 * dictionary, chosen by a flag, and returns results through TranslationCallback. Each call builds
 * its own Retrofit instance on the client from ApiClient with a Gson converter. The Baidu branch
 * signs its request; the dictionary branch also condenses word inflections into labelled strings
 * of letters. Both branches report a missing body or a transport failure through onFailed.
 */
package com.evrovo.wys.main.find.model;

import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.evrovo.wys.framework.base.HttpCallbackFactory;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.main.find.ExpandApi;
import com.evrovo.wys.main.find.model.bean.BaiduTranslationBean;
import com.evrovo.wys.main.find.model.bean.JinShanTranslationBean;
import com.sina.weibo.sdk.utils.MD5;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 翻译
 */
public class TranslationModel extends HttpCallbackFactory {
    /**
     * 翻译
     *
     * @param key        要翻译的字词
     * @param isTwoWay   是否使用百度翻译（否则使用金山词霸）
     * @param callback   回调
     * @param isEngToZhg 目标语言
     */
    public void translate(final String key, final boolean isTwoWay, final String isEngToZhg, final TranslationCallback callback) {

        // true selects Baidu with source language auto and target isEngToZhg; false ignores
        // isEngToZhg and queries the dictionary.
        if (isTwoWay) {
            //百度翻译
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://fanyi-api.baidu.com/")
                    .client(ApiClient.getInstance().getClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            String appid = "YOUR_BAIDU_APP_ID";
            // currentThreadTimeMillis counts time the calling thread has spent running, not
            // wall-clock time; the same salt string goes into both the signature and the request.
            String salt = String.valueOf(SystemClock.currentThreadTimeMillis());
            // App id, query text, salt and secret key are joined in that order with no separators,
            // so changing any part or the order changes the sign.
            String signSrc = appid + key + salt + "YOUR_BAIDU_SECRET_KEY";
            // MD5.hexdigest turns the signed text into the value sent as sign.
            String sign = MD5.hexdigest(signSrc);
            ExpandApi api = retrofit.create(ExpandApi.class);
            Call<com.alibaba.fastjson.JSONObject> call = api.translate(key, "auto", isEngToZhg, appid, salt, sign);
            call.enqueue(new Callback<com.alibaba.fastjson.JSONObject>() {
                @Override
                public void onResponse(Call<com.alibaba.fastjson.JSONObject> call, Response<com.alibaba.fastjson.JSONObject> response) {
                    com.alibaba.fastjson.JSONObject body = response.body();
                    // Retrofit gives a null body for non-2xx responses, which are reported through
                    // onFailed with the HTTP status message, and parsing is skipped.
                    if (body == null) {
                        callback.onFailed(response.message());
                        return;
                    }
                    // The fastjson body is turned back into text and parsed again into
                    // BaiduTranslationBean before it is handed on.
                    BaiduTranslationBean bean = JSON.parseObject(body.toString(), BaiduTranslationBean.class);
                    callback.onBaiduResult(bean);
                }

                @Override
                public void onFailure(Call<com.alibaba.fastjson.JSONObject> call, Throwable t) {
                    callback.onFailed(t.getMessage());
                }
            });

        } else {
            //金山词霸
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("http://dict-co.iciba.com/")
                    .client(ApiClient.getInstance().getClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            ExpandApi api = retrofit.create(ExpandApi.class);
            // Looks up key in the dictionary, asking for json output and passing the API key.
            Call<com.alibaba.fastjson.JSONObject> jsonObjectCall = api.getDictionary(key, "json", "YOUR_ICIBA_KEY");
            jsonObjectCall.enqueue(new Callback<com.alibaba.fastjson.JSONObject>() {
                @Override
                public void onResponse(Call<com.alibaba.fastjson.JSONObject> call, Response<com.alibaba.fastjson.JSONObject> response) {
                    com.alibaba.fastjson.JSONObject body = response.body();
                    if (body == null) {
                        callback.onFailed(response.message());
                        return;
                    }
                    JinShanTranslationBean translationBean = JSON.parseObject(body.toString(), JinShanTranslationBean.class);
                    JinShanTranslationBean.ExchangeBean exchangeBean = translationBean.exchange;
                    List<String> exchanges = new ArrayList<>();
                    // When exchange is absent, exchanges stays empty but onJinShanResult still
                    // fires.
                    if (exchangeBean != null) {
                        String word_done = exchangeBean.word_done;//过去分词（done）
                        List<String> word_er = exchangeBean.word_er;//比较级(er)
                        List<String> word_est = exchangeBean.word_est;//最高级（est）
                        String word_ing = exchangeBean.word_ing;//现在分词（ing）
                        String word_past = exchangeBean.word_past;//过去式（past）
                        List<String> word_pl = exchangeBean.word_pl;//复数
                        String word_third = exchangeBean.word_third;//第三人称单数

                        // Each present form adds one "label-letters" entry in a fixed order: past
                        // participle, comparative, superlative, present participle, past tense,
                        // plural, third person singular. Empty or missing forms are skipped, and
                        // list fields use only their first element. Example: word_ing "running"
                        // becomes "现在分词-running".
                        if (word_done != null && word_done.length() != 0) {
                            exchanges.add("过去分词-" + filterLetters(word_done));
                        }

                        // size() is checked before get(0), so an empty list is skipped instead of
                        // throwing.
                        if (word_er != null && word_er.size() != 0 && word_er.get(0).length() != 0) {
                            exchanges.add("比较级-" + filterLetters(word_er.get(0)));
                        }

                        if (word_est != null && word_est.size() != 0 && word_est.get(0).length() != 0) {
                            exchanges.add("最高级-" + filterLetters(word_est.get(0)));
                        }

                        if (word_ing != null && word_ing.length() != 0) {
                            exchanges.add("现在分词-" + filterLetters(word_ing));
                        }

                        if (word_past != null && word_past.length() != 0) {
                            exchanges.add("过去式-" + filterLetters(word_past));
                        }

                        if (word_pl != null && word_pl.size() != 0 && word_pl.get(0).length() != 0) {
                            exchanges.add("复数-" + filterLetters(word_pl.get(0)));
                        }

                        if (word_third != null && word_third.length() != 0) {
                            exchanges.add("第三人称单数-" + filterLetters(word_third));
                        }
                    }
                    // exchanges is never null here, though it may be empty.
                    callback.onJinShanResult(translationBean, exchanges);
                }

                @Override
                public void onFailure(Call<com.alibaba.fastjson.JSONObject> call, Throwable t) {
                    // Network and conversion errors land here; Throwable.getMessage may be null.
                    callback.onFailed(t.getMessage());
                }
            });
        }
    }

    /**
     * 过滤非英文字母
     *
     * @param orderString 源字符串
     * @return 英文字符
     */
    public String filterLetters(String orderString) {
        // The class [^a-z^A-Z] keeps a-z, A-Z and also a literal ^, since only the first ^
        // negates; spaces, digits, hyphens and apostrophes are removed, so "don't" becomes "dont".
        // A null argument would throw, which is why the callers above check for null first.
        return orderString.replaceAll("[^a-z^A-Z]", "");
    }

    /**
     * Declares only the two success results; failures reach the receiver through the onFailed
     * method it inherits from RequestCallback.
     */
    public interface TranslationCallback extends RequestCallback {

        //百度
        void onBaiduResult(BaiduTranslationBean translationBean);

        //金山
        void onJinShanResult(JinShanTranslationBean translationBean, List<String> exchanges);
    }
}
