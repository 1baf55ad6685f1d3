/*
 * Shows info as a short toast, built from the application context of the context passed in.
 */
package cn.velviren.amaplib.mapViewUtlis.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示
 */
public class ToastUtil {

    public static void show(Context context, String info) {
        Toast.makeText(context.getApplicationContext(), info, Toast.LENGTH_SHORT).show();
    }
}
