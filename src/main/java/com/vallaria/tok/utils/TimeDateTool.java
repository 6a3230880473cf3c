/*
 * Formats timestamps for list display and today's date as a compact string, using the device's
 * default time zone.
 */
package com.vallaria.tok.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/// 时间显示工具
public class TimeDateTool {

    /// "yyyy-MM-dd HH:mm:ss" 转为列表显示: 今天 "HH:mm", 昨天 "昨天 HH:mm", 今年 "MM-dd", 更早 "yyyy-MM-dd"; 无法解析时原样返回
    public static String SimpleChangeTime(String time) {
        Date date;
        try {
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
        } catch (ParseException e) {
            return time;
        }
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        Calendar now = Calendar.getInstance();
        // Year is checked first, so the DAY_OF_YEAR difference below only compares days within one
        // year; Dec 31 seen on Jan 1 falls into the yyyy-MM-dd branch rather than showing
        // yesterday.
        if (then.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
            return new SimpleDateFormat("yyyy-MM-dd").format(date);
        }
        int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
        if (days == 0) {
            return new SimpleDateFormat("HH:mm").format(date);
        } else if (days == 1) {
            return "昨天 " + new SimpleDateFormat("HH:mm").format(date);
        }
        // Any other in-year gap, including future dates that give a negative difference, shows
        // MM-dd.
        return new SimpleDateFormat("MM-dd").format(date);
    }

    /// 今天的日期 "yyyyMMdd"
    public static String GetNowDay() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }
}
