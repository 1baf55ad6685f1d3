// Stand-in for com.czt.mp3recorder.basis.Log of the mp3recorder library (not served; the library
// is a microphone and MP3 encoder, a device): the one logging call the app makes, to android.util.Log.
package com.czt.mp3recorder.basis;

public class Log {
    private static final String TAG = "Mp3Recorder";

    public static void e(String msg) {
        android.util.Log.e(TAG, String.valueOf(msg));
    }
}
