/*
 * Writes reminders into the system calendar through the CalendarContract content provider. Every
 * event goes into one calendar identified by a fixed account name and type.
 * checkAndAddCalendarAccount looks that calendar up and creates it on first use. addCalendarEvent
 * inserts an event and then one alert reminder for it, and deleteCalendarEvent removes that
 * calendar's events by exact title. Callers need the calendar read and write permissions granted.
 */
package com.weldano.wnl.az.util

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.provider.CalendarContract
import java.util.TimeZone

/**
 * 日历工具类
 */
object CalendarUtil {
    /**
     * 日历地址
     */
    private const val CALENDER_URL = "content://com.android.calendar/calendars"

    /**
     * 日历事件地址
     */
    private const val CALENDER_EVENT_URL = "content://com.android.calendar/events"

    /**
     * 日历提醒地址
     */
    private const val CALENDER_REMINDER_URL = "content://com.android.calendar/reminders"

    /**
     * 名称
     */
    private const val CALENDARS_NAME = "daycal"

    /**
     * 账号名称
     */
    private const val CALENDARS_ACCOUNT_NAME = "daycal"

    /**
     * 账号类型
     */
    private const val CALENDARS_ACCOUNT_TYPE = "com.example.daycal"

    /**
     * 显示名称
     */
    private const val CALENDARS_DISPLAY_NAME = "示例日历"
    /**
     * 检查日历账户，是否存在日历账户，存在则取，不存在添加
     */
    fun checkAndAddCalendarAccount(context: Context): Int {
        val oldId = checkCalendarAccount(context)
        return if (oldId >= 0) {
            oldId
        } else {
            // After a successful insert the table is queried again, and that call returns the
            // added calendar's id.
            val addId = addCalendarAccount(context)
            if (addId >= 0) {
                checkCalendarAccount(context)
            } else {
                -1
            }
        }
    }

