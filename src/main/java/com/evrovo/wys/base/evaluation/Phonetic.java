/*
 * Holds one phoneme's text together with its time span and position span, and maps phoneme codes
 * to display text through a static table. The table is filled once when the class loads.
 * getDisplayText hands the instance text to lookup, which returns the mapped value, or the text
 * itself when the table has no entry for it.
 */
package com.evrovo.wys.base.evaluation;

import java.util.HashMap;

public class Phonetic {

	// 音素和显示文字的映射
	public static HashMap<String, String> replacements = new HashMap<String, String>();

	public int startTime;
	public int endTime;
	public String text;
	public int startPos;
	public int endPos;

	public String getDisplayText() {
		return lookup(text);
	}

	/**
	 * A null result from get means there is no entry, so unmapped text, including null, comes back
	 * unchanged instead of being replaced by null.
	 */
	public static String lookup(String text) {
		String rep = replacements.get(text);
		if (rep != null) {
			return rep;
		} else {
			return text;
		}
	}
	static {
		// Runs once at class load, before any lookup can happen. HashMap keeps one value per key,
		// so when the same key is put again the later value replaces the earlier one and only the
		// last entry for that key counts.
		replacements.put("aa", "");
		replacements.put("oo", "");
		replacements.put("", "");
		replacements.put("", "");
		replacements.put("", "");
		replacements.put("", "");
		replacements.put("", "");
		replacements.put("", "");
		replacements.put("", "");
		replacements.put("", "");
		replacements.put("", "");
		replacements.put("", "");
		replacements.put("", "");
		replacements.put("", "");
		replacements.put("", "");
		replacements.put("", "");
		replacements.put("", "");
		replacements.put("", "");
		replacements.put("", "");
		replacements.put("hh", "");
		replacements.put("", "");
		replacements.put("", "");
		replacements.put("", "");
		replacements.put("", "");
		replacements.put("", "");
		replacements.put("", "");
		replacements.put("", "");
		replacements.put("", "");
		replacements.put("", "");
		replacements.put("", "");
		replacements.put("", "");
		replacements.put("", "");
		replacements.put("", "");
		replacements.put("", "");
		replacements.put("", "");
		replacements.put("", "");
		replacements.put("", "");
		replacements.put("", "");
		replacements.put("", "");
		replacements.put("", "");
		replacements.put("", "");
		replacements.put("", "");
		replacements.put("", "");
		replacements.put("", "");
		replacements.put("", "");
		replacements.put("", "");
		replacements.put("", "");
		replacements.put("", "");
	}

}
