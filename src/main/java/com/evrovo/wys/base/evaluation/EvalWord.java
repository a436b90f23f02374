/*
 * Plain data holder for one scored word, with its position, timing, status and syllable results.
 */
package com.evrovo.wys.base.evaluation;

import java.util.ArrayList;

public class EvalWord {

	public int startPos;
	public int endPos;
	public String text;
	public int status;
	public float score;
	public String label;
	public ArrayList<EvalSyllable> syllables;
	public int seqNo;
	public int index;
	public int duration;

}
