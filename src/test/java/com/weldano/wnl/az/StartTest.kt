package com.weldano.wnl.az

import android.content.Intent
import com.weldano.wnl.az.util.MMKVManager
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @After
    fun tearDown() {
        BinaryMessenger.setDartHandler("flutter.ohos.lhl/widgets", null)
    }

    @Test
    fun appStartsFromManifestAndEveryChannelReachesItsPlugin() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is MainApplication)
        MMKVManager.saveData("key_start", "ok")
        assertEquals("ok", MMKVManager.getStringData("key_start"))

        val dartCalls = mutableListOf<Any?>()
        BinaryMessenger.setDartHandler("flutter.ohos.lhl/widgets") { call, result ->
            dartCalls += call.method to call.arguments
            result.success(null)
        }
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(MainActivity::class.java.name, launch.component!!.className)
        val activity = Robolectric.buildActivity(
            MainActivity::class.java,
            Intent(launch).putExtra("key_target", "target_select_widget").putExtra("key_widget_id", 7).putExtra("key_type", 2)
        ).setup().get()
        assertEquals(listOf("selectWidget" to mapOf("formId" to "7", "size" to 2)), dartCalls)

        val messenger = activity.flutterEngine.dartExecutor.binaryMessenger
        assertEquals("official", call(messenger, "flutter.ohos.lhl/util", "getChannel"))
        assertEquals(true, call(messenger, "flutter.wz.wnl/compass", "init"))
        assertEquals("1001", call(messenger, "flutter.ohos.lhl/widgets", "getMarketId"))
        assertEquals(false, call(messenger, "flutter.wz.wnl/remind", "addToCalendar", "not json"))
        assertEquals("notImplemented", call(messenger, "flutter.ohos.lhl/util", "getBattery"))
    }

    private fun call(messenger: BinaryMessenger, channel: String, method: String, arguments: Any? = null): Any? {
        var answer: Any? = null
        messenger.invokeNative(channel, method, arguments, object : MethodChannel.Result {
            override fun success(result: Any?) {
                answer = result
            }

            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                answer = errorCode
            }

            override fun notImplemented() {
                answer = "notImplemented"
            }
        })
        return answer
    }
}
