/*
 * Turns millisecond timestamps into display strings and parses API date strings back into
 * milliseconds. The three shared formatters use the device's default time zone. formatSmart
 * chooses among them by comparing the timestamp with local midnight, and parseIsoToTimestamp
 * builds a fresh formatter on each call so that it can switch that formatter to UTC.
 */
package com.quarezo.life.merchant.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日期格式化工具类
 */
public class DateUtils {

    private static final SimpleDateFormat FULL_FMT =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    private static final SimpleDateFormat SHORT_FMT =
            new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
    private static final SimpleDateFormat TIME_FMT =
            new SimpleDateFormat("HH:mm", Locale.CHINA);

    /**
     * 完整格式: "yyyy-MM-dd HH:mm:ss"
     */
    public static String formatFull(long timestamp) {
        return FULL_FMT.format(new Date(timestamp));
    }

    /**
     * 简短格式: "MM-dd HH:mm"
     */
    public static String formatShort(long timestamp) {
        return SHORT_FMT.format(new Date(timestamp));
    }

    /**
     * 仅时间: "HH:mm"
     */
    public static String formatTime(long timestamp) {
        return TIME_FMT.format(new Date(timestamp));
    }

    /**
     * 智能格式 (今天/昨天/月日):
     * - 今天: "今天 HH:mm"
     * - 昨天: "昨天 HH:mm"
     * - 更早: "MM-dd HH:mm"
     */
    public static String formatSmart(long timestamp) {
        long now = System.currentTimeMillis();
        // 按本地时区计算今天零点
        long offset = TimeZone.getDefault().getOffset(now);
        // Adding the zone offset moves now into local wall time, and the modulo gives the
        // milliseconds since local midnight; subtracting that yields midnight as an epoch value.
        // At UTC+8 and a local time of 10:00, the remainder is 36,000,000, so todayStart is now
        // minus ten hours.
        long todayStart = now - ((now + offset) % (24 * 60 * 60 * 1000));
        long yesterdayStart = todayStart - (24 * 60 * 60 * 1000);

        if (timestamp >= todayStart) {
            return "今天 " + formatTime(timestamp);
        } else if (timestamp >= yesterdayStart) {
            return "昨天 " + formatTime(timestamp);
        } else {
            return formatShort(timestamp);
        }
    }

    /**
     * 解析 API 返回的 ISO 日期字符串为毫秒时间戳
     * 输入: "yyyy-MM-ddTHH:mm:ss.000Z" 或 "yyyy-MM-ddTHH:mm:ssZ"
     * 解析失败或为空时返回当前时间
     */
    public static long parseIsoToTimestamp(String isoDate) {
        // Null, empty and unparseable input all return the current time instead of failing.
        if (isoDate == null || isoDate.isEmpty()) return System.currentTimeMillis();
        try {
            // 移除时区后缀和毫秒部分（带 Z 的按 UTC 解析）
            String cleaned = isoDate.replace("T", " ")
                    .replace("Z", "")
                    .replace(".000", "");
            // After cleaning, a length over 16 means seconds are present: yyyy-MM-dd HH:mm:ss is
            // 19 characters and yyyy-MM-dd HH:mm is 16.
            SimpleDateFormat fmt = cleaned.length() > 16
                    ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                    : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
            // UTC is applied only when the original string ends in Z; otherwise parsing uses the
            // device's time zone.
            if (isoDate.endsWith("Z")) fmt.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = fmt.parse(cleaned);
            return date != null ? date.getTime() : System.currentTimeMillis();
        } catch (Exception e) {
            return System.currentTimeMillis();
        }
    }
}
