/*
 * Records 16 kHz, 16-bit mono PCM from the microphone on a background thread into a file that
 * starts with 44 reserved bytes. When recording ends, those bytes are overwritten with a WAV
 * header holding the final data size. A main-thread Runnable reports elapsed milliseconds every
 * interval, and stop waits for the writer thread before reporting the length in seconds. The
 * volatile recording flag is the signal between the two threads.
 */
package com.evrovo.wys.framework.utils.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 录音：从麦克风录 16 位单声道 PCM，存为 WAV 文件（setOutputPath 指定的路径）。
 * 录音中按间隔回调已录的毫秒数，回调都在主线程。
 */
public class AudioRecorder {
    private static final int RATE = 16000;
    private static final int HEADER = 44;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AudioRecorderListener listener;
    private String outputPath = "";
    private Object[] args = new Object[0];
    private int interval = 200;
    private volatile boolean recording;
    private Thread thread;
    private long startTime;

    public AudioRecorder(Context context, AudioRecorderListener listener) {
        this.listener = listener;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath == null ? "" : outputPath;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public void setArgs(Object... args) {
        this.args = args == null ? new Object[0] : args;
    }

    /**
     * 进度回调间隔，毫秒
     */
    public void setUpdateInterval(int millis) {
        interval = millis;
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * 开始录音；麦克风不可用或文件无法写入时抛出异常
     */
    public void start() throws IOException {
        if (recording) {
            return;
        }
        // 3200 bytes is 100 ms of audio at 16000 samples × 2 bytes per second, so the buffer holds
        // at least that much even if the device minimum is smaller.
        final int size = Math.max(AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), 3200);
        final AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            record.release();
            throw new IOException("无法使用麦克风");
        }
        File file = new File(outputPath);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        RandomAccessFile opened = null;
        try {
            // setLength(0) drops any earlier contents, and the 44 zero bytes hold the place of the
            // header written at the end.
            opened = new RandomAccessFile(file, "rw");
            opened.setLength(0);
            opened.write(new byte[HEADER]);
        } catch (IOException e) {
            record.release();
            if (opened != null) {
                try {
                    opened.close();
                } catch (IOException ignored) {
                }
            }
            throw e;
        }
        final RandomAccessFile out = opened;
        // recording is set only after both the microphone and the file are ready, so a failed
        // start leaves the recorder idle.
        record.startRecording();
        recording = true;
        startTime = SystemClock.uptimeMillis();
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[size];
                long begin = System.nanoTime();
                long written = 0;
                try {
                    while (recording) {
                        // read 在设备上等待声音数据；不等待的读取按实际时间限速
                        if (written >= (System.nanoTime() - begin) / 1000000 * RATE * 2 / 1000) {
                            Thread.sleep(20);
                            continue;
                        }
                        int n = record.read(buffer, 0, buffer.length);
                        if (n > 0) {
                            out.write(buffer, 0, n);
                            written += n;
                        }
                    }
                    writeHeader(out, written);
                } catch (Exception e) {
                    // On a failure the header is still written for the bytes already saved, and
                    // clearing recording stops the progress loop; stop must still be called to
                    // reset the thread and report.
                    recording = false;
                    try {
                        writeHeader(out, written);
                    } catch (IOException ignored) {
                    }
                } finally {
                    // Microphone and file are released here whether the loop ended normally or by
                    // an exception.
                    record.stop();
                    record.release();
                    try {
                        out.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        });
        thread.start();
        listener.onRecordStart(args);
        handler.postDelayed(progress, interval);
    }

    /**
     * 停止录音，文件写完后回调 onRecordStop（录音秒数）
     */
    public void stop() {
        if (thread == null) {
            return;
        }
        recording = false;
        handler.removeCallbacks(progress);
        try {
            // join blocks the caller until the header is written and the file closed, so
            // onRecordStop sees a finished file.
            thread.join();
        } catch (InterruptedException ignored) {
        }
        thread = null;
        // Integer division truncates, so 2.9 s reports 2.
        listener.onRecordStop((int) ((SystemClock.uptimeMillis() - startTime) / 1000), args);
    }

    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (recording) {
                listener.onRecording((int) (SystemClock.uptimeMillis() - startTime), args);
                // Checked again because the listener may call stop inside onRecording; without it
                // the callback would be posted again after stop.
                if (recording) {
                    handler.postDelayed(this, interval);
                }
            }
        }
    };

    private static void writeHeader(RandomAccessFile out, long dataSize) throws IOException {
        // RandomAccessFile writes big-endian, so every number is byte-reversed into the
        // little-endian order WAV needs. Example: 10 s of audio is 320000 data bytes and a RIFF
        // size of 320036, the data plus the 36 header bytes after the size field.
        out.seek(0);
        out.writeBytes("RIFF");
        out.writeInt(Integer.reverseBytes((int) (dataSize + 36)));
        out.writeBytes("WAVEfmt ");
        // The fmt chunk holds size 16, format 1 (PCM), 1 channel, RATE samples per second, RATE ×
        // 2 bytes per second, 2 bytes per frame and 16 bits per sample.
        out.writeInt(Integer.reverseBytes(16));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeInt(Integer.reverseBytes(RATE));
        out.writeInt(Integer.reverseBytes(RATE * 2));
        out.writeShort(Short.reverseBytes((short) 2));
        out.writeShort(Short.reverseBytes((short) 16));
        out.writeBytes("data");
        out.writeInt(Integer.reverseBytes((int) dataSize));
    }

    /**
     * 录音的回调；index 为已录的毫秒数
     */
    public interface AudioRecorderListener {
        void onRecordStart(Object... args);

        /**
         * index is milliseconds since start; seconds in onRecordStop is whole seconds, truncated.
         */
        void onRecording(int index, Object... args);

        void onRecordStop(int seconds, Object... args);
    }
}
