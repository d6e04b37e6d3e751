/*
 * Formats dates with SimpleDateFormat patterns, either for the current moment or for a given Date.
 * DATE_FROMAT names common patterns, and its toString returns the pattern string.
 */
package com.jh.h5game.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class TimeUtil {

    /**
     * 获取当前的时间格式化
     *
     * @param formater 日期格式
     * @return 当前时间格式化后的日期
     */
    public static String getCurrentTime(String formater) {
        return format(new Date(), formater);
    }

    /**
     * 用于格式化日期,如果日期为null,返回null
     *
     * @param date  待格式化日期
     * @param dateFromat 输出格式
     * @return 格式化后的日期
     */
    public static String format(Date date, String dateFromat) {
        // A new formatter is built on every call, so none is shared; the pattern is parsed before
        // the null check, so a bad pattern throws even when date is null.
        SimpleDateFormat formater = new SimpleDateFormat(dateFromat);
        if (date != null) {
            return formater.format(date);
        } else {
            return null;
        }
    }

    /**
     * 按给定格式返回当前时间.
     */
    public static String getDateAndFormat(String dateFromat) {
        Date date = new Date();
        Long time = date.getTime();// 当前时间
        SimpleDateFormat sdf = new SimpleDateFormat(dateFromat);
        // format(Object) takes the millisecond Long as a Number, which gives the same output as
        // getCurrentTime.
        return sdf.format(time);
    }

    /**
     * 以下是常用的日期格式
     */
    public enum DATE_FROMAT {

        FORMAT1("yyyy-MM-dd HH:mm:ss"),
        FORMAT2("yyyy-MM-dd HH:mm"),
        FORMAT3("yyyy-MM-dd"),
        FORMAT4("yyyy年MM月dd日"),
        FORMAT5("yyyyMMdd");
        private String format;

        DATE_FROMAT(String format) {
            this.format = format;
        }

        @Override
        public String toString() {
            // Returning the pattern lets a constant be passed as FORMAT1.toString() to the methods
            // above.
            return format;
        }
    }
}
