// Stand-in for the word entity of iFlytek's ISE result demo (not served): one <word> of a result.
package com.iflytek.ise.result.entity;

public class Word {

    public String content;
    public int beg_pos;
    public int end_pos;
    /** 0 read, 16 left out. */
    public int dp_message;
    public float total_score;
}
