/*
 * Starts the app under Robolectric with DartSide standing in for the Flutter code and checks the
 * start path. It covers the manifest's application and launcher activity, stored data, the
 * channels the native side answers, and how launch extras become calls to Dart on create and on
 * new intents. It also checks that the home-page entry point resolves through an activity alias to
 * MainActivity.
 */
package com.weldano.wnl.az

import android.content.Intent
import com.weldano.wnl.az.util.MMKVManager
import com.weldano.wnl.az.util.NotifyHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val dart = DartSide()

    @After
    fun tearDown() = dart.clear()

    @Test
    fun appStartsFromManifestAndEveryChannelReachesItsPlugin() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is MainApplication)
        MMKVManager.saveData("key_start", "ok")
        assertEquals("ok", MMKVManager.getStringData("key_start"))

        // Without a Dart handler on this channel, nothing would record the selectWidget call made
        // from the launch extras.
        dart.answer("flutter.ohos.lhl/widgets")
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(MainActivity::class.java.name, launch.component!!.className)
        val activity = dart.launch(Intent(launch).putExtra("key_target", "target_select_widget").putExtra("key_widget_id", 7).putExtra("key_type", 2))
        // The widget id arrives as a string under formId, while the type stays an int under size.
        assertEquals(listOf("selectWidget" to mapOf("formId" to "7", "size" to 2)), dart.calls)

        assertEquals("official", dart.call(activity, "flutter.ohos.lhl/util", "getChannel"))
        assertEquals(true, dart.call(activity, "flutter.wz.wnl/compass", "init"))
        assertEquals("1001", dart.call(activity, "flutter.ohos.lhl/widgets", "getMarketId"))
        // A non-JSON argument makes addToCalendar answer false rather than fail the call.
        assertEquals(false, dart.call(activity, "flutter.wz.wnl/remind", "addToCalendar", "not json"))
    }

    @Test
    fun remindTargetReachesDartOnCreateAndOnNewIntentButAPlainLaunchSendsNothing() {
        dart.answer("flutter.wz.wnl/remind")
        dart.answer("flutter.ohos.lhl/widgets")
        val controller = Robolectric.buildActivity(
            MainActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("key_target", "target_remind").putExtra("key_index", 3)
        ).setup()
        assertEquals(listOf<Pair<String, Any?>>("openRemindMainPage" to 3), dart.calls)

        controller.newIntent(Intent().putExtra("key_target", "target_select_widget").putExtra("key_widget_id", 12).putExtra("key_type", 4))
        assertEquals("selectWidget" to mapOf("formId" to "12", "size" to 4), dart.calls.last())

        dart.calls.clear()
        dart.launch()
        // Neither a plain launch nor a new intent without extras may send anything to Dart.
        controller.newIntent(Intent())
        assertEquals(emptyList<Any>(), dart.calls)
    }

    @Test
    fun openMainPageReachesMainActivityThroughTheAlias() {
        val app = RuntimeEnvironment.getApplication()
        NotifyHelper.openMainPage(app)
        val started = shadowOf(app).nextStartedActivity
        // The intent names the alias class, and resolving it shows the alias's targetActivity is
        // MainActivity.
        assertEquals("com.mmc.almanac.main.HomeActivity", started.component!!.className)
        val resolved = app.packageManager.resolveActivity(started, 0)!!.activityInfo
        assertEquals(MainActivity::class.java.name, resolved.targetActivity)
    }
}
