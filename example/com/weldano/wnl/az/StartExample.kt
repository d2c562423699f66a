package com.weldano.wnl.az

import android.appwidget.AppWidgetManager
import android.os.Looper
import android.widget.TextView
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.weldano.wnl.az.widget.AlcWidgetHolder2x2
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app the way its Android host does (MainApplication, then the launcher activity from
 * the manifest) and plays the Dart side: it answers what the native side asks and calls the
 * channels as the Flutter screens would, then prints what the app answered and showed.
 */
@RunWith(RobolectricTestRunner::class)
class StartExample {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        println("application: ${app.javaClass.name}")

        // The Dart side of the widgets channel: which widget a home-screen id shows, and its data.
        BinaryMessenger.setDartHandler("flutter.ohos.lhl/widgets") { call, result ->
            println("native -> Dart: ${call.method} ${call.arguments}")
            when (call.method) {
                "getWidgetType" -> result.success("wz_rl_mrrl_s")
                "getHuangLiData" -> result.success(
                    """{"year":2026,"month":12,"day":16,"week":"三","lunarMonth":"冬","lunarDay":"廿八",""" +
                        """"lunarDayCount":30,"yi":["祭祀","出行"],"ji":["动土"],"widgetType":"wz_rl_mrrl_s"}"""
                )
                else -> result.success(null)
            }
        }

        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        println("launcher activity: ${activity.javaClass.name}")

        val messenger = activity.flutterEngine.dartExecutor.binaryMessenger
        for ((channel, method) in listOf(
            "flutter.ohos.lhl/util" to "getDeviceId",
            "flutter.ohos.lhl/util" to "getChannel",
            "flutter.ohos.lhl/widgets" to "getMarketId",
            "flutter.wz.wnl/compass" to "init",
        )) {
            messenger.invokeNative(channel, method, null, object : MethodChannel.Result {
                override fun success(result: Any?) = println("Dart -> native: $method = $result")
                override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) =
                    println("Dart -> native: $method failed: $errorCode $errorMessage")
                override fun notImplemented() = println("Dart -> native: $method not implemented")
            })
        }

        // The launcher places a 2x2 widget; the holder asks Dart for its type and its worker draws it.
        val widgetId = shadowOf(AppWidgetManager.getInstance(app)).createWidget(AlcWidgetHolder2x2::class.java, R.layout.alc_wdt_holder_2x2)
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val view = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId)
        println("widget $widgetId shows: " + listOf(R.id.alc_wdt_date_text, R.id.alc_wdt_day_text, R.id.alc_wdt_week_text, R.id.alc_wdt_lunar_text, R.id.tvYi, R.id.tvJi)
            .joinToString(" | ") { view.findViewById<TextView>(it).text })
    }
}
