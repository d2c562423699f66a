/*
 * Lazily created singleton that asks the Flutter side for almanac data over a MethodChannel. init
 * must be called with an engine first; until then getAlmanacData does nothing. The callback is
 * also not called when the Dart side does not implement the method.
 */
package com.weldano.wnl.az.util

import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

class AlmanacUtil private constructor() {

    private var channel: MethodChannel? = null

    fun init(flutterEngine: FlutterEngine) {
        channel = MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "flutter.ohos.lhl/almanac")
    }

    fun getAlmanacData(callback: Callback) {
        channel?.invokeMethod("getAlmanacData", null, object : MethodChannel.Result {
            override fun success(result: Any?) {
                // A null result reaches the callback as the text "null".
                callback.onSuccess(result.toString())
            }

            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                callback.onFailure(errorMessage)
            }

            override fun notImplemented() {
            }
        })
    }

    companion object {
        val instance: AlmanacUtil by lazy { AlmanacUtil() }
    }
}
