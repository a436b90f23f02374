/*
 * An evaluation result carrying an index and a second score, rendered as the index followed by
 * that score scaled to a whole number.
 */
package com.evrovo.wys.base.evaluation;

public class ScoreInfo extends EvalResult {

    public int index;
    public float score2;

    public ScoreInfo() {

    }

    @Override
    public String toString() {
        String str = "";
        // score2 is multiplied by 20 and rounded, e.g. 4.26 gives 85.2 and prints as 85.
        int score = Math.round(score2 * 20.0f);
        str = "" + index + "" + score;
        return str;
    }
}
