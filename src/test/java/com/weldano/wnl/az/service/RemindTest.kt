/*
 * Drives the remind feature under Robolectric. DartSide fakes the Dart method channels,
 * WorkManager runs its jobs inline, and each test reads the notifications, service starts and
 * activity starts left in the shadow queues. RemindService puts the almanac notification under id
 * 9999. On a full pass it also shows reminds and starts AlarmService, while AlarmService shows
 * only the reminds due in the current minute. Reminds reach the service as JSON built by the
 * remind and reminds helpers and kept in remindData, which the fake remind channel returns when
 * asked.
 */
package com.weldano.wnl.az.service

import android.app.ForegroundServiceStartNotAllowedException
import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.res.Resources
import android.os.Looper
import android.os.Vibrator
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.weldano.wnl.az.DartSide
import com.weldano.wnl.az.bean.RemindBean
import com.weldano.wnl.az.bean.RemindLaterEvent
import com.weldano.wnl.az.ui.RemindAlertActivity
import com.weldano.wnl.az.ui.RemindDialogActivity
import com.weldano.wnl.az.util.TimeUtils
import de.greenrobot.event.EventBus
import format.CalendarFormat
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import remind.storage.RemindCache
import java.util.Calendar
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class RemindTest {
    private val app = RuntimeEnvironment.getApplication()
    private val notifications = app.getSystemService(NotificationManager::class.java)
    private val dart = DartSide()
    /**
     * Read by the remind channel's answer at the moment the service asks, so a test must set it
     * before it launches or starts the service; null means no remind data.
     */
    private var remindData: String? = null

    @Before
    fun setUp() {
        // Must run before anything calls WorkManager.getInstance; the SynchronousExecutor runs
        // enqueued work on the calling thread, so work states can be read right after the call
        // that enqueued them.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        // Every almanac method gets the same JSON, whose lunarDateStr the tests expect as the
        // almanac notification's text.
        dart.answer("flutter.ohos.lhl/almanac") { _, _ -> """{"lunarDateStr":"冬月廿七"}""" }
        // Only getRemindData gets data; any other remind method gets null.
        dart.answer("flutter.wz.wnl/remind") { method, _ -> if (method == "getRemindData") remindData else null }
        dart.answer("flutter.ohos.lhl/widgets")
    }

    @After
    fun tearDown() {
        // Handlers and the test WorkManager database belong to one test, so both are dropped here
        // to keep state out of the next test.
        dart.clear()
        WorkManagerTestInitHelper.closeWorkDatabase()
    }

    @Test
    fun openRemindServiceStartsTheForegroundServiceAndTheKeepAliveWorker() {
        val activity = dart.launch()
        dart.call(activity, "flutter.wz.wnl/remind", "openRemindService")
        val started = shadowOf(app).nextStartedService
        assertEquals(RemindService::class.java.name, started.component!!.className)
        assertTrue(started.getBooleanExtra("key_type", false))
        // A second start replaces the keep-alive schedule instead of adding one.
        dart.call(activity, "flutter.wz.wnl/remind", "openRemindService")
        // Counts only unfinished jobs, so a replaced earlier schedule does not add to the single
        // one expected.
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosByTag("RemindDetachWorker").get().count { !it.state.isFinished })

        // With key_type=true only the notification is refreshed.
        val service = Robolectric.buildService(RemindService::class.java, started).create().startCommand(0, 1).get()
        // Both the foreground notification and the active one use 9999, the almanac id, and its
        // text comes from the almanac channel.
        assertEquals(9999, shadowOf(service).lastForegroundNotificationId)
        assertEquals("冬月廿七", text(notifications.activeNotifications.single { it.id == 9999 }.notification))
        // Every queued service start is drained and none may be AlarmService, since a
        // key_type=true start skips the remind pass that would start it.
        assertTrue(drain { shadowOf(app).nextStartedService }.none { it.component!!.className == AlarmService::class.java.name })
    }

    @Test
    fun serviceShowsAlmanacAndEachRemindTheWayItAsks() {
        // Each remind_way picks a display: way 0 (id 1) goes to the 9991 notification, way 2 (id
        // 2) to RemindAlertActivity, way 1 (id 3) to RemindDialogActivity, and id 4 is skipped
        // because need_remind is 0.
        remindData = reminds(
            remind(1, "0", title = "还信用卡"), remind(2, "2", title = "生日"),
            remind(3, "1", title = "会议"), remind(4, "1", needRemind = 0, title = "关闭的")
        )
        dart.launch()
        // Creating the service already puts it in the foreground with the almanac notification,
        // before any start command.
        val service = Robolectric.buildService(RemindService::class.java, Intent().putExtra("key_type", false)).create().get()
        assertEquals(9999, shadowOf(service).lastForegroundNotificationId)
        service.onStartCommand(Intent().putExtra("key_type", false), 0, 1)
        shadowOf(Looper.getMainLooper()).idle()

        val almanac = notifications.activeNotifications.single { it.id == 9999 }.notification
        // The title is today's date through getYYYYMMDD_EEE, so the expected value uses the same
        // formatter.
        assertEquals(TimeUtils.getYYYYMMDD_EEE(Date()), almanac.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("冬月廿七", text(almanac))
        assertEquals("还信用卡", text(notifications.activeNotifications.single { it.id == 9991 }.notification))
        assertEquals(mapOf(RemindAlertActivity::class.java.name to listOf(2), RemindDialogActivity::class.java.name to listOf(3)), startedReminds())
        assertEquals(AlarmService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        // The full pass also enqueues a widget refresh under the unique name built from type
        // wz_rl_mrrl_s and widget id -1.
        assertTrue(WorkManager.getInstance(app).getWorkInfosForUniqueWork("widget_work_wz_rl_mrrl_s_-1").get().isNotEmpty())
    }

    @Test
    fun noRemindDataShowsNoRemindAndATimeTickRestartsTheService() {
        dart.launch()
        // An Intent without a key_type extra counts as false, so this start runs the full pass.
        val service = Robolectric.buildService(RemindService::class.java, Intent()).create().startCommand(0, 1).get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(notifications.activeNotifications.none { it.id == 9991 })
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals(AlarmService::class.java.name, shadowOf(app).nextStartedService.component!!.className)

        // A date change alone must queue no start; only a time tick sent through the service's
        // context queues a new RemindService start.
        app.sendBroadcast(Intent(Intent.ACTION_DATE_CHANGED).setPackage(app.packageName))
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(app).nextStartedService)
        service.sendBroadcast(Intent(Intent.ACTION_TIME_TICK).setPackage(app.packageName))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(RemindService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }

    @Test
    fun refusedForegroundStartFallsBackToRemindWorkAndTheDetachWorkerRestartsTheService() {
        dart.launch()
        // Every foreground start through this context throws
        // ForegroundServiceStartNotAllowedException, the error Android raises when an app may not
        // start a foreground service.
        val refusing = object : ContextWrapper(app) {
            override fun startForegroundService(service: Intent): ComponentName? =
                throw ForegroundServiceStartNotAllowedException("background")
        }
        RemindService.startRemind(refusing)
        // Even after the refused start, the almanac notification is posted with today's date and
        // the lunar text.
        val almanac = notifications.activeNotifications.single { it.id == 9999 }.notification
        assertEquals(TimeUtils.getYYYYMMDD_EEE(Date()), almanac.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("冬月廿七", text(almanac))

        PeriodicDetachWorker.enqueueDetachWork(app)
        val detach = WorkManager.getInstance(app).getWorkInfosByTag("RemindDetachWorker").get().single()
        // Marking the period delay as met runs the detach worker at once, and that run must queue
        // a RemindService start.
        WorkManagerTestInitHelper.getTestDriver(app)!!.setPeriodDelayMet(detach.id)
        assertEquals(RemindService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }

    @Test
    fun alarmServiceShowsRemindsDueThisMinuteOnce() {
        // Waits out the last two seconds of a minute so that now, the saved reminds and the
        // AlarmService run fall in the same minute.
        while (Calendar.getInstance().get(Calendar.SECOND) >= 58) Thread.sleep(500)
        val now = System.currentTimeMillis()
        // Reminds 5 (way 2) and 6 (way 1) are due now; 7 is due an hour later and must stay
        // cached.
        RemindCache.saveAlertList(reminds(remind(5, "2", time = now, title = "吃药"), remind(6, "1", time = now), remind(7, "2", time = now + 3_600_000)))
        Robolectric.buildService(AlarmService::class.java).create().startCommand(0, 1)
        assertEquals(mapOf(RemindAlertActivity::class.java.name to listOf(5), RemindDialogActivity::class.java.name to listOf(6)), startedReminds())
        val notification = notifications.activeNotifications.single { it.id == 9991 }.notification
        assertEquals("吃药", text(notification))
        // The remind notification's title is the current minute, so the expected text uses the
        // same pattern.
        assertEquals(CalendarFormat.format(Calendar.getInstance(), "yyyy年MM月dd日HH時mm分"), notification.extras.getString(Notification.EXTRA_TITLE))

        notifications.cancelAll()
        // A second run in the same minute shows nothing, since the shown reminds left the cache
        // and only 7 remains.
        Robolectric.buildService(AlarmService::class.java).create().startCommand(0, 2)
        assertNull(shadowOf(app).nextStartedActivity)
        assertTrue(notifications.activeNotifications.isEmpty())
        assertEquals(listOf(7), RemindCache.loadAlertList().map { it.id })
    }

    @Test
    fun alertPlaysTheSoundAndVibratesAndClosesOnItsRemindLaterEvent() {
        // Every media file reports a 1000 ms duration and no preparation delay, so the alert's
        // player can start.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        val list = listOf(bean(8, sound = 1), bean(9, sound = 2))
        RemindAlertActivity.start(app, list)
        val activity = Robolectric.buildActivity(RemindAlertActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // With remindSound 1 and 2 in the list, the alert both plays and vibrates for 300 ms.
        assertTrue(activity.mediaPlayer.getCurrMediaPlayer()!!.isPlaying)
        assertEquals(300L, shadowOf(app.getSystemService(Vibrator::class.java)).milliseconds)

        // Events match on remind id: 1 belongs to no shown bean, so the alert stays, and 9 is one
        // of its beans and closes it.
        EventBus.getDefault().post(RemindLaterEvent(1))
        assertFalse(activity.isFinishing)
        EventBus.getDefault().post(RemindLaterEvent(9))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun dialogOpensAtNinetyPercentWidthAndClosesOnItsRemindLaterEvent() {
        RemindDialogActivity.start(app, listOf(bean(10)))
        val controller = Robolectric.buildActivity(RemindDialogActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        val activity = controller.get()
        // Width is 90% of the screen, truncated: a 1080 px screen gives 972.
        assertEquals((Resources.getSystem().displayMetrics.widthPixels * 0.9f).toInt(), activity.window.attributes.width)
        EventBus.getDefault().post(RemindLaterEvent(99))
        assertFalse(activity.isFinishing)
        EventBus.getDefault().post(RemindLaterEvent(10))
        assertTrue(activity.isFinishing)
        controller.destroy()
        assertFalse(EventBus.getDefault().isRegistered(activity))
    }

    /**
     * Drains every started activity and maps its class name to the bean ids in its key_data extra;
     * associate keeps the last intent per class, e.g. one alert start with bean 5 gives
     * RemindAlertActivity to [5].
     */
    @Suppress("UNCHECKED_CAST")
    private fun startedReminds(): Map<String, List<Int>> = drain { shadowOf(app).nextStartedActivity }
        .associate { it.component!!.className to (it.getSerializableExtra("key_data") as ArrayList<RemindBean>).map { bean -> bean.id } }

    /**
     * generateSequence calls next until it returns null, so this empties the shadow's queue and
     * returns its items in order.
     */
    private fun drain(next: () -> Intent?): List<Intent> = generateSequence(next).toList()

    private fun text(notification: Notification) = notification.extras.getCharSequence(Notification.EXTRA_TEXT)?.toString()

    private fun bean(id: Int, sound: Int = 0) = RemindBean().apply {
        this.id = id
        remindSound = sound
    }

    /**
     * One remind as JSON; time defaults to 0 and the title to 提醒 followed by the id, e.g.
     * remind(2, "2") is titled 提醒2.
     */
    private fun remind(id: Int, way: String, needRemind: Int = 1, time: Long = 0, title: String = "提醒$id") =
        """{"id":$id,"remind_way":"$way","need_remind":$needRemind,"remind_timestamp":$time,"title":"$title"}"""

    /**
     * Joins the items into a JSON array: items a and b give [a,b].
     */
    private fun reminds(vararg items: String) = items.joinToString(",", "[", "]")
}
