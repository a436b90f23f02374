/*
 * Declares two Retrofit GET calls whose arguments become query parameters and whose responses are
 * parsed as fastjson JSONObjects; callers must execute or enqueue the returned Call themselves.
 */
package com.evrovo.wys.main.find;

import com.alibaba.fastjson.JSONObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ExpandApi {
    @GET("/api/dictionary.php")
    Call<JSONObject> getDictionary(
            @Query("w") String word,
            @Query("type") String type,
            @Query("key") String key
    );

    @GET("/api/trans/vip/translate")
    Call<JSONObject> translate(
            @Query("q") String word,
            @Query("from") String from,
            @Query("to") String to,
            @Query("appid") String appId,
            @Query("salt") String salt,
            @Query("sign") String sign
    );
}
