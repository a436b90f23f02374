/*
 * Shared fields of an evaluation result, extended by the sentence, word and syllable results,
 * which set type and format these fields in their own toString.
 */
package com.evrovo.wys.base.evaluation;

import java.util.ArrayList;

public class EvalResult {
	public String errorCode;
	public float score;
	public String text;
	public int duration;
	public String type;
	public ArrayList<EvalLine> segments;
	public int startPos, endPos;
	public boolean hasError; // 是否有乱读
	public String errorInfo; // 乱读信息
}
