// Stand-in for the Result of iFlytek's ISE result demo (not served): an evaluation result read by
// XmlResultParser.
package com.iflytek.ise.result;

import com.iflytek.ise.result.entity.Sentence;

import java.util.ArrayList;

public class Result {

    /** read_sentence, read_word or read_syllable. */
    public String category;
    public String content;
    public String except_info;
    public boolean is_rejected;
    public float total_score;
    public ArrayList<Sentence> sentences = new ArrayList<>();
}
