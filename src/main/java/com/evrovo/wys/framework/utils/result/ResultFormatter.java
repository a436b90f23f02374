/*
 * Builds plain-text reports from parsed EvalLine lists: formatResult gives one line per word with
 * its 100-point score and an error label when needed, formatErrorResult lists only the words with
 * a non-zero status. Both return an empty string for null input.
 */
package com.evrovo.wys.framework.utils.result;

import com.evrovo.wys.base.evaluation.EvalLine;
import com.evrovo.wys.base.evaluation.EvalWord;

import java.util.List;

/**
 * 把评测结果的每个单词排成文字：单词、得分（百分制），读错的单词标出错误类型
 */
public class ResultFormatter {

    /** dp_message：0 正常，16 漏读，32 增读，64 回读，128 替换 */
    public static String status(int dpMessage) {
        // Any code other than the four listed, including 0, gets the normal label.
        switch (dpMessage) {
            case 16:
                return "漏读";
            case 32:
                return "增读";
            case 64:
                return "回读";
            case 128:
                return "替换";
            default:
                return "正常";
        }
    }

    public static String formatResult(List<EvalLine> segments) {
        StringBuilder buffer = new StringBuilder();
        if (segments != null) {
            for (EvalLine line : segments) {
                for (EvalWord word : line.words) {
                    // Each line is the text, two spaces and the rounded score * 20 (4.35 gives
                    // 87), followed by two spaces and the label only for a non-zero status.
                    buffer.append(word.text).append("  ").append(Math.round(word.score * 20));
                    if (word.status != 0) {
                        buffer.append("  ").append(status(word.status));
                    }
                    buffer.append("\n");
                }
            }
        }
        return buffer.toString();
    }

    /** 只列出读错的单词 */
    public static String formatErrorResult(List<EvalLine> segments) {
        StringBuilder buffer = new StringBuilder();
        if (segments != null) {
            for (EvalLine line : segments) {
                for (EvalWord word : line.words) {
                    if (word.status != 0) {
                        buffer.append(word.text).append("  ").append(status(word.status)).append("\n");
                    }
                }
            }
        }
        return buffer.toString();
    }
}
