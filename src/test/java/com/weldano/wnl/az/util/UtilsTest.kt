/*
 * Pins down TimeUtils' day arithmetic, DisplayUtil's rounding at xxhdpi, WidgetCache's id lists
 * per type and the shape of DeviceUtils' pseudo id. The day checks switch the JVM default time
 * zone inside try and restore it in finally. Other tests read the same default.
 */
package com.weldano.wnl.az.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class UtilsTest {

    /**
     * Months are given as 1 to 12 and shifted for GregorianCalendar's zero-based months; the
     * default hour of 12 keeps a date far from midnight.
     */
    private fun day(year: Int, month: Int, date: Int, hour: Int = 12) = GregorianCalendar(year, month - 1, date, hour, 0)

    @Test
    fun timeUtilsFormatsAndComparesDays() {
        val wednesday = day(2026, 12, 16, 9)
        assertEquals("2026年12月16日 星期三", TimeUtils.getYYYYMMDD_EEE(wednesday.time))
        assertEquals("2026年12月20日 星期天", TimeUtils.getYYYYMMDD_EEE(day(2026, 12, 20).time))
        assertEquals("12-16", TimeUtils.formatTime(TimeUtils.DATE_FORMATMM_DD, wednesday.timeInMillis))
        // A pattern SimpleDateFormat rejects yields an empty string instead of an exception.
        assertEquals("", TimeUtils.getFormatString("not a pattern q", wednesday.time))

        assertTrue(TimeUtils.isSameDay(System.currentTimeMillis()))
        assertTrue(TimeUtils.isSameDay(day(2026, 12, 16, 0).timeInMillis, day(2026, 12, 16, 23).timeInMillis))
        assertFalse(TimeUtils.isSameDay(day(2026, 12, 16).timeInMillis, day(2025, 12, 16).timeInMillis))
        // Counts calendar days, not elapsed time: Dec 3 01:00 to Dec 10 23:00 is 6 days 22 hours,
        // yet gives 7.
        assertEquals(7, TimeUtils.offsetDays(day(2026, 12, 10, 23), day(2026, 12, 3, 1)))
        // 38 hours apart on consecutive dates gives 1.
        assertEquals(1L, TimeUtils.offsetDays(day(2026, 12, 17, 23).timeInMillis, day(2026, 12, 16, 9).timeInMillis))
        assertEquals(0, TimeUtils.offsetDays(Calendar.getInstance()))
        assertEquals(3, TimeUtils.offsetDays(Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 3) }))
        val zone = TimeZone.getDefault()
        try {
            // A morning clock (local 06:xx): tomorrow afternoon is one day ahead, yesterday one day back.
            TimeZone.setDefault(TimeZone.getTimeZone("GMT%+d".format(Math.floorMod(18 - Calendar.getInstance(TimeZone.getTimeZone("UTC"))[Calendar.HOUR_OF_DAY], 24) - 12)))
            assertEquals(1, TimeUtils.offsetDays(Calendar.getInstance().apply { timeInMillis += TimeUtils.ONE_DAY + 9 * TimeUtils.ONE_HOUR }))
            assertEquals(-1, TimeUtils.offsetDays(Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -1) }))
            // Daylight saving starts on 8 March 2026 in New York.
            TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
            // This week is 167 hours long, so whole days of elapsed milliseconds would give 6; the
            // expected 7 needs calendar day counting.
            assertEquals(7, TimeUtils.offsetDays(day(2026, 3, 12), day(2026, 3, 5)))
        } finally {
            TimeZone.setDefault(zone)
        }

        assertTrue(TimeUtils.isSameWeek(day(2026, 12, 14).timeInMillis, day(2026, 12, 16).timeInMillis))
        assertFalse(TimeUtils.isSameWeek(day(2026, 12, 16).timeInMillis, day(2025, 12, 17).timeInMillis))
        // The week of Wed 30 Dec 2026 ends on Sat 2 Jan (starting Sunday) or Sun 3 Jan (starting Monday).
        assertEquals(2, TimeUtils.getEndDayInWeek(day(2026, 12, 30), Calendar.SUNDAY))
        assertEquals(3, TimeUtils.getEndDayInWeek(day(2026, 12, 30), Calendar.MONDAY))
        assertEquals(Calendar.SATURDAY, TimeUtils.getEndDayOfWeekByFirstDay(Calendar.SUNDAY))
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    fun displayUtilConvertsWithRounding() {
        // xxhdpi has density 3: 10.5 dp is 31.5 px, rounded to 32, and 31 px is 10.33 dp, rounded
        // to 10.
        assertEquals(32, DisplayUtil.dp2px(10.5f))
        assertEquals(10, DisplayUtil.px2dp(31))
        assertTrue(DisplayUtil.getWindowWidth() > 0)
        assertTrue(DisplayUtil.getWindowHeight(org.robolectric.RuntimeEnvironment.getApplication()) > 0)
    }

    @Test
    fun widgetCacheKeepsIdsPerTypeWithoutDuplicates() {
        // A repeated id for one type is kept once, and an empty type stores nothing.
        WidgetCache.addInstallWidget("wz_hl_4x2", 3)
        WidgetCache.addInstallWidget("wz_hl_4x2", 5)
        WidgetCache.addInstallWidget("wz_hl_4x2", 3)
        WidgetCache.addInstallWidget("", 7)
        WidgetCache.addInstallWidget("wz_yiji_4x4", 9)
        assertEquals(listOf(3, 5), WidgetCache.getInstallWidgets("wz_hl_4x2"))
        assertEquals(emptyList<Int>(), WidgetCache.getInstallWidgets(""))

        // Removing -1 or an id never added changes nothing.
        WidgetCache.removeInstallWidgets("wz_hl_4x2", -1)
        WidgetCache.removeInstallWidgets("wz_hl_4x2", 8)
        assertEquals(listOf(3, 5), WidgetCache.getInstallWidgets("wz_hl_4x2"))
        WidgetCache.removeInstallWidgets("wz_hl_4x2", 3)
        assertEquals(listOf(5), WidgetCache.getInstallWidgets("wz_hl_4x2"))
        assertEquals(listOf(9), WidgetCache.getInstallWidgets("wz_yiji_4x4"))

        val work = java.util.UUID.randomUUID()
        WidgetCache.saveWorkId(5, work)
        assertEquals(work, WidgetCache.getWorkId(5))
        assertEquals(null, WidgetCache.getWorkId(-1))
    }

    @Test
    fun pseudoDeviceIdIsAStableMd5() {
        val id = DeviceUtils.getUniquePsuedoID()
        // 32 lowercase hex digits, the form of an MD5 digest, and the same value on every call.
        assertTrue(id.matches(Regex("[0-9a-f]{32}")))
        assertEquals(id, DeviceUtils.getUniquePsuedoID())
    }
}
