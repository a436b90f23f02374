// Stand-in for iFlytek's InitListener (the cloud speech scorer is not served): told when a
// SpeechEvaluator is ready (code 0).
package com.iflytek.cloud;

public interface InitListener {

    void onInit(int code);
}