    /**
     * 检查是否存在日历账户
     */
    private fun checkCalendarAccount(context: Context): Int {
        // Only the calendar added here (by its account name and type) counts.
        val cursor = context.contentResolver.query(Uri.parse(CALENDER_URL), null,
            "${CalendarContract.Calendars.ACCOUNT_NAME} = ? AND ${CalendarContract.Calendars.ACCOUNT_TYPE} = ?",
            arrayOf(CALENDARS_ACCOUNT_NAME, CALENDARS_ACCOUNT_TYPE), null)
            ?: return -1
        // A null cursor has already returned -1 above; the finally block closes the cursor on
        // every path, including the early return inside try.
        return try {
            val count = cursor.count
            if (count > 0) {
                //存在现有账户，取第一个账户的Id返回
                cursor.moveToFirst()
                return cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID))
            }
            -1
        } finally {
            cursor.close()
        }
    }

    /**
     * 添加日历账户，账户创建成功则返回账户Id，否则返回-1
     */
    private fun addCalendarAccount(context: Context): Long {
        val timeZone = TimeZone.getDefault()
        val value = ContentValues().apply {
            put(CalendarContract.Calendars.NAME, CALENDARS_NAME)
            put(CalendarContract.Calendars.ACCOUNT_NAME, CALENDARS_ACCOUNT_NAME)
            put(CalendarContract.Calendars.ACCOUNT_TYPE, CALENDARS_ACCOUNT_TYPE)
            put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CALENDARS_DISPLAY_NAME)
            put(CalendarContract.Calendars.VISIBLE, 1)
            put(CalendarContract.Calendars.CALENDAR_COLOR, Color.RED)
            // CAL_ACCESS_OWNER gives this calendar full access.
            put(
                CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL,
                CalendarContract.CalendarEntity.CAL_ACCESS_OWNER
            )
            put(CalendarContract.Calendars.SYNC_EVENTS, 1)
            put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.id)
            put(CalendarContract.Calendars.OWNER_ACCOUNT, CALENDARS_ACCOUNT_NAME)
            put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0)
        }

        // The provider accepts inserts into the calendars table only from a sync adapter, so the
        // URI carries CALLER_IS_SYNCADAPTER together with an account name and type.
        val calendarUri = Uri.parse(CALENDER_URL).buildUpon().apply {
            appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
            appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, CALENDARS_ACCOUNT_NAME)
            appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
        }.build()

        // A null insert result means no row was created and maps to -1; otherwise the id is parsed
        // from the last path segment of the returned URI.
        val result = context.contentResolver.insert(calendarUri, value) ?: return -1
        return ContentUris.parseId(result)

    }

    /**
     * 向日历添加一个日程
     *
     * @param context            上下文
     * @param title              日程标题
     * @param description        日程描述
     * @param dateTimeStart      日程开始时间，13位时间戳
     * @param dateTimeEnd        日程结束时间，13位时间戳
     * @param remindMinutesFirst 日程提前提醒时间
     * @param repeated           是否循环
     * @param repeatType         循环规则（0：日循环；1：周循环；2：月循环；3：年循环）
     */
    fun addCalendarEvent(
        context: Context?,
        title: String?,
        description: String?,
        dateTimeStart: Long,
        dateTimeEnd: Long,
        remindMinutesFirst: Int,
        repeated: Boolean,
        repeatType: Int
    ) {
        context ?: return

        //获取日历账户，有账户则使用，无账户则添加
        val calendarId = checkAndAddCalendarAccount(context)
        // A negative id covers both a failed insert and a created calendar that the follow-up
        // query could not find.
        if (calendarId < 0) {
            //添加日历账户失败直接返回
            return
        }

        val event = ContentValues()
        event.put(CalendarContract.Events.TITLE, title)
        event.put(CalendarContract.Events.DESCRIPTION, description)
        event.put(CalendarContract.Events.CALENDAR_ID, calendarId)
        event.put(CalendarContract.Events.DTSTART, dateTimeStart)
        event.put(CalendarContract.Events.DTEND, dateTimeEnd)
        event.put(CalendarContract.Events.HAS_ALARM, 1)
        // The provider requires EVENT_TIMEZONE when an event is inserted; the device's default
        // zone is used.
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)

        // Example: repeated with repeatType 2 stores FREQ=MONTHLY;INTERVAL=1;COUNT=10, a monthly
        // event that ends after ten occurrences.
        if (repeated) {
            event.put(CalendarContract.Events.RRULE, getRepeatRule(repeatType))
        }

        // If the event insert returns null, no reminder is written; otherwise the new event's id
        // links the reminder row below.
        val newEvent = context.contentResolver.insert(Uri.parse(CALENDER_EVENT_URL), event) ?: return
        val eventId = ContentUris.parseId(newEvent)

        val values = ContentValues()
        //添加事件的id
        values.put(CalendarContract.Reminders.EVENT_ID, eventId)
        //设置提前多少分钟提醒事件
        values.put(CalendarContract.Reminders.MINUTES, remindMinutesFirst)
        // METHOD_ALERT asks for an on-screen alert; for example, MINUTES 15 fires 15 minutes
        // before DTSTART. One reminder row is added per event.
        values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
        context.contentResolver.insert(Uri.parse(CALENDER_REMINDER_URL), values)

    }

    /**
     * 删除一个日程
     *
     * @param context Context
     * @param title   日程标题
     */
    fun deleteCalendarEvent(context: Context?, title: String) {
        context ?: return

        // Scans the events of the calendar added here and deletes every one whose title matches
        // exactly.
        val cursor = context.contentResolver.query(Uri.parse(CALENDER_EVENT_URL), null,
            "${CalendarContract.Events.CALENDAR_ID} = ?", arrayOf(checkCalendarAccount(context).toString()), null) ?: return
        try {
            if (cursor.count > 0) {
                cursor.moveToFirst()
                while (!cursor.isAfterLast) {
                    val eventTitle = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.TITLE))
                    // A blank title never matches, so an empty or whitespace-only title deletes
                    // nothing.
                    if (title.isNotBlank() && title == eventTitle) {
                        val eventId = cursor.getInt(cursor.getColumnIndex(CalendarContract.Events._ID))
                        // Each match is deleted through the events URI with its id appended, for
                        // example /42 for id 42.
                        val deleteUri = ContentUris.withAppendedId(Uri.parse(CALENDER_EVENT_URL), eventId.toLong())
                        val rows = context.contentResolver.delete(deleteUri, null, null)
                        // On -1 the scan stops at once and later matching events are left in
                        // place; the finally block still closes the cursor.
                        if (rows == -1) {
                            //返回-1时删除事件失败
                            return
                        }
                    }
                    cursor.moveToNext()

                }

            }
        } finally {
            cursor.close()
        }
    }

    /**
     * 获取事件的循环规则
     *
     * @param repeatType 重复规则（0：日重复；1：周重复；2：月重复；3：年重复）
     * @return String
     */
    private fun getRepeatRule(repeatType: Int): String {
        val rrule = StringBuilder()
        // A repeatType outside 0..3 appends nothing.
        when (repeatType) {
            // Each rule repeats every single period and stops after ten occurrences.
            0 -> rrule.append("FREQ=DAILY;INTERVAL=1;COUNT=10")
            1 -> rrule.append("FREQ=WEEKLY;INTERVAL=1;COUNT=10")
            2 -> rrule.append("FREQ=MONTHLY;INTERVAL=1;COUNT=10")
            3 -> rrule.append("FREQ=YEARLY;INTERVAL=1;COUNT=10")
        }
        return rrule.toString()
    }
}
