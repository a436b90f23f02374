package com.evrovo.wys.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the two outside dictionaries the app asks, which can't be had: iciba's word lookup
 * (api/dictionary.php) and Baidu's translation (api/trans/vip/translate). Both answer in their own
 * formats from the small word list data/dict/words.json: a word's phonetics, audio (files/dict/),
 * parts and word forms, or a word-by-word translation of a sentence, either way.
 */
final class Dictionary {
    private static final String AUDIO = "http://res.iciba.example/files/dict/";
    private final JSONObject words;

    Dictionary(Path data) throws IOException {
        Path f = data.resolve("dict/words.json");
        words = Files.isRegularFile(f) ? JSON.parseObject(Files.readString(f)) : new JSONObject();
    }

    /** The entry of the word asked; an unknown word gets an answer without word_name. */
    JSONObject iciba(String w) {
        JSONObject reply = new JSONObject(true);
        String word = w == null ? "" : w.trim().toLowerCase(Locale.US);
        JSONObject entry = words.getJSONObject(word);
        if (entry == null) return reply;
        boolean audio = entry.getBooleanValue("audio");
        JSONObject symbol = new JSONObject(true);
        symbol.put("ph_en", entry.getString("ph_en"));
        symbol.put("ph_am", entry.getString("ph_am"));
        symbol.put("ph_en_mp3", audio ? AUDIO + word + "_en.wav" : "");
        symbol.put("ph_am_mp3", audio ? AUDIO + word + "_am.wav" : "");
        symbol.put("parts", entry.getJSONArray("parts"));
        reply.put("word_name", word);
        reply.put("exchange", entry.containsKey("exchange") ? entry.getJSONObject("exchange") : new JSONObject());
        reply.put("symbols", new JSONArray(List.<Object>of(symbol)));
        return reply;
    }

    /** English to Chinese word by word (first meaning), or Chinese to English by the longest known meaning. */
    JSONObject baidu(String q, String to) {
        String text = q == null ? "" : q.trim();
        boolean chinese = text.matches(".*[\\u4e00-\\u9fa5].*");
        StringBuilder dst = new StringBuilder();
        if (chinese) {
            List<String> out = new ArrayList<>();
            for (int i = 0; i < text.length(); ) {
                String best = null, bestWord = null;
                for (Map.Entry<String, Object> e : words.entrySet()) {
                    for (Object part : ((JSONObject) e.getValue()).getJSONArray("parts")) {
                        for (Object mean : ((JSONObject) part).getJSONArray("means")) {
                            String m = (String) mean;
                            if (text.startsWith(m, i) && (best == null || m.length() > best.length())) {
                                best = m;
                                bestWord = e.getKey();
                            }
                        }
                    }
                }
                if (best != null) {
                    out.add(bestWord);
                    i += best.length();
                } else {
                    char c = text.charAt(i++);
                    if (!Character.isWhitespace(c)) out.add(String.valueOf(c));
                }
            }
            dst.append(String.join(" ", out));
        } else {
            for (String token : text.split("(?<=[^A-Za-z'])|(?=[^A-Za-z'])")) {
                JSONObject entry = words.getJSONObject(token.toLowerCase(Locale.US));
                if (entry != null) {
                    dst.append(entry.getJSONArray("parts").getJSONObject(0).getJSONArray("means").getString(0));
                } else if (!token.isBlank()) {
                    dst.append(token);
                }
            }
        }
        JSONObject result = new JSONObject(true);
        result.put("src", text);
        result.put("dst", dst.toString());
        JSONObject reply = new JSONObject(true);
        reply.put("from", chinese ? "zh" : "en");
        reply.put("to", to);
        reply.put("trans_result", new JSONArray(List.<Object>of(result)));
        return reply;
    }
}
