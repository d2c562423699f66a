/*
 * Reads back what NotifyHelper stores, including the fallbacks for missing, empty and malformed
 * values. It also checks the huang li, festival and main activity helpers against Robolectric's
 * notification and activity manager shadows. Some values are written straight through MMKVManager
 * or WidgetCache, so NotifyHelper must read the same keys those write.
 */
package com.weldano.wnl.az.util

import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import com.weldano.wnl.az.MainActivity
import com.weldano.wnl.az.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAppTask
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class NotifyHelperTest {
    private val app = RuntimeEnvironment.getApplication()
    private val notifications = app.getSystemService(NotificationManager::class.java)

    @Test
    fun perIdFlagsReadBackWhatWasSaved() {
        // Flags are kept per id: setting 1 leaves 2 false, and setHasAlarm with false clears 1
        // again.
        assertFalse(NotifyHelper.getHasAlarm(1))
        NotifyHelper.setHasAlarm(1)
        assertTrue(NotifyHelper.getHasAlarm(1))
        assertFalse(NotifyHelper.getHasAlarm(2))
        NotifyHelper.setHasAlarm(1, false)
        assertFalse(NotifyHelper.getHasAlarm(1))
        // A festival mark stored two days ago under this key does not count as reminded; a fresh
        // setHasRemind does.
        MMKVManager.saveData("key_festival_reminded_3", System.currentTimeMillis() - 2 * TimeUtils.ONE_DAY)
        assertFalse(NotifyHelper.getHasRemind(3))
        NotifyHelper.setHasRemind(3)
        assertTrue(NotifyHelper.getHasRemind(3))

        // A null id stores nothing and reads back 0.
        NotifyHelper.setRemindTime(null, 99)
        assertEquals(0L, NotifyHelper.getRemindTime(null))
        NotifyHelper.setRemindTime(4, 1781000000000)
        assertEquals(1781000000000, NotifyHelper.getRemindTime(4))
        // The second argument is the answer while nothing is stored; a stored false overrides it.
        assertTrue(NotifyHelper.isEnableNotify(5, true))
        NotifyHelper.setEnableNotify(5, false)
        assertFalse(NotifyHelper.isEnableNotify(5, true))
        // Notifications as a whole read as on until set off.
        assertTrue(NotifyHelper.isEnableNotification())
        NotifyHelper.setEnableNotification(false)
        assertFalse(NotifyHelper.isEnableNotification())
        NotifyHelper.setRemindRepeatMode(6, NotifyHelper.NOTIFY_MODE_CUSTOM)
        assertEquals(NotifyHelper.NOTIFY_MODE_CUSTOM, NotifyHelper.getRemindRepeatMode(6))
        assertEquals(0, NotifyHelper.getRemindRepeatMode(null))
    }

    @Test
    fun weekNotifyListAndWorkIdsFallBackWhenNothingValidIsStored() {
        // Nothing stored gives all seven days, 0 to 6; an empty list stays empty, and text that is
        // not a list falls back to seven days.
        assertEquals(listOf(0, 1, 2, 3, 4, 5, 6), NotifyHelper.getWeekNotifyList(0))
        MMKVManager.saveData("key_week_notify_0", "[1,3]")
        assertEquals(listOf(1, 3), NotifyHelper.getWeekNotifyList(0))
        MMKVManager.saveData("key_week_notify_0", "[]")
        assertEquals(emptyList<Int>(), NotifyHelper.getWeekNotifyList(0))
        MMKVManager.saveData("key_week_notify_0", "not a list")
        assertEquals(7, NotifyHelper.getWeekNotifyList(0).size)

        val id = UUID.randomUUID()
        // NotifyHelper and WidgetCache share work id storage, so an id saved through one reads
        // back through the other.
        NotifyHelper.saveWorkId(8, id)
        assertEquals(id, NotifyHelper.getWorkId(8))
        assertEquals(id, WidgetCache.getWorkId(8))
        // Id -1 is never stored, and a stored value that is not a UUID reads back as null instead
        // of throwing.
        NotifyHelper.saveWorkId(-1, id)
        assertNull(NotifyHelper.getWorkId(-1))
        MMKVManager.saveData("widget_work_9", "not a uuid")
        assertNull(NotifyHelper.getWorkId(9))
    }

    @Test
    fun huangLiAndFestivalNotificationsPostOnlyWithNotificationsAllowed() {
        // Huang li posts under id 1001 and the festival under 1002; the festival tap opens
        // MainActivity, while getNotification with a null intent gets no tap action.
        NotifyHelper.showHuangLiNotification(app, "宜 祭祀")
        NotifyHelper.showFestivalNotification(app, "冬至")
        val byId = notifications.activeNotifications.associate { it.id to it.notification }
        assertEquals(app.getString(R.string.app_notify_huangli), byId[1001]!!.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("宜 祭祀", byId[1001]!!.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals(app.getString(R.string.app_notify_festival), byId[1002]!!.extras.getString(Notification.EXTRA_TITLE))
        assertEquals(MainActivity::class.java.name, shadowOf(byId[1002]!!.contentIntent).savedIntent.component!!.className)
        assertNull(NotifyHelper.getNotification(app, "09:00", "生日", null).contentIntent)

        notifications.cancelAll()
        // With notifications blocked for the app, nothing is posted.
        shadowOf(notifications).setNotificationsEnabled(false)
        NotifyHelper.showHuangLiNotification(app, "宜 祭祀")
        assertTrue(notifications.activeNotifications.isEmpty())
    }

    @Test
    fun mainActivityRunsOnlyWhenItStartedATask() {
        val am = app.getSystemService(ActivityManager::class.java)
        // False with no app tasks; true once a task's base intent names MainActivity.
        assertFalse(NotifyHelper.isMainActivityRunning(app))
        val task = ShadowAppTask.newInstance()
        shadowOf(task).setTaskInfo(ActivityManager.RecentTaskInfo().apply {
            baseIntent = Intent().setComponent(ComponentName(app, MainActivity::class.java))
        })
        shadowOf(am).setAppTasks(listOf(task))
        assertTrue(NotifyHelper.isMainActivityRunning(app))
    }
}
