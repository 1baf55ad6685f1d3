// Stand-in for Alipay's OpenAuthTask (com.alipay.sdk, not served, and it hands the user to the
// Alipay app to sign in, which cannot run here): it answers as the user's choice in that sign-in
// would. The choice is set by a test or a person (userAgrees, or -Dalipay.auth=agree); agreeing
// gives a made-up auth_code, never a real authorisation; backing out gives no bundle.
package com.alipay.sdk.app;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.UUID;

public class OpenAuthTask {

    public static final int OK = 9000;
    public static final int Duplex = 5000;
    public static final int NOT_INSTALLED = 4001;
    public static final int SYS_ERR = 4000;
    /** This stand-in's answer when the user backs out of the sign-in. */
    public static final int CANCEL = 6001;

    public enum BizType { Invoice, AccountAuth, Deduct }

    public interface Callback {
        void onResult(int resultCode, String memo, Bundle bundle);
    }

    /** What the user does in the sign-in: true agrees, false backs out. */
    public static volatile boolean userAgrees = "agree".equals(System.getProperty("alipay.auth"));

    private final Activity activity;

    public OpenAuthTask(Activity activity) {
        this.activity = activity;
    }

    /** Opens the sign-in; the answer comes back on the main thread, as it does on return from Alipay. */
    public void execute(String scheme, BizType bizType, Map<String, String> params, final Callback callback, boolean isShowLoading) {
        final boolean agrees = userAgrees;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (agrees) {
                    Bundle bundle = new Bundle();
                    bundle.putString("auth_code", "standin-" + UUID.randomUUID().toString().replace("-", ""));
                    callback.onResult(OK, "授权成功", bundle);
                } else {
                    callback.onResult(CANCEL, "用户取消", null);
                }
            }
        });
    }
}
