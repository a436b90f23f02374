/*
 * Word-reading result whose toString uses the full layout when errorCode matches the literal, and
 * otherwise an error layout without duration.
 */
package com.evrovo.wys.base.evaluation;

import com.evrovo.wys.framework.utils.result.ResultFormatter;

public class WordResult extends EvalResult {

	public WordResult() {
		type = "read_word";
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();

		// A null errorCode is safe here and leads to the error layout.
		if ("".equals(errorCode)) {
			buffer.append("").append(text + "\n");
			buffer.append("" + duration + "\n");
			buffer.append("" + Math.round(score * 20.0f) + "\n\n");
			buffer.append("").append(ResultFormatter.formatResult(segments));
		} else {
			if (hasError) {
				// The garbled-reading notice and errorInfo are added only when hasError is set,
				// and they come before the text.
				buffer.append("检测到乱读，").append("except_info:" + errorInfo + "\n\n");
			}
			buffer.append("").append(text + "\n");
			buffer.append("" + Math.round(score * 20.0f) + "\n\n");
			buffer.append("").append(ResultFormatter.formatErrorResult(segments));
		}
		return buffer.toString();
	}
}
