// Stand-in for iFlytek's EvaluatorResult (the cloud speech scorer is not served): the XML text of
// an evaluation result.
package com.iflytek.cloud;

public class EvaluatorResult {

    private final String resultString;

    public EvaluatorResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
