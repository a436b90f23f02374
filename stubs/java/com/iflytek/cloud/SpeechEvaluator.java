// Stand-in for iFlytek's SpeechEvaluator (a cloud speech scorer, not served). It records 16 kHz
// 16-bit mono PCM from the microphone (or takes it from writeAudio when AUDIO_SOURCE is "-1") until
// stopEvaluating or the speech timeout, saves it as a WAV file at ISE_AUDIO_PATH, and scores it
// against the text in the XML result format that XmlResultParser reads. The scores come from the
// recording: 10 ms frames louder than a threshold count as voiced; each word gets a slice of the
// voiced span (by its letters) and scores, out of 5, half on how much of its slice is voiced and
// half on how the span's length matches 0.4 s a word; the total is the mean of the words. Too
// little voice gives error 11401; a text with no words, 11408; far less voice than the text needs
// gives a rejected result. All callbacks come on the main thread.
package com.iflytek.cloud;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SpeechEvaluator {

    private static final int RATE = 16000;
    private static final int FRAME_BYTES = RATE / 100 * 2;
    private static final int VOICE_RMS = 500;
    private static final int FRAMES_PER_WORD = 40;
    private static final int ERROR_NO_VOICE = 11401;
    private static final int ERROR_NO_WORDS = 11408;
    private static final int ERROR_AUDIO_RECORD = 20006;

    private static SpeechEvaluator instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    private volatile Session session;

    /**
     * Here creation always succeeds and reports code 0 at once, whereas iFlytek's evaluator needs
     * its SDK set up with an app id first.
     */
    public static synchronized SpeechEvaluator createEvaluator(Context context, final InitListener listener) {
        if (instance == null) {
            instance = new SpeechEvaluator();
        }
        if (listener != null) {
            instance.main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(0);
                }
            });
        }
        return instance;
    }

    public static SpeechEvaluator getEvaluator() {
        return instance;
    }

    public boolean setParameter(String key, String value) {
        if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return true;
    }

    public int startEvaluating(String text, String extraParams, EvaluatorListener listener) {
        cancel();
        final Session s = new Session(text, listener);
        session = s;
        s.post(new Runnable() {
            @Override
            public void run() {
                s.listener.onBeginOfSpeech();
            }
        });
        if (!s.external) {
            new Thread(s).start();
        }
        return 0;
    }

    public int writeAudio(byte[] data, int offset, int length) {
        Session s = session;
        if (s == null || !s.external) {
            return ERROR_AUDIO_RECORD;
        }
        s.pcm.write(data, offset, length);
        return 0;
    }

    public void stopEvaluating() {
        Session s = session;
        if (s != null && !s.stopped) {
            s.stopped = true;
            if (s.external) {
                new Thread(s).start();
            }
        }
    }

    public void cancel() {
        Session s = session;
        if (s != null) {
            s.cancelled = true;
            session = null;
        }
    }

    public boolean isEvaluating() {
        return session != null;
    }

    private class Session implements Runnable {

        final String text;
        final EvaluatorListener listener;
        final boolean external = "-1".equals(params.get(SpeechConstant.AUDIO_SOURCE));
        final String category = params.containsKey(SpeechConstant.ISE_CATEGORY) ? params.get(SpeechConstant.ISE_CATEGORY) : "read_sentence";
        final String audioPath = params.get(SpeechConstant.ISE_AUDIO_PATH);
        final int maxBytes;
        final ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        volatile boolean stopped;
        volatile boolean cancelled;

        Session(String text, EvaluatorListener listener) {
            this.text = text == null ? "" : text.replace("[content]", "").trim();
            this.listener = listener;
            String timeout = params.get(SpeechConstant.KEY_SPEECH_TIMEOUT);
            long ms = timeout == null || Long.parseLong(timeout) <= 0 ? 60000 : Long.parseLong(timeout);
            maxBytes = (int) (ms * RATE / 1000 * 2);
        }

        /** Posts to the main thread, unless this session was cancelled by then. */
        void post(final Runnable r) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (!cancelled) {
                        r.run();
                    }
                }
            });
        }

        @Override
        public void run() {
            if (!external && !record()) {
                finish(null, new SpeechError(ERROR_AUDIO_RECORD, "the microphone could not be opened"));
                return;
            }
            if (cancelled) {
                return;
            }
            byte[] audio = pcm.toByteArray();
            if (audioPath != null) {
                saveWav(audio);
            }
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onEndOfSpeech();
                }
            });
            try {
                finish(new EvaluatorResult(score(audio)), null);
            } catch (SpeechError e) {
                finish(null, e);
            }
        }

        private boolean record() {
            int size = Math.max(AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), FRAME_BYTES * 10);
            AudioRecord recorder;
            try {
                recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
            } catch (IllegalArgumentException | SecurityException e) {
                return false;
            }
            if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
                recorder.release();
                return false;
            }
            recorder.startRecording();
            byte[] buffer = new byte[FRAME_BYTES * 10];
            // Silence never ends this loop, unlike iFlytek's evaluator, which ends the speech once
            // the VAD_EOS silence has passed; here only stopEvaluating, cancel, the timeout or a
            // failed read stop it.
            while (!stopped && !cancelled && pcm.size() < maxBytes) {
                int n = recorder.read(buffer, 0, buffer.length);
                if (n <= 0) {
                    break;
                }
                pcm.write(buffer, 0, n);
                final byte[] chunk = Arrays.copyOf(buffer, n);
                final int volume = Math.min(30, rms(chunk, 0, n) * 30 / 8000);
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onVolumeChanged(volume, chunk);
                    }
                });
            }
            recorder.stop();
            recorder.release();
            return true;
        }

        private void finish(final EvaluatorResult result, final SpeechError error) {
            if (session == this) {
                session = null;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    if (error != null) {
                        listener.onError(error);
                    } else {
                        listener.onResult(result, true);
                    }
                }
            });
        }

        /**
         * Unlike iFlytek's service, which judges pronunciation against the text, nothing here
         * listens to the words themselves: any steady sound that is loud enough and lasts about
         * 0.4 s per word scores near 5.
         */
        private String score(byte[] audio) throws SpeechError {
            List<String> words = new ArrayList<>();
            for (String w : text.split("[^A-Za-z0-9']+")) {
                if (!w.isEmpty()) {
                    words.add(w);
                }
            }
            if (words.isEmpty()) {
                throw new SpeechError(ERROR_NO_WORDS, "the text has no words to evaluate");
            }
            int frames = audio.length / FRAME_BYTES;
            boolean[] voiced = new boolean[frames];
            int voicedCount = 0, first = -1, last = -1;
            for (int i = 0; i < frames; i++) {
                voiced[i] = rms(audio, i * FRAME_BYTES, FRAME_BYTES) >= VOICE_RMS;
                if (voiced[i]) {
                    voicedCount++;
                    last = i;
                    if (first < 0) {
                        first = i;
                    }
                }
            }
            if (voicedCount < 10) {
                throw new SpeechError(ERROR_NO_VOICE, "no speech, or the volume is too low");
            }
            int expected = words.size() * FRAMES_PER_WORD;
            int span = last - first + 1;
            float fluency = (float) Math.min(span, expected) / Math.max(span, expected);
            boolean rejected = voicedCount < expected * 0.3f;
            int letters = 0;
            for (String w : words) {
                letters += w.length();
            }
            StringBuilder wordXml = new StringBuilder();
            float sum = 0;
            int begin = first, done = 0;
            for (int i = 0; i < words.size(); i++) {
                done += words.get(i).length();
                int end = Math.max(begin + 1, first + span * done / letters);
                int voicedInWord = 0;
                for (int f = begin; f < end && f < frames; f++) {
                    if (voiced[f]) {
                        voicedInWord++;
                    }
                }
                float coverage = (float) voicedInWord / (end - begin);
                float wordScore = Math.round(50 * (0.5f * coverage + 0.5f * fluency)) / 10f;
                sum += wordScore;
                wordXml.append(String.format(Locale.US,
                        "<word beg_pos=\"%d\" content=\"%s\" dp_message=\"%d\" end_pos=\"%d\" global_index=\"%d\" index=\"%d\" total_score=\"%.1f\"/>",
                        begin, escape(words.get(i)), coverage < 0.2f ? 16 : 0, end, i, i, wordScore));
                begin = end;
            }
            float total = Math.round(sum / words.size() * 10) / 10f;
            String attrs = String.format(Locale.US, "beg_pos=\"%d\" content=\"%s\" end_pos=\"%d\" total_score=\"%.1f\" word_count=\"%d\"",
                    first, escape(text), last + 1, total, words.size());
            return "<?xml version=\"1.0\" ?><xml_result><" + category + " lan=\"en\" type=\"study\"><rec_paper>"
                    + "<read_chapter " + attrs + " except_info=\"" + (rejected ? 28676 : 0) + "\" is_rejected=\"" + rejected + "\">"
                    + "<sentence " + attrs + " index=\"0\">" + wordXml + "</sentence>"
                    + "</read_chapter></rec_paper></" + category + "></xml_result>";
        }

        private void saveWav(byte[] audio) {
            try (DataOutputStream out = new DataOutputStream(new FileOutputStream(audioPath))) {
                out.writeBytes("RIFF");
                out.writeInt(Integer.reverseBytes(36 + audio.length));
                out.writeBytes("WAVEfmt ");
                out.writeInt(Integer.reverseBytes(16));
                out.writeShort(Short.reverseBytes((short) 1));
                out.writeShort(Short.reverseBytes((short) 1));
                out.writeInt(Integer.reverseBytes(RATE));
                out.writeInt(Integer.reverseBytes(RATE * 2));
                out.writeShort(Short.reverseBytes((short) 2));
                out.writeShort(Short.reverseBytes((short) 16));
                out.writeBytes("data");
                out.writeInt(Integer.reverseBytes(audio.length));
                out.write(audio);
            } catch (IOException e) {
                // The evaluation goes on without the saved recording.
            }
        }
    }

    private static int rms(byte[] pcm, int offset, int length) {
        long sum = 0;
        int count = length / 2;
        for (int i = 0; i < count; i++) {
            int sample = (short) ((pcm[offset + 2 * i] & 0xff) | (pcm[offset + 2 * i + 1] << 8));
            sum += (long) sample * sample;
        }
        return count == 0 ? 0 : (int) Math.sqrt((double) sum / count);
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
