/*
 * Drives the remind channel's native handlers through DartSide against Robolectric's
 * CalendarProvider registered under the calendar authority. addToCalendar must ask for calendar
 * permissions, add a calendar of its own, and write events with start, end, time zone, repeat rule
 * and reminder, while deleteCalendarEvent removes only that calendar's events. openFloatGuide must
 * start the guide and the overlay settings, openAppSetting must fall back to app details, and
 * openRemindService must start the service only while notifications are allowed.
 */
package com.weldano.wnl.az.plugins

import android.Manifest
import android.content.ContentUris
import android.content.ContentValues
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.android.providers.calendar.CalendarProvider
import com.weldano.wnl.az.DartSide
import com.weldano.wnl.az.R
import com.weldano.wnl.az.service.RemindService
import com.weldano.wnl.az.ui.FloatGuideActivity
import com.weldano.wnl.az.util.CalendarUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class RemindChannelTest {
    private val remind = "flutter.wz.wnl/remind"
    private val app = RuntimeEnvironment.getApplication()
    private val dart = DartSide()

    @Before
    fun setUp() {
        // Without this the calendar content URIs, used both by the handlers and by rows(), would
        // have no provider to resolve to.
        Robolectric.setupContentProvider(CalendarProvider::class.java, "com.android.calendar")
    }

    @After
    fun tearDown() = dart.clear()

    @Test
    fun addToCalendarInsertsTheEventAndItsReminderIntoOneCalendar() {
        // With both permissions granted up front, addToCalendar writes instead of only asking, as
        // it does in the next test.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR)
        // The user's own calendar and event stay apart from the app's.
        val own = app.contentResolver.insert(Uri.parse("content://com.android.calendar/calendars"), ContentValues().apply { put("account_name", "me"); put("account_type", "com.google") })!!
        app.contentResolver.insert(Uri.parse("content://com.android.calendar/events"), ContentValues().apply { put("title", "生日"); put("calendar_id", ContentUris.parseId(own)) })
        val activity = dart.launch()
        assertEquals(true, dart.call(activity, remind, "addToCalendar",
            """{"remind_timestamp":1781000000000,"title":"生日","advanced_by":10,"is_repeat":1,"remind_type":1}"""))
        // With no advanced_by and no is_repeat, the test expects a reminder of 0 minutes and no
        // rrule.
        assertEquals(true, dart.call(activity, remind, "addToCalendar", """{"remind_timestamp":1781100000000,"title":"会议"}"""))

        // The app adds its own calendar, account_name daycal, after the user's calendar rather
        // than writing into it.
        assertEquals(listOf("me", "daycal"), rows("calendars", "account_name"))
        // Calendar 1 is the user's and 2 the app's; is_repeat 1 on the first event gives a weekly
        // rule limited to ten occurrences.
        assertEquals(listOf("生日|1|null", "生日|2|FREQ=WEEKLY;INTERVAL=1;COUNT=10", "会议|2|null"), rows("events", "title", "calendar_id", "rrule"))
        // Each end is start plus 600000 ms, ten minutes, even for the event without advanced_by,
        // so the length does not come from advanced_by; drop(1) skips the user's event.
        assertEquals(listOf("1781000000000|1781000600000|${TimeZone.getDefault().id}", "1781100000000|1781100600000|${TimeZone.getDefault().id}"),
            rows("events", "dtstart", "dtend", "eventTimezone").drop(1))
        // Events 2 and 3 are the app's, after the user's event 1; minutes is advanced_by (10, or 0
        // when absent) and method 1 is CalendarContract's METHOD_ALERT.
        assertEquals(listOf("2|10|1", "3|0|1"), rows("reminders", "event_id", "minutes", "method"))

        CalendarUtil.deleteCalendarEvent(app, "生日")
        // Deleting by title removes the app's event of that title but keeps the user's event of
        // the same title in calendar 1.
        assertEquals(listOf("生日|1", "会议|2"), rows("events", "title", "calendar_id"))
    }

    @Test
    fun addToCalendarAsksForThePermissionAndAnswersFalseOnBadJson() {
        val activity = dart.launch()
        // Without the permissions the call still answers true, but it only requests both
        // permissions and writes nothing.
        assertEquals(true, dart.call(activity, remind, "addToCalendar", """{"remind_timestamp":1781000000000,"title":"生日"}"""))
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR), request.requestedPermissions.toList())
        assertEquals(emptyList<String>(), rows("events", "title"))

        // Broken JSON, an empty string and a null argument all answer false.
        assertEquals(false, dart.call(activity, remind, "addToCalendar", "{not json"))
        assertEquals(false, dart.call(activity, remind, "addToCalendar", ""))
        assertEquals(false, dart.call(activity, remind, "addToCalendar", null))
    }

    @Test
    fun openFloatGuideOpensTheOverlaySettingsAndTheGuideThatATapCloses() {
        val activity = dart.launch()
        assertEquals(true, dart.call(activity, remind, "openFloatGuide"))
        // Two activities are started, the guide first and then the overlay settings, and
        // nextStartedActivity hands them back in that order.
        val guide = shadowOf(activity).nextStartedActivity
        assertEquals(FloatGuideActivity::class.java.name, guide.component!!.className)
        val settings = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.action)
        assertEquals(Uri.parse("package:" + app.packageName), settings.data)

        val screen = Robolectric.buildActivity(FloatGuideActivity::class.java, guide).setup().get()
        val root = screen.findViewById<View>(android.R.id.content)
        // hasText searches the view tree under the content root for a TextView showing the guide
        // string.
        assertTrue(hasText(root, app.getString(R.string.app_guide_float)))
        screen.getBinding().root.performClick()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun openAppSettingOpensNotificationSettingsOrFallsBackToAppDetails() {
        val activity = dart.launch()
        dart.call(activity, remind, "openAppSetting")
        val notify = shadowOf(activity).nextStartedActivity
        // The first call opens the app notification settings, with the package in the APP_PACKAGE
        // extra.
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", notify.action)
        assertEquals(app.packageName, notify.getStringExtra("android.provider.extra.APP_PACKAGE"))

        // With checkActivities on, starting an intent that no activity resolves throws; only the
        // app-details intent gets a resolver, so the handler falls back to it.
        shadowOf(app).checkActivities(true)
        val details = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", app.packageName, null))
        shadowOf(app.packageManager).addResolveInfoForIntent(details, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.android.settings"; name = "AppDetails" }
        })
        dart.call(activity, remind, "openAppSetting")
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun openRemindServiceNeedsNotificationsAllowed() {
        // The synchronous executor lets the test check the work list as soon as the call returns.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        val activity = dart.launch()
        dart.call(activity, remind, "openRemindService")
        assertNull(shadowOf(app).nextStartedService)
        // With notifications off, neither the service nor any RemindDetachWorker work is started.
        assertTrue(WorkManager.getInstance(app).getWorkInfosByTag("RemindDetachWorker").get().isEmpty())

        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(true)
        dart.call(activity, remind, "openRemindService")
        assertEquals(RemindService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        WorkManagerTestInitHelper.closeWorkDatabase()
    }

    /**
     * Returns one string per row, in the provider's order, joining the named columns with | and
     * writing SQL nulls as null.
     */
    private fun rows(table: String, vararg columns: String): List<String> {
        val cursor = app.contentResolver.query(Uri.parse("content://com.android.calendar/$table"), null, null, null, null)!!
        return cursor.use {
            // The sequence ends when moveToNext returns false, and use closes the cursor
            // afterwards.
            generateSequence { if (it.moveToNext()) columns.joinToString("|") { c -> it.getString(it.getColumnIndexOrThrow(c)) ?: "null" } else null }.toList()
        }
    }

    /**
     * Depth-first search for a TextView whose whole text equals the given string.
     */
    private fun hasText(view: View, text: String): Boolean = when (view) {
        is TextView -> view.text.toString() == text
        is android.view.ViewGroup -> (0 until view.childCount).any { hasText(view.getChildAt(it), text) }
        else -> false
    }
}
