// Stand-in for the sentence entity of iFlytek's ISE result demo (not served): one <sentence> of a
// result with its words.
package com.iflytek.ise.result.entity;

import java.util.ArrayList;

public class Sentence {

    public String content;
    public int beg_pos;
    public int end_pos;
    public float total_score;
    public ArrayList<Word> words = new ArrayList<>();
}
