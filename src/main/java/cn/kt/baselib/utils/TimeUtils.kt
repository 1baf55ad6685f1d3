/*
 * Extension functions that turn millisecond timestamps into display strings and parse strings back
 * into timestamps, using SimpleDateFormat and Calendar in the device's default time zone. toTime
 * is the base formatter. The relative helpers (todayTimeOrDate, timeDay, showTime) decide "same
 * day" by comparing both instants formatted as "yyyy-MM-dd" strings. The parsers return 0 or the
 * current Date on failure instead of throwing; getCalendar is the exception. Each call builds its
 * own formatter and Calendar, so no state is shared between calls.
 */
package cn.kt.baselib.utils

import android.content.Context
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * interval falls back to this full timestamp for gaps of three days or more.
 */
fun Long.toDefaultTime(): String {
    val f = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
    return f.format(Date(this))
}

/**
 * 把 ms 时间按指定的格式转换为指定字符串
 */
fun Long.toTime(format: String = "yyyy-MM-dd HH:mm"): String {
    val f = SimpleDateFormat(format, Locale.CHINA)
    return f.format(Date(this))
}

/**
 * 时间间隔
 * @receiver 时间点的 ms
 * @param [nowTime] 在这个时间点之后的时间间隔
 */
fun Long.interval(nowTime: Long = System.currentTimeMillis()): String {
    val d = Date(this)
    val n = Date(nowTime)
    val delay = n.time - d.time

    // 计算天、时、分的基础数值
    val secondsOfHour = 3600L
    val secondsOfDay = 24L * secondsOfHour
    val secondsOfTwoDay = 2L * secondsOfDay
    val secondsOfThreeDay = 3L * secondsOfDay

    val delaySeconds = delay / 1000
    // The gap is cut down to whole seconds before these checks, so 125000 ms gives 125 s and
    // "2分前". Exactly 60 s still gives "60秒前", and 61 s gives "1分前". A receiver in the future makes
    // the delay negative, and that lands in "刚刚". Days here are elapsed 24-hour spans, not
    // calendar days.
    return when {
        delaySeconds < 10 -> "刚刚"
        delaySeconds <= 60 -> "${delaySeconds}秒前"
        delaySeconds < secondsOfHour -> "${delaySeconds / 60}分前"
        delaySeconds < secondsOfDay -> "${delaySeconds / 60 / 60}小时前"
        delaySeconds < secondsOfTwoDay -> "一天前"
        delaySeconds < secondsOfThreeDay -> "两天前"
        else -> toDefaultTime()
    }
}

/**
 * 时间间隔(返回相差天数)
 * @receiver 时间点的 ms
 * @param [nowTime] 在这个时间点之后的时间间隔
 */
fun Long.intervalTime(nowTime: Long = System.currentTimeMillis()): Int {
    // Both instants are cut to local midnight, so the result counts calendar-day boundaries: 23:59
    // yesterday against 00:01 today gives 1. A receiver after nowTime is clamped to 0.
    val c1 = Calendar.getInstance()
    c1.timeInMillis = this
    c1[Calendar.HOUR_OF_DAY] = 0
    c1[Calendar.MINUTE] = 0
    c1[Calendar.SECOND] = 0
    c1[Calendar.MILLISECOND] = 0
    val time1 = c1.timeInMillis

    val c2 = Calendar.getInstance()
    c2.timeInMillis = nowTime
    c2[Calendar.HOUR_OF_DAY] = 0
    c2[Calendar.MINUTE] = 0
    c2[Calendar.SECOND] = 0
    c2[Calendar.MILLISECOND] = 0
    val time2 = c2.timeInMillis

    val delay = time2 - time1
    return maxOf((delay / 1000) / 60 / 60 / 24, 0).toInt()
}

fun Long.intervalMMSS(nowTime: Long): String {
    val d = Date(this)
    val n = Date(nowTime)
    val delay = n.time - d.time
    // The result is negative when nowTime is earlier than the receiver.
    return delay.intervalMMSS()
}

fun Long.intervalHHMMSS(nowTime: Long): String {
    val d = Date(this)
    val n = Date(nowTime)
    val delay = n.time - d.time
    return delay.intervalHHMMSS()
}

