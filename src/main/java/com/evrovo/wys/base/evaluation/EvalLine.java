/*
 * Plain data holder for one scored line and the word results inside it.
 */
package com.evrovo.wys.base.evaluation;

import java.util.ArrayList;

public class EvalLine {

	public String text;
	public int finishTime;
	public ArrayList<EvalWord> words;
	public int seqNo;
	public int score;
	public int index;
	public int beginTime;

}
