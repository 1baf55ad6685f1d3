// Not an AMap SDK class: the setting the location stand-ins read (there is no GPS device on the JVM).
// Java system properties amap.lat, amap.lng, amap.city, amap.cityCode, amap.district, amap.adCode
// give the device's position and area; a missing or unparsable number falls back to the default.
package com.amap.api.location;

public final class LocationSetting {
    private LocationSetting() {
    }

    public static double latitude() {
        return number("amap.lat", 30.274);
    }

    public static double longitude() {
        return number("amap.lng", 120.155);
    }

    public static String city() {
        return System.getProperty("amap.city", "杭州市");
    }

    public static String cityCode() {
        return System.getProperty("amap.cityCode", "0571");
    }

    public static String district() {
        return System.getProperty("amap.district", "拱墅区");
    }

    public static String adCode() {
        return System.getProperty("amap.adCode", "330105");
    }

    private static double number(String key, double fallback) {
        String value = System.getProperty(key);
        if (value == null) {
            return fallback;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
