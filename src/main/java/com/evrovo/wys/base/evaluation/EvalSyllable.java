/*
 * Holds one evaluated syllable's span, text and phonetics. joinPhonetics splits text on single
 * spaces and concatenates Phonetic.lookup of each piece, in order.
 */
package com.evrovo.wys.base.evaluation;

import java.util.ArrayList;

public class EvalSyllable {

    public int startPos;
    public int endPos;
    public String text;
    public String label;
    public ArrayList<Phonetic> phonetics;
    public int seqNo;
    public int index;

    public String joinPhonetics() {
        String joined = "";
        // 根据空格分隔符分割音素
        String[] splitPhonetics = text.split(" ");
        for (int i = 0; i < splitPhonetics.length; i++) {
            joined += Phonetic.lookup(splitPhonetics[i]);
        }
        return joined;
    }

}
