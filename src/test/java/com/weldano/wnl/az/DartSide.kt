package com.weldano.wnl.az

import android.content.Intent
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/**
 * Plays the Dart side in tests: answers the native side's calls per channel and calls native
 * handlers as the Flutter screens would.
 */
class DartSide {
    val calls = mutableListOf<Pair<String, Any?>>()
    private val channels = mutableListOf<String>()

    /** Answers calls on [channel] with [answer] (the method name and arguments in, the result out). */
    fun answer(channel: String, answer: (String, Any?) -> Any? = { _, _ -> null }) {
        channels += channel
        BinaryMessenger.setDartHandler(channel) { call, result ->
            calls += call.method to call.arguments
            result.success(answer(call.method, call.arguments))
        }
    }

    fun launch(intent: Intent? = null): MainActivity {
        val app = RuntimeEnvironment.getApplication()
        val launch = intent ?: app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
    }

    /** Calls the native handler of [channel]: the success value, "error:CODE" or "notImplemented". */
    fun call(activity: MainActivity, channel: String, method: String, arguments: Any? = null): Any? {
        var answer: Any? = "no answer"
        activity.flutterEngine.dartExecutor.binaryMessenger.invokeNative(channel, method, arguments, object : MethodChannel.Result {
            override fun success(result: Any?) {
                answer = result
            }

            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                answer = "error:$errorCode"
            }

            override fun notImplemented() {
                answer = "notImplemented"
            }
        })
        return answer
    }

    fun clear() {
        channels.forEach { BinaryMessenger.setDartHandler(it, null) }
    }
}
