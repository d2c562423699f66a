/*
 * Drives the home screen widgets through the flutter.ohos.lhl/widgets channel. A fake Dart side
 * answers getWidgetType, getHuangLiData and getWeekData from the mutable fields,
 * AppWidgetManager's shadow creates widgets, and WorkManager runs the drawing workers inline. An
 * updateWidget call leads to a worker that asks Dart for data, draws the widget's views and
 * enqueues an hourly refresh named widget_work_ followed by type and id. Drawing finishes
 * asynchronously, so every check waits through idleUntil rather than one looper idle. Changing
 * day, huangLi or weekList between steps changes what the next request returns.
 */
package com.weldano.wnl.az.widget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.weldano.wnl.az.DartSide
import com.weldano.wnl.az.MainActivity
import com.weldano.wnl.az.R
import com.weldano.wnl.az.util.WidgetCache
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WidgetTest {
    private val widgets = "flutter.ohos.lhl/widgets"
    private val app = RuntimeEnvironment.getApplication()
    private val manager = AppWidgetManager.getInstance(app)
    private val dart = DartSide()
    /**
     * Maps a formId string to the type getWidgetType returns; unmapped ids get null.
     */
    private val types = mutableMapOf<String, String>()
    /**
     * Day of month put in both payloads; changing it shows whether a later draw fetched fresh
     * data.
     */
    private var day = 16
    /**
     * When set, returned as the huang li data unchanged, e.g. to feed malformed JSON.
     */
    private var huangLi: String? = null
    /**
     * Eight day entries: entry n has day 13 + n and lunar day 廿 followed by n, entry 2 carries the
     * festival 冬至 and entry 3 is today, so entry 1 is day 14.
     */
    private var weekList = (1..8).joinToString(",", "[", "]") {
        """{"week":"$it","day":${13 + it},"lunarDay":"廿$it","festival":${if (it == 2) "\"冬至\"" else "null"},"isToday":${it == 3},"gan":"甲","zhi":"子","jianChu":"建"}"""
    }

    @Before
    fun setUp() {
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        dart.answer(widgets, answers)
    }

    /**
     * Echoes the request's widgetType back in each payload; as a property it exists before setUp
     * registers it, and it also answers held requests directly.
     */
    private val answers = { method: String, args: Any? ->
        val type = (args as? Map<*, *>)?.get("widgetType")
        when (method) {
            "getWidgetType" -> types[(args as Map<*, *>)["formId"]]
            "getHuangLiData" -> huangLi ?: """{"year":2026,"month":12,"day":$day,"week":"三","lunarMonth":"冬","lunarDay":"廿七","lunarDayCount":29,""" +
                """"yi":["祭祀","出行"],"ji":["动土"],"caiShen":"正北","widgetType":"$type"}"""
            "getWeekData" -> """{"year":2026,"month":12,"day":$day,"lunarMonth":"冬","lunarDay":"廿七","lunarDayCount":30,"list":${org.json.JSONObject.quote(weekList)},"widgetType":"$type"}"""
            else -> null
        }
    }

    @After
    fun tearDown() {
        dart.clear()
        WorkManagerTestInitHelper.closeWorkDatabase()
    }

    @Test
    fun updateWidgetDrawsEachTypeThroughItsWorkerAndSchedulesTheHourlyRefresh() {
        val activity = dart.launch()
        val calendar = shadowOf(manager).createWidget(AlcWidgetHolder2x2::class.java, R.layout.alc_wdt_holder_2x2)
        val week = shadowOf(manager).createWidget(AlcWidgetHolder4x2::class.java, R.layout.alc_wdt_holder_4x2)

        dart.call(activity, widgets, "updateWidget", mapOf("formId" to "$calendar", "widgetType" to "wz_rl_mrrl_s"))
        dart.call(activity, widgets, "updateWidget", mapOf("formId" to "$week", "widgetType" to "wz_rl_zl_m"))
        // Waits for both workers: 16 is the payload day and 14 the first week entry's day.
        idleUntil { text(calendar, R.id.alc_wdt_day_text) == "16" && text(week, R.id.tvDay1) == "14" }

        assertEquals(listOf(calendar), WidgetCache.getInstallWidgets("wz_rl_mrrl_s"))
        assertTrue(dart.calls.contains("getHuangLiData" to mapOf("formId" to "$calendar", "widgetType" to "wz_rl_mrrl_s")))
        assertTrue(dart.calls.contains("getWeekData" to mapOf("formId" to "$week", "widgetType" to "wz_rl_zl_m")))
        // lunarDayCount 29 gives the month as 冬月小, while the week payload's 30 gives 冬月(大).
        assertEquals("2026年12月 | 星期三 | 冬月小廿七 | 祭祀 出行 | 动土",
            listOf(R.id.alc_wdt_date_text, R.id.alc_wdt_week_text, R.id.alc_wdt_lunar_text, R.id.tvYi, R.id.tvJi).joinToString(" | ") { text(calendar, it).toString() })
        assertEquals("冬月(大)廿七", text(week, R.id.alc_wdt_lunar_text))
        // Seven columns of the eight days: the festival replaces the lunar day, only today is marked.
        assertEquals("14 15 16 17 18 19 20", listOf(R.id.tvDay1, R.id.tvDay2, R.id.tvDay3, R.id.tvDay4, R.id.tvDay5, R.id.tvDay6, R.id.tvDay7).joinToString(" ") { text(week, it).toString() })
        assertEquals("冬至", text(week, R.id.tvLunar2))
        // Entry 3 has isToday true, so only its marker shows.
        assertEquals(View.VISIBLE, view(week).findViewById<View>(R.id.ivToday3).visibility)
        assertEquals(View.GONE, view(week).findViewById<View>(R.id.ivToday1).visibility)

        view(calendar).findViewById<View>(R.id.alc_wdt_layout).performClick()
        val click = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, click.component!!.className)
        // The tap intent carries the widget's id and its type.
        assertEquals(calendar, click.getIntExtra("key_widget_id", -1))
        assertEquals("wz_rl_mrrl_s", click.getStringExtra("key_type"))

        // The hourly refresh (WidgetUpdateWorker) redraws the widget by its type.
        day = 17
        val hourly = WorkManager.getInstance(app).getWorkInfosForUniqueWork("widget_work_wz_rl_mrrl_s_$calendar").get().single()
        assertEquals(WorkInfo.State.ENQUEUED, hourly.state)
        // Marking the initial delay as met runs the enqueued periodic work now.
        WorkManagerTestInitHelper.getTestDriver(app)!!.setInitialDelayMet(hourly.id)
        idleUntil { text(calendar, R.id.alc_wdt_day_text) == "17" }
    }

    @Test
    fun everyTypeIsDrawnByItsWorkerAndTheChannelAnswersItsQueries() {
        val activity = dart.launch()
        // Dart answers the data requests later: each worker runs until its answer has been drawn.
        val asked = mutableListOf<Pair<MethodCall, MethodChannel.Result>>()
        // Holds every request unanswered instead of answering at once.
        BinaryMessenger.setDartHandler(widgets) { call, result -> asked += call to result }
        val drawn = listOf("wz_rl_mrrl_s", "wz_rl_cwrl_s", "wz_rl_jryj", "wz_hl_4x2", "wz_rl_zl_m", "wz_yiji_4x2", "wz_rl_jrhl_l", "wz_yiji_4x4").associateWith { type ->
            val id = shadowOf(manager).createWidget(AlcWidgetHolder2x2::class.java, R.layout.alc_wdt_holder_2x2)
            dart.call(activity, widgets, "updateWidget", mapOf("formId" to "$id", "widgetType" to type))
            id
        }
        // getWidgetType requests are not counted; eight data requests mean every type's worker has
        // asked.
        idleUntil { asked.count { it.first.method != "getWidgetType" } == 8 }
        // All eight workers stay RUNNING while their answers are held.
        assertEquals(8, WorkManager.getInstance(app).getWorkInfos(WorkQuery.fromStates(WorkInfo.State.RUNNING)).get().size)
        // Answers each held request with what the normal handler returns.
        asked.forEach { (call, result) -> result.success(answers(call.method, call.arguments)) }
        idleUntil { drawn.values.all { text(it, R.id.alc_wdt_lunar_text) != null } }
        assertEquals("财神方位：正北", text(drawn.getValue("wz_rl_cwrl_s"), R.id.alc_wdt_caishen_text))
        assertEquals("农历冬月小廿七", text(drawn.getValue("wz_rl_jrhl_l"), R.id.alc_wdt_lunar_text))
        assertEquals("星\n期\n三", text(drawn.getValue("wz_yiji_4x2"), R.id.alc_wdt_week_text))

        // The same channel answers getChannel, getXDpi from the display metrics, pinShortcut as
        // not implemented, and moveToBack by moving the task back.
        assertEquals("official", dart.call(activity, widgets, "getChannel"))
        assertEquals(activity.resources.displayMetrics.xdpi.toDouble(), dart.call(activity, widgets, "getXDpi"))
        assertEquals("notImplemented", dart.call(activity, widgets, "pinShortcut"))
        dart.call(activity, widgets, "moveToBack")
        assertEquals(true, shadowOf(activity).isTaskMovedToBack)
    }

    @Test
    fun badDataLeavesTheWidgetAsItWasButStillSchedulesTheRefresh() {
        val activity = dart.launch()
        val id = shadowOf(manager).createWidget(AlcWidgetHolder2x2::class.java, R.layout.alc_wdt_holder_2x2)
        // Not valid JSON, so the worker cannot parse the data.
        huangLi = "{not json"
        dart.call(activity, widgets, "updateWidget", mapOf("formId" to "$id", "widgetType" to "wz_rl_cwrl_s"))
        idleUntil { WorkManager.getInstance(app).getWorkInfosForUniqueWork("widget_work_wz_rl_cwrl_s_$id").get().isNotEmpty() }
        // No day text view means the holder layout was never replaced, yet the refresh was still
        // enqueued.
        assertNull(view(id).findViewById<View>(R.id.alc_wdt_day_text))
        assertNotNull(view(id).findViewById<View>(R.id.container))
    }

    @Test
    fun updateAllWidgetRedrawsEveryRecordedWidget() {
        val activity = dart.launch()
        val first = shadowOf(manager).createWidget(AlcWidgetHolder2x2::class.java, R.layout.alc_wdt_holder_2x2)
        val second = shadowOf(manager).createWidget(AlcWidgetHolder2x2::class.java, R.layout.alc_wdt_holder_2x2)
        val yiJi = shadowOf(manager).createWidget(AlcWidgetHolder4x4::class.java, R.layout.alc_wdt_holder_4x4)
        // updateAllWidget redraws only ids recorded in WidgetCache, so they are added here by
        // hand.
        WidgetCache.addInstallWidget("wz_rl_jryj", first)
        WidgetCache.addInstallWidget("wz_rl_jryj", second)
        WidgetCache.addInstallWidget("wz_yiji_4x4", yiJi)

        dart.call(activity, widgets, "updateAllWidget")
        idleUntil { listOf(first, second, yiJi).all { text(it, R.id.alc_wdt_day_text) == "16" } }
        assertEquals("2026年12月 星期三", text(second, R.id.alc_wdt_date_text))
        // lunarDayCount 29 gives 冬月(小) in the 4x4 yi ji layout.
        assertEquals("冬月(小)廿七", text(yiJi, R.id.alc_wdt_lunar_text))
        // Each of the eight types keeps its own hourly refresh.
        idleUntil { WorkManager.getInstance(app).getWorkInfos(WorkQuery.fromStates(WorkInfo.State.ENQUEUED)).get().count { it.periodicityInfo != null } == 8 }
    }

    @Test
    fun holderAsksDartForTheTypeAndDrawsItOrThePlaceholder() {
        dart.launch()
        // The first widget created here gets id 1, asserted below, so the mapping must exist
        // before creation.
        types["1"] = "wz_yiji_4x4"
        val yiJi = shadowOf(manager).createWidget(AlcWidgetHolder4x4::class.java, R.layout.alc_wdt_holder_4x4)
        val unknown = shadowOf(manager).createWidget(AlcWidgetHolder4x4::class.java, R.layout.alc_wdt_holder_4x4)
        assertEquals(1, yiJi)
        idleUntil { text(yiJi, R.id.alc_wdt_day_text) == "16" }
        assertEquals("星期三", text(yiJi, R.id.alc_wdt_week_text))

        // The second widget has no type, so it keeps the holder layout, whose container opens
        // widget selection.
        view(unknown).findViewById<View>(R.id.container).performClick()
        val click = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, click.component!!.className)
        assertEquals("target_select_widget", click.getStringExtra("key_target"))
        assertEquals(unknown, click.getIntExtra("key_widget_id", -1))
        assertEquals(4, click.getIntExtra("key_type", 0))
    }

    @Test
    fun installWidgetPinsWithPermissionAndShowsTheDialogWithout() {
        val activity = dart.launch()
        // Without the install shortcut permission, installWidget shows ShortcutDialog instead of
        // pinning.
        dart.call(activity, widgets, "installWidget", mapOf("widgetType" to "wz_hl_4x2"))
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("ShortcutDialog"))

        // With the permission granted and pinning supported, the widget is pinned and a toast
        // confirms it.
        shadowOf(app).grantPermissions("com.android.launcher.permission.INSTALL_SHORTCUT")
        shadowOf(manager).setRequestPinAppWidgetSupported(true)
        dart.call(activity, widgets, "installWidget", mapOf("widgetType" to "wz_hl_4x2"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("已安装至桌面", ShadowToast.getTextOfLatestToast())
        // The newly pinned widget has the highest id for the 4x2 holder.
        val pinned = manager.getAppWidgetIds(ComponentName(app, AlcWidgetHolder4x2::class.java)).last()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        idleUntil { WorkManager.getInstance(app).getWorkInfosForUniqueWork("widget_work_wz_hl_4x2_$pinned").get().isNotEmpty() }
        // Re-inflates the widget view as Robolectric does on rotation before the huang dao text is
        // read.
        shadowOf(manager).reconstructWidgetViewAsIfPhoneWasRotated(pinned)
        assertEquals("黑道", text(pinned, R.id.tvHuangDao))
    }

    private fun view(id: Int): View = shadowOf(manager).getViewFor(id)

    /**
     * Null when the current layout has no view with that id, as while the holder layout is still
     * shown.
     */
    private fun text(id: Int, viewId: Int): String? = view(id).findViewById<TextView>(viewId)?.text?.toString()

    /**
     * Polls up to 200 rounds, each idling the main looper and then sleeping 10 ms, and throws
     * AssertionError if the condition never holds.
     */
    private fun idleUntil(condition: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("condition not met")
    }
}
