/*
 * Parses one page of a user list response into KanTuPeiYinUserItem objects. As a side effect it
 * stores the page totals and the entry under "self" in public fields. Callers read totalPages,
 * totalCount and currentUser after parseUserList returns. Those fields keep the values from the
 * last non-empty response.
 */
package com.evrovo.wys.dubbing.model;

import android.content.Context;
import android.text.TextUtils;

import com.evrovo.wys.framework.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DubbingUserListModel extends BaseModel {

    private Context context;
    //用户列表
    private int pageSize = 10;
    public int totalPages = 0;
    public int totalCount = 0;
    /**
     * This is set only when the response has a non-null "self" object. A later response without
     * one leaves the earlier user in place rather than clearing it.
     */
    public KanTuPeiYinUserItem currentUser;

    public DubbingUserListModel(Context context) {
        super();
        this.context = context;
    }

    /**
     * A null or empty response yields an empty list and leaves all three fields unchanged. Keys
     * are read with strict getters, so a missing key throws JSONException. If that happens inside
     * the loop, items parsed so far are lost, while totalPages and totalCount may already hold the
     * new values.
     */
    public List<KanTuPeiYinUserItem> parseUserList(String response) throws JSONException {
        List<KanTuPeiYinUserItem> result = new ArrayList<>();

        if (!TextUtils.isEmpty(response)) {
            JSONObject object = new JSONObject(response);
            totalPages = object.getInt("totalPage");
            totalCount = object.getInt("total");

            // isNull is true both for an absent key and for an explicit JSON null, so either case
            // skips building currentUser.
            if (!object.isNull("self")) {
                JSONObject selectJson = object.getJSONObject("self");
                currentUser = new KanTuPeiYinUserItem();
                currentUser.setUserId(selectJson.getString("userId"));
                currentUser.setUserName(selectJson.getString("userName"));
                currentUser.setUserPhoto(selectJson.getString("userPhoto"));
                currentUser.setShareTimes(selectJson.getInt("shareTimes"));
                currentUser.setResourceId(selectJson.getString("resourceId"));
                currentUser.setHitTimes(selectJson.getInt("hitTimes"));
                currentUser.setLikesTimes(selectJson.getInt("likesTimes"));
                currentUser.setEvaluateTimes(selectJson.getInt("evaluateTimes"));
                currentUser.setEvaluateAvgStar(selectJson.getDouble("evaluateAvgStar"));
                // The flags arrive as integers: only 1 means true, and any other value, such as 0
                // or 2, means false.
                currentUser.setLike(selectJson.getInt("isLike") == 1);
                currentUser.setEvaluate(selectJson.getInt("isEvaluate") == 1);
                currentUser.setUpdateDate(selectJson.getString("updateDate"));
            }
            // dataList must be present even when empty. Each element maps field for field like the
            // self entry and is appended in response order.
            JSONArray jsonArray = object.getJSONArray("dataList");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject listJson = jsonArray.getJSONObject(i);
                KanTuPeiYinUserItem userItem = new KanTuPeiYinUserItem();
                userItem.setUserId(listJson.getString("userId"));
                userItem.setUserName(listJson.getString("userName"));
                userItem.setUserPhoto(listJson.getString("userPhoto"));
                userItem.setResourceId(listJson.getString("resourceId"));
                userItem.setShareTimes(listJson.getInt("shareTimes"));
                userItem.setHitTimes(listJson.getInt("hitTimes"));
                userItem.setLikesTimes(listJson.getInt("likesTimes"));
                userItem.setEvaluateTimes(listJson.getInt("evaluateTimes"));
                userItem.setEvaluateAvgStar(listJson.getDouble("evaluateAvgStar"));
                userItem.setLike(listJson.getInt("isLike") == 1);
                userItem.setEvaluate(listJson.getInt("isEvaluate") == 1);
                userItem.setUpdateDate(listJson.getString("updateDate"));

                result.add(userItem);
            }
        }
        return result;
    }

}
