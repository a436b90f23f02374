/*
 * Turns the speech evaluation list JSON, a top-level array of groups, into
 * SpeechEvaluationListItem objects whose units keep the JSON order. parse is the only entry point
 * and keeps no state between calls, so one parser instance can be reused.
 */
package com.evrovo.wys.book.speechevaluation.model;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析口语评测列表（oralunitList）：每组 {id, name, listUnit:[{oralunitId, name, quantity, language, hasTalk}]}
 */
public class SpeechListParser {

    private final Context context;

    public SpeechListParser(Context context) {
        this.context = context;
    }

    /**
     * An empty array gives an empty list. It throws JSONException if the text is not an array, an
     * element is not an object, or a required id, name or oralunitId key is missing.
     */
    public List<SpeechEvaluationListItem> parse(String json) throws JSONException {
        List<SpeechEvaluationListItem> list = new ArrayList<>();
        JSONArray groups = new JSONArray(json);
        for (int i = 0; i < groups.length(); i++) {
            JSONObject group = groups.getJSONObject(i);
            SpeechEvaluationListItem item = new SpeechEvaluationListItem();
            item.setId(group.getString("id"));
            item.setName(group.getString("name"));
            // listUnit is optional. A missing key gives a group with no units instead of an error,
            // which is why the loop below checks for null.
            JSONArray units = group.optJSONArray("listUnit");
            for (int j = 0; units != null && j < units.length(); j++) {
                JSONObject unit = units.getJSONObject(j);
                SpeechEvaluationListUnitItem unitItem = new SpeechEvaluationListUnitItem();
                unitItem.setOralunitId(unit.getString("oralunitId"));
                unitItem.setName(unit.getString("name"));
                // Missing optional keys fall back to 0, an empty string and false, so the parse
                // still succeeds.
                unitItem.setQuantity(unit.optInt("quantity"));
                unitItem.setLanguage(unit.optString("language"));
                unitItem.setHasTalk(unit.optBoolean("hasTalk"));
                item.getListUnit().add(unitItem);
            }
            list.add(item);
        }
        return list;
    }
}
