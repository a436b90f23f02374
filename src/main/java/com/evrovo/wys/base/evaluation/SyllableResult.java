/*
 * Syllable-reading result that always renders the full layout of text, duration, scaled score and
 * formatted segments, whatever errorCode holds.
 */
package com.evrovo.wys.base.evaluation;

import com.evrovo.wys.framework.utils.result.ResultFormatter;

public class SyllableResult extends EvalResult {
	public SyllableResult() {
		errorCode = "";
		type = "read_syllable";
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();

		buffer.append("").append(text + "\n");
		buffer.append("" + duration + "\n");
		// The score is multiplied by 20 and rounded to the nearest whole number.
		buffer.append("" + Math.round(score * 20.0f) + "\n\n");
		buffer.append("").append(ResultFormatter.formatResult(segments));

		return buffer.toString();
	}
}
