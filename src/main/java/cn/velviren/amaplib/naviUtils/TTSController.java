/*
 * Process-wide singleton around the system TextToSpeech engine, tied to the application context.
 * playText creates the engine on first use. Text requested before the asynchronous init finishes
 * is queued in waiting and spoken in order from onInit, or dropped if init fails. Each utterance
 * is appended to the engine queue with a rising id. Start, done and error progress are reported to
 * one ICallBack on the main thread as 1 or 0.
 */
package cn.velviren.amaplib.naviUtils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 语音播报（系统 TextToSpeech），全局一个实例
 */
public class TTSController {

    /**
     * Created on the first getInstance call; later calls return it, whatever context they pass.
     */
    private static TTSController instance;

    private final Context context;
    /**
     * Progress callbacks can arrive on other threads, so report posts through this main-looper
     * handler before calling back.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** 引擎就绪前要播的文字，就绪后按顺序播 */
    private final List<String> waiting = new ArrayList<>();
    private TextToSpeech tts;
    private boolean ready = false;
    private boolean playText = true;
    private ICallBack callBack;
    /**
     * Increased before each use, so the ids run tts1, tts2 and onward.
     */
    private int utteranceId = 0;

    private TTSController(Context context) {
        // Keeping the application context means the singleton holds no activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized TTSController getInstance(Context context) {
        if (instance == null) {
            instance = new TTSController(context);
        }
        return instance;
    }

    /**
     * 创建语音引擎，已创建时不再创建
     */
    public void init() {
        // Returns once an engine object exists, even if its init reported failure.
        if (tts != null) {
            return;
        }
        tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                ready = status == TextToSpeech.SUCCESS;
                if (!ready) {
                    // On failure, text queued so far is discarded rather than kept.
                    waiting.clear();
                    return;
                }
                tts.setLanguage(Locale.CHINA);
                tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                    @Override
                    public void onStart(String id) {
                        // Each utterance reports 1 at start and 0 at done or error, so two queued
                        // texts give 1, 0, 1, 0.
                        report(1);
                    }

                    @Override
                    public void onDone(String id) {
                        report(0);
                    }

                    @Override
                    public void onError(String id) {
                        report(0);
                    }
                });
                // Plays in the order the text was requested, then empties the queue so nothing is
                // spoken twice.
                for (String text : waiting) {
                    speak(text);
                }
                waiting.clear();
            }
        });
    }

    public void setICallBack(ICallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * 是否播报（设置页的语音开关）
     */
    public boolean isPlayText() {
        return playText;
    }

    public void setPlayText(boolean playText) {
        this.playText = playText;
    }

    /**
     * 播报文字：关闭播报或文字为空时不播；引擎未就绪时先记下，就绪后再播
     */
    public void playText(String text) {
        // While switched off, text is dropped rather than queued for later.
        if (!playText || TextUtils.isEmpty(text)) {
            return;
        }
        if (tts == null) {
            init();
        }
        if (ready) {
            speak(text);
        } else {
            waiting.add(text);
        }
    }

    private void speak(String text) {
        // QUEUE_ADD appends behind anything still playing instead of cutting it off.
        tts.speak(text, TextToSpeech.QUEUE_ADD, null, "tts" + (++utteranceId));
    }

    private void report(final int code) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The callback is read when the post runs, so one set or cleared after posting
                // decides who hears the code.
                if (callBack != null) {
                    callBack.onCompleted(code);
                }
            }
        });
    }
}