fun Long.intervalHHMMSS(): String {
    // 计算天、时、分的基础数值
    val secondsOfHour = 3600L
    val secondsOfDay = 24L * secondsOfHour

    val delaySeconds = this / 1000

    // Hours are not wrapped at 24, so the last two branches print the same thing. For example,
    // 90061 s gives "25:01:01".
    return when {
        delaySeconds < 60 -> String.format(Locale.CHINA, "00:00:%02d", delaySeconds)
        delaySeconds < secondsOfHour -> String.format(Locale.CHINA, "00:%02d:%02d", delaySeconds / 60, delaySeconds % 60)
        delaySeconds < secondsOfDay -> String.format(Locale.CHINA, "%02d:%02d:%02d", delaySeconds / 60 / 60, (delaySeconds / 60) % 60, delaySeconds % 60)
        else -> String.format(Locale.CHINA, "%02d:%02d:%02d", delaySeconds / 60 / 60, (delaySeconds / 60) % 60, delaySeconds % 60)
    }
}
fun Long.intervalMMSS(): String {
    // 计算天、时、分的基础数值
    val secondsOfHour = 3600L
    val secondsOfDay = 24L * secondsOfHour
    val secondsOfTwoDay = 2L * secondsOfDay
    val secondsOfThreeDay = 3L * secondsOfDay

    val delaySeconds = this / 1000

    // Under an hour this gives minutes:seconds, for example 754 s gives "12:34". Longer spans
    // become coarse labels in whole hours or days.
    return when {
        delaySeconds < 60 -> String.format(Locale.CHINA, "00:%02d", delaySeconds)
        delaySeconds < secondsOfHour -> String.format(Locale.CHINA, "%02d:%02d", delaySeconds / 60, delaySeconds % 60)
        delaySeconds < secondsOfDay -> "${delaySeconds / 60 / 60}小时"
        delaySeconds < secondsOfTwoDay -> "一天"
        delaySeconds < secondsOfThreeDay -> "两天"
        else -> "超过两天"
    }
}

/**
 * 时间戳转换成星期
 *
 * @param pre 开头，默认（周），(周/日)
 *
 */
fun Long.toWeek(pre: String = "周"): String {
    val cd = Calendar.getInstance()
    cd.time = Date(this)
    // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and pre is put in front of the day, so
    // "周" gives "周日".
    val week = when (cd[Calendar.DAY_OF_WEEK]) {
        1 -> String.format("%s日", pre)
        2 -> String.format("%s一", pre)
        3 -> String.format("%s二", pre)
        4 -> String.format("%s三", pre)
        5 -> String.format("%s四", pre)
        6 -> String.format("%s五", pre)
        7 -> String.format("%s六", pre)
        else -> ""
    }
    return week
}

/**
 * 解析时间为Long格式
 *
 * @receiver 需要解析的时间
 * @param [format] 解析需要的转换的规则（也就是需要的时间格式：'time'转换为'format'格式）
 */
fun String?.parserTime(format: String = "yyyy-MM-dd HH:mm:ss"): Long {
    // A null or empty receiver returns 0, and so does a parse failure after its stack trace is
    // printed. Callers therefore cannot tell a failure from the epoch. An empty format falls back
    // to the default pattern.
    if (this.isNullOrEmpty()) return 0
    val f = SimpleDateFormat(format.ifEmpty { "yyyy-MM-dd HH:mm:ss" }, Locale.CHINA)
    return try {
        f.parse(this).time
    } catch (e: Exception) {
        e.printStackTrace()
        0
    }
}


/**
 * 解析时间为java.util.Date
 *
 * @receiver 需要解析的时间
 * @param [format] 解析需要的转换的规则（也就是需要的时间格式：'time'转换为'format'格式）
 */
fun String?.parserDate(format: String = "yyyy-MM-dd HH:mm:ss"): Date {
    // Only null returns the current time directly. An empty string reaches parse, fails there, and
    // also yields the current Date.
    if (this == null) return Date()
    val f = SimpleDateFormat(format.ifEmpty { "yyyy-MM-dd HH:mm:ss" }, Locale.CHINA)
    return try {
        f.parse(this)
    } catch (e: Exception) {
        e.printStackTrace()
        Date()
    }
}

/**
 * 获取相对天
 */
fun Long.timeDay(nowTime: Long = System.currentTimeMillis()): String {
    val c = Calendar.getInstance()
    c.timeInMillis = nowTime
    val nowDay = c[Calendar.DAY_OF_MONTH]
    // This relies on Calendar's lenient default to roll into the next month, for example day 31
    // becomes the 1st of the following month. The receiver's time of day is ignored because only
    // date strings are compared.
    c[Calendar.DAY_OF_MONTH] = nowDay + 1
    val nextDay = c.timeInMillis
    c.add(Calendar.DAY_OF_MONTH, 1)
    val next2Day = c.timeInMillis
    return when (this.toTime("yyyy-MM-dd")) {
        nowTime.toTime("yyyy-MM-dd") -> "今天"
        nextDay.toTime("yyyy-MM-dd") -> "明天"
        next2Day.toTime("yyyy-MM-dd") -> "后天"
        else -> ""
    }
}

