/*
 * Builds short Chinese display strings for a distance in meters and a duration in seconds, and
 * clamps negative input to zero.
 */
package cn.velviren.amaplib.mapViewUtlis.util;

import java.util.Locale;

/**
 * 距离、时间的显示文字
 */
public class AMapUtil {

    /**
     * 距离：1000 米以上按公里显示一位小数（12345 -> 12.3公里），以下按米（850 -> 850米）
     */
    public static String getFriendlyLength(int lenMeter) {
        if (lenMeter >= 1000) {
            // Float division formatted to one decimal, so 1049 gives 1.0公里.
            return String.format(Locale.CHINA, "%.1f公里", lenMeter / 1000f);
        }
        return Math.max(lenMeter, 0) + "米";
    }

    /**
     * 时间：一小时以上为 “x小时y分钟”，一分钟以上为 “y分钟”，不足一分钟为 “x秒”
     */
    public static String getFriendlyTime(int second) {
        int s = Math.max(second, 0);
        int hour = s / 3600;
        // The leftover seconds are dropped once a minute is reached: 3725 gives hour 1 and minute
        // 2, so 1小时2分钟.
        int minute = s % 3600 / 60;
        if (hour > 0) {
            return hour + "小时" + minute + "分钟";
        }
        if (minute > 0) {
            return minute + "分钟";
        }
        return s + "秒";
    }
}
