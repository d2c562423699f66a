/*
 * Registers a Flutter plugin that creates a MethodChannel named ALMANAC_CHANNEL on the engine's
 * messenger when it is attached; detaching does nothing.
 */
package com.weldano.wnl.az.plugins

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodChannel

class AlmanacPlugin : FlutterPlugin {
    companion object {
        /**
         * The Dart side must use this exact string to reach the channel.
         */
        const val ALMANAC_CHANNEL = "flutter.ohos.lhl/almanac"
    }

    private lateinit var channel: MethodChannel
    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(binding.binaryMessenger, ALMANAC_CHANNEL)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {

    }


}
