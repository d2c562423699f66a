/*
 * Formats timestamps and dates with SimpleDateFormat patterns, and compares or counts calendar
 * days, weeks and years through java.util.Calendar in the default time zone and locale. The
 * isSameDay overloads all lead to the two-calendar version, which compares year, month and day of
 * month, and isSameWeek adds a week-of-year check on top of isSameYear. The offsetDays overloads
 * differ: the Long versions divide raw millisecond gaps, while the Calendar versions work on whole
 * dates. Each call builds its own Calendar and formatter objects, so no state is shared between
 * calls.
 */
package com.weldano.wnl.az.util

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

object TimeUtils {
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, so Sunday (1) maps to the first entry.
     */
    private val DAY_OF_WEEK = arrayOf("星期天", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六")
    /**
     * 秒
     */
    const val SECOND: Long = 1

    /**
     * 分
     */
    const val MINUTE = 60 * SECOND

    /**
     * 时
     */
    const val HOUR = 60 * MINUTE

    /**
     * 天
     */
    const val DAY = 24 * HOUR

    /**
     * Counts milliseconds, unlike SECOND through DAY above, which count seconds: ONE_DAY is
     * 86,400,000 while DAY is 86,400.
     */
    const val ONE_HOUR: Long = 1000 * 60 * 60

    const val ONE_DAY = 24 * ONE_HOUR
    const val DATE_FORMAT_YYYY_MM_DD = "yyyy-MM-dd"
    const val DATE_FORMAT_ALL = "yyyy-MM-dd HH:mm"
    const val DATE_FORMAT_ALL_2 = "yyyy-MM-dd HH:mm:ss"
    const val DATE_FORMATMM_DD = "MM-dd"
    const val DATE_FORMAT_Y = "yyyy年"
    const val DATE_FORMAT_Y_M = "yyyy年MM月"
    const val DATE_FORMAT_Y_M2 = "yyyy-MM"
    const val DATE_FORMAT_YYYY_MM = "yyyy.MM"
    const val DATE_FORMAT_Y_M_D = "yyyy年MM月dd日"
    const val DATE_FORMAT_M_D = "yyyy年MM月dd日"
    const val DATE_FORMAT_M_D_H_M = "MM月dd日 HH:mm"
    const val DATE_FORMAT_Y_M_D_H = "yyyy年MM月dd日 HH"
    const val DATE_FORMAT_Y_M_D_H_M = "yyyy年MM月dd日 HH:mm"
    const val DATE_FORMAT_H_M = "HH:mm"
    const val DATE_FORMAT_Y_M_D_H_M_S = "yyyy年MM月dd日 HH:mm:ss"

    /**
     * A bad pattern throws to the caller here, unlike getFormatString, which catches the exception
     * and returns an empty string.
     */
    fun formatTime(pattern: String?, timestamp: Long): String {
        val sdf = SimpleDateFormat(pattern)
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = timestamp
        return sdf.format(calendar.time)
    }

    /**
     * 返回指定日期所在周的最后一天是该月的哪一天
     */
    fun getEndDayInWeek(thatDayInWeek: Calendar, firstDay: Int): Int {
        val theCal = Calendar.getInstance()
        theCal.timeInMillis = thatDayInWeek.timeInMillis
        theCal.firstDayOfWeek = firstDay
        theCal[Calendar.HOUR_OF_DAY] = 23
        theCal[Calendar.MINUTE] = 59
        theCal[Calendar.SECOND] = 59
        // Moves to the last day of the week that firstDay defines. With firstDay MONDAY (2) this
        // sets SUNDAY (1), and when that week runs into the next month the returned day of month
        // can be smaller than the input's.
        theCal[Calendar.DAY_OF_WEEK] = getEndDayOfWeekByFirstDay(firstDay)
        return theCal[Calendar.DAY_OF_MONTH]
    }

    fun getFormatString(pattern: String?, date: Date): String {
        var formatStr = ""
        try {
            formatStr = SimpleDateFormat(pattern).format(date)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return formatStr
    }

    /**
     * Appends the weekday name; a Wednesday has DAY_OF_WEEK 4 and picks index 3.
     */
    fun getYYYYMMDD_EEE(d: Date): String {
        val formatStr = getFormatString(DATE_FORMAT_Y_M_D, d)
        val c = Calendar.getInstance()
        c.time = d
        val day = c[Calendar.DAY_OF_WEEK]
        return formatStr + " " + DAY_OF_WEEK[day - 1]
    }

    fun isSameDay(timestamp: Long): Boolean {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = timestamp
        return isSameDay(calendar)
    }

    fun isSameDay(calendar: Calendar): Boolean {
        val currentCalendar = Calendar.getInstance()
        return isSameDay(calendar, currentCalendar)
    }


    fun isSameDay(timestamp1: Long, timestamp2: Long): Boolean {
        val calendar1 = Calendar.getInstance()
        calendar1.clear()
        calendar1.timeInMillis = timestamp1
        val calendar2 = Calendar.getInstance()
        calendar2.clear()
        calendar2.timeInMillis = timestamp2
        return isSameDay(calendar1, calendar2)
    }

    /**
     * Fields are read in each calendar's own time zone, so calendars in different zones can
     * disagree for the same instant.
     */
    fun isSameDay(now: Calendar, last: Calendar): Boolean {
        return now[Calendar.YEAR] == last[Calendar.YEAR] && now[Calendar.MONTH] == last[Calendar.MONTH] && now[Calendar.DAY_OF_MONTH] == last[Calendar.DAY_OF_MONTH]
    }

    /**
     * Integer division truncates toward zero: 36 hours ahead gives 1, 36 hours behind gives -1,
     * and anything under 24 hours either way gives 0.
     */
    fun offsetDays(timestamp: Long): Long {
        return (timestamp - System.currentTimeMillis()) / 1000 / DAY
    }

    fun offsetDays(timestamp1: Long, timestamp2: Long): Long {
        return (timestamp1 - timestamp2) / 1000 / DAY
    }

    /**
     * Rebuilds each date at local midnight, then rounds the millisecond gap to whole days, so a
     * 23-hour or 25-hour day still counts as one; the result is positive when c1 is later.
     */
    fun offsetDays(c1: Calendar, c2: Calendar): Int {
        val calendar1 = Calendar.getInstance()
        calendar1.clear()
        calendar1[c1[Calendar.YEAR], c1[Calendar.MONTH]] = c1[Calendar.DATE]
        val calendar2 = Calendar.getInstance()
        calendar2.clear()
        calendar2[c2[Calendar.YEAR], c2[Calendar.MONTH]] = c2[Calendar.DATE]
        val diff = BigDecimal.valueOf(calendar1.timeInMillis).subtract(BigDecimal.valueOf(calendar2.timeInMillis))
        return diff.divide(BigDecimal.valueOf(ONE_DAY), 0, BigDecimal.ROUND_HALF_UP).toInt()
    }

    /**
     * Changes nextTime itself by zeroing its time of day, then steps one day at a time from the
     * earlier date to the later one. A date two days ahead gives 2, yesterday gives -1 and today
     * gives 0.
     */
    fun offsetDays(nextTime: Calendar): Int {
        var iPlus = 0
        nextTime[Calendar.HOUR_OF_DAY] = 0
        nextTime[Calendar.MINUTE] = 0
        nextTime[Calendar.SECOND] = 0
        nextTime[Calendar.MILLISECOND] = 0
        val nowCalendar = Calendar.getInstance()
        // Today's midnight, so that the steps below count whole dates.
        var now = (nowCalendar.clone() as Calendar).apply { set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0) }.time
        var end = nextTime.time
        if (isSameDay(nowCalendar, nextTime)) {
            return 0
        }
        if (end.before(now)) {
            while (end.before(now)) {
                val theCal = Calendar.getInstance()
                theCal.time = end
                theCal.add(Calendar.DAY_OF_MONTH, 1)
                end = theCal.time
                iPlus--
            }
            return iPlus
        }
        while (now.before(end)) {
            val theCal = Calendar.getInstance()
            theCal.time = now
            theCal.add(Calendar.DAY_OF_MONTH, 1)
            now = theCal.time
            iPlus++
        }
        return iPlus
    }

    fun isSameWeek(timestamp1: Long, timestamp2: Long): Boolean {
        val calendar1 = Calendar.getInstance()
        calendar1.timeInMillis = timestamp1
        val calendar2 = Calendar.getInstance()
        calendar2.timeInMillis = timestamp2
        return isSameYear(calendar1, calendar2) && calendar1[Calendar.WEEK_OF_YEAR] == calendar2[Calendar.WEEK_OF_YEAR]
    }

    fun isSameYear(c1: Calendar, c2: Calendar): Boolean {
        return c1[Calendar.YEAR] == c2[Calendar.YEAR]
    }

    fun getEndDayOfWeekByFirstDay(firstDay: Int): Int {
        // Returns the day before firstDay in Calendar numbering, wrapping SUNDAY (1) around to
        // SATURDAY (7).
        return if (firstDay - 1 == 0) 7 else firstDay - 1
    }
}
