/*
 * Formats a millisecond timestamp with SimpleDateFormat in the device's default time zone and
 * Chinese locale, and falls back to a fixed pattern when pattern is null or empty.
 */
package cn.velviren.amaplib.locationUtils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 定位相关工具
 */
public class LoactionUtils {

    /**
     * 把定位时间（毫秒）按 pattern 格式化，pattern 为空时用 yyyy-MM-dd HH:mm:ss
     */
    public static String formatUTC(long time, String pattern) {
        if (TextUtils.isEmpty(pattern)) {
            pattern = "yyyy-MM-dd HH:mm:ss";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }
}
