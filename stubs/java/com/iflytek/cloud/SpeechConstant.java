// Stand-in for iFlytek's SpeechConstant (the cloud speech scorer is not served): the names of the
// SpeechEvaluator parameters. The stand-in evaluator reads ISE_CATEGORY, KEY_SPEECH_TIMEOUT,
// AUDIO_SOURCE and ISE_AUDIO_PATH and keeps the others without effect.
package com.iflytek.cloud;

public class SpeechConstant {

    public static final String LANGUAGE = "language";
    public static final String ISE_CATEGORY = "category";
    public static final String TEXT_ENCODING = "text_encoding";
    public static final String RESULT_LEVEL = "result_level";
    public static final String VAD_BOS = "vad_bos";
    public static final String VAD_EOS = "vad_eos";
    public static final String KEY_SPEECH_TIMEOUT = "speech_timeout";
    public static final String AUDIO_FORMAT = "audio_format";
    public static final String AUDIO_SOURCE = "audio_source";
    public static final String ISE_AUDIO_PATH = "ise_audio_path";
}