/**
 * 自动显示日期
 *
 * 当日期在今天，显示时间[HH:mm]
 * 其余日期，显示年月日时间[yyyy-MM-dd HH:mm]
 */
fun Long.todayTimeOrDate(nowTime: Long = System.currentTimeMillis()): String {
    val str = if (this.toTime("yyyy-MM-dd") == nowTime.toTime("yyyy-MM-dd")) {
        this.toTime("HH:mm")
    } else {
        this.toTime("yyyy-MM-dd HH:mm")
    }

    return str
}

/**
 * 今天的日期显示时间[HH:mm]，否则原样显示
 *
 * @receiver 需要显示的时间
 * @param [nowTime] 现在时间
 * @param [format] 解析 'time' 所用的格式
 */
fun String?.showTime(nowTime: Long = System.currentTimeMillis(), format: String = "yyyy-MM-dd HH:mm:ss"): String {
    if (this == null) return ""
    val today = nowTime.toTime("yyyy-MM-dd")
    // This works only when the receiver starts with a "yyyy-MM-dd" date. If parsing fails,
    // parserTime returns 0, and the epoch's local HH:mm is shown instead.
    val t = if (this.startsWith(today)) {
        this.parserTime(format).toTime("HH:mm")
    } else {
        this
    }
    return t
}


fun  Context.getDate():String?{
    val sdf= SimpleDateFormat ("yyyy-MM-dd HH:mm", Locale.CHINA)
    val nowDate =  Date()
    return sdf.format(nowDate)
}
fun Context.getDateNextYear(amount: Int? = 3):String?{
    val sdf= SimpleDateFormat ("yyyy-MM-dd HH:mm", Locale.CHINA)
    val nowDate =  Date()
    val calendar = Calendar.getInstance()
    // A null amount keeps the current time; the default adds three years.
    if (amount != null) {
        calendar.add(Calendar.YEAR,amount)
    }

    val time = calendar.time
    return sdf.format(time)
}

/**
 * 默认获取本月年月
 */
fun Any.getYearMonth(amount: Int? = null): String?{
    var sdf= SimpleDateFormat ("yyyyMM")
    val calendar = Calendar.getInstance()
    // A positive amount moves forward in months and a negative one moves back; the output looks
    // like "yyyyMM".
    if (amount != null && amount!=0) {
        calendar.add(Calendar.MONTH,amount)
    }

    val time = calendar.time
    return sdf.format(time)
}

/**
 * 毫秒时间转时间
 */
 fun Any.getYearTime(data:Long? =System.currentTimeMillis()): String?{
    var sdf= SimpleDateFormat ("HH:mm")
     // A null argument falls back to the current time.
     return sdf.format(Date(data?: System.currentTimeMillis()))
}

fun String.getCalendar():Calendar{
    val sdf= SimpleDateFormat ("yyyyMMdd")
    // Unlike parserTime, a string that does not match "yyyyMMdd" throws a ParseException here.
    val data = sdf.parse(this)
    val calendar: Calendar = Calendar.getInstance()
    calendar.time = data
    return calendar
}

/**
 * @receiver 上下文可忽略
 * @param [num] 月份差    -1上月
 * @return [Calendar] 偏移后的日历
 */
fun Any.getThisData(num: Int = 0): Calendar {
    val ca = Calendar.getInstance()
    // Adding months clamps the day to the target month's length, for example the 31st minus one
    // month lands on the last day of the shorter month.
    ca.add(Calendar.MONTH, num)
    return ca
}

/**
 * @return [Int] 月份 从1开始
 */
fun Calendar.getMonth(): Int {
    return this.get(Calendar.MONTH)+1
}

/**
 * @receiver 上下文可忽略
 * @param [year] 年
 * @param [month] 月份从1开始
 * @return [Int] 最后一天
 */
fun Any.getMonthLastDay(year: Int, month: Int): Int {
    val a = Calendar.getInstance()
    a[Calendar.YEAR] = year
    a[Calendar.MONTH] = month - 1 //注意,Calendar对象默认一月为0
    a[Calendar.DATE] = 1 //设置为1号,当前日期既为本月第一天
    // roll wraps within the month without changing MONTH, so stepping back from day 1 lands on the
    // last day. A leap-year February gives 29.
    a.roll(Calendar.DATE, -1) //滚动到本月最后一天
    return a[Calendar.DATE]
}
