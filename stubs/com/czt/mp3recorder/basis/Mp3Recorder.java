// Stand-in for com.czt.mp3recorder.basis.Mp3Recorder of the mp3recorder library (not served; the
// microphone and the MP3 encoder are a device). It records what android.media.AudioRecord gives
// (16-bit mono PCM, written as it comes, no MP3 encoding) into the output file, reports the
// duration and volume of those samples, and stops at the maximum duration. Every callback runs on
// the main looper.
package com.czt.mp3recorder.basis;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Mp3Recorder {
    /** stop() code used when the maximum duration is reached. */
    public static final int ACTION_MAX_DURATION = 2;
    private static final int SAMPLE_RATE = 44100;

    public interface Callback {
        void onStart();

        void onPause();

        void onResume();

        void onStop(int actionCode);

        void onReset();

        /** duration in milliseconds, volume in decibels */
        void onRecording(double duration, double volume);

        void onMaxDurationReached();
    }

    private static Mp3Recorder instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String outputFile;
    /** Seconds; 0 or less records without a limit. */
    private int maxDuration;
    private Callback callback;
    private volatile Thread worker;
    private volatile int stopCode;

    public static synchronized Mp3Recorder getIntance() {
        if (instance == null) {
            instance = new Mp3Recorder();
        }
        return instance;
    }

    public Mp3Recorder setOutputFile(String outputFile) {
        this.outputFile = outputFile;
        return this;
    }

    public Mp3Recorder setMaxDuration(int seconds) {
        this.maxDuration = seconds;
        return this;
    }

    public Mp3Recorder setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    /** Starts recording into the output file; does nothing while a recording runs. */
    public synchronized void start() {
        if (worker != null || outputFile == null) {
            return;
        }
        final String file = outputFile;
        final Callback target = callback;
        final long maxMillis = maxDuration > 0 ? maxDuration * 1000L : Long.MAX_VALUE;
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), SAMPLE_RATE / 10 * 2);
        final AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        final short[] buffer = new short[bufferSize / 2];
        stopCode = 0;
        audioRecord.startRecording();
        post(target, new Event() {
            public void to(Callback c) {
                c.onStart();
            }
        });
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                long samples = 0;
                boolean maxReached = false;
                try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file, true))) {
                    byte[] bytes = new byte[buffer.length * 2];
                    while (worker == Thread.currentThread()) {
                        int read = audioRecord.read(buffer, 0, buffer.length);
                        if (read <= 0) {
                            continue;
                        }
                        double sum = 0;
                        for (int i = 0; i < read; i++) {
                            short sample = buffer[i];
                            // Splits each sample low byte first, so the file gets raw
                            // little-endian 16-bit PCM with no header, appended to whatever the
                            // file already holds; the library this imitates writes MP3-encoded
                            // audio instead.
                            bytes[i * 2] = (byte) sample;
                            bytes[i * 2 + 1] = (byte) (sample >> 8);
                            sum += (double) sample * sample;
                        }
                        out.write(bytes, 0, read * 2);
                        samples += read;
                        final double duration = samples * 1000.0 / SAMPLE_RATE;
                        double rms = Math.sqrt(sum / read);
                        final double volume = rms > 1 ? 20 * Math.log10(rms) : 0;
                        post(target, new Event() {
                            public void to(Callback c) {
                                c.onRecording(duration, volume);
                            }
                        });
                        if (duration >= maxMillis) {
                            maxReached = true;
                            stopCode = ACTION_MAX_DURATION;
                            break;
                        }
                    }
                } catch (IOException e) {
                    Log.e("录音文件写入失败 " + e.getMessage());
                } finally {
                    audioRecord.stop();
                    audioRecord.release();
                    synchronized (Mp3Recorder.this) {
                        if (worker == Thread.currentThread()) {
                            worker = null;
                        }
                    }
                }
                final int code = stopCode;
                final boolean reachedMax = maxReached;
                post(target, new Event() {
                    public void to(Callback c) {
                        c.onStop(code);
                        if (reachedMax) {
                            c.onMaxDurationReached();
                        }
                    }
                });
            }
        }, "Mp3Recorder");
        worker.start();
    }

    /** Stops the recording that runs; the file is closed before onStop(actionCode) is reported. */
    public void stop(int actionCode) {
        Thread running;
        synchronized (this) {
            running = worker;
            if (running == null) {
                return;
            }
            stopCode = actionCode;
            worker = null;
        }
        try {
            running.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private interface Event {
        void to(Callback c);
    }

    private void post(final Callback target, final Event event) {
        if (target == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                event.to(target);
            }
        });
    }
}
