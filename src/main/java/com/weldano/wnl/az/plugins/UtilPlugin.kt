/*
 * Answers device-info queries from Flutter on the util channel: device id, distribution channel,
 * market id and horizontal screen density. The three string lookups go through DeviceUtils with
 * the application context. An empty result is turned into an "UNAVAILABLE" error, so Dart gets
 * either a non-empty string or a PlatformException. "getXDpi" reads the activity's display
 * metrics, and any other method name gets notImplemented.
 */
package com.weldano.wnl.az.plugins

import com.weldano.wnl.az.util.DeviceUtils
import io.flutter.embedding.android.FlutterFragmentActivity
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class UtilPlugin(val context: FlutterFragmentActivity) : FlutterPlugin {
    companion object {
        const val UTIL_CHANNEL = "flutter.ohos.lhl/util"
    }

    private lateinit var channel: MethodChannel

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(binding.binaryMessenger, UTIL_CHANNEL)
        channel.setMethodCallHandler { call: MethodCall, result: MethodChannel.Result ->
            if (call.method == "getDeviceId") {
                // The lookup uses the binding's application context, not the activity held by the
                // plugin.
                val id = DeviceUtils.getDeviceId(binding.applicationContext)
                if (id.isNotEmpty()) {
                    result.success(id)
                } else {
                    result.error("UNAVAILABLE", "Unique ID not available.", null)
                }
            } else if (call.method == "getChannel") {
                // This local val shadows the channel property, but only inside this branch.
                val channel = DeviceUtils.getChannel(binding.applicationContext)
                if (channel.isNotEmpty()) {
                    result.success(channel)
                } else {
                    result.error("UNAVAILABLE", "channel not available.", null)
                }
            }else if (call.method == "getMarketId") {
                val marketId = DeviceUtils.getMarketId(binding.applicationContext)
                if (marketId.isNotEmpty()) {
                    result.success(marketId)
                } else {
                    result.error("UNAVAILABLE", "Market ID not available.", null)
                }
            }else if (call.method == "getXDpi") {
                // xdpi is a Float and is widened to Double before it is sent.
                result.success(context.resources.displayMetrics.xdpi.toDouble())
            } else {
                result.notImplemented()
            }
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    }

}
