/*
 * Bridges a compass sensor to Flutter over one method channel. Dart calls "init" to build a
 * CompassSensorManager and register a callback that pushes each reading back on the same channel
 * as "onOrientationCallBack". "startOrientationUpdates" and "endOrientationUpdates" then start and
 * stop it. "setSensorType" stores the chosen type through MMKVManager and posts it to the shared
 * sensorTypeObserver. The manager stays null until "init", so start and stop calls made before it
 * do nothing because of the safe calls.
 */
package com.weldano.wnl.az.plugins

import com.weldano.wnl.az.util.CompassSensorManager
import com.weldano.wnl.az.util.MMKVManager
import io.flutter.embedding.android.FlutterFragmentActivity
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class CompassPlugin(val context: FlutterFragmentActivity) : FlutterPlugin {
    companion object {
        private const val COMPASS_CHANNEL = "flutter.wz.wnl/compass"
    }

    private var compassSensorManager: CompassSensorManager? = null
    private lateinit var compassChannel: MethodChannel

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        compassChannel = MethodChannel(binding.binaryMessenger, COMPASS_CHANNEL)
        compassChannel.setMethodCallHandler { call: MethodCall, result: MethodChannel.Result ->
            when (call.method) {
                "init" -> {
                    compassSensorManager = CompassSensorManager(context, context)
                    // Each reading is sent as a map with the keys orientation, slant and rotation,
                    // each holding a Float.
                    compassSensorManager?.registerSensorListener { orientation: Float, slant: Float, rotation: Float ->
                        compassChannel.invokeMethod(
                            "onOrientationCallBack",
                            mapOf(
                                "orientation" to orientation,
                                "slant" to slant,
                                "rotation" to rotation,
                            )
                        )
                    }
                    result.success(true)
                    return@setMethodCallHandler
                }

                "startOrientationUpdates" -> {
                    compassSensorManager?.startListener()
                    return@setMethodCallHandler
                }

                "endOrientationUpdates" -> {
                    compassSensorManager?.stopListener()
                    return@setMethodCallHandler
                }

                "setSensorType" -> {
                    // A missing argument becomes 0, the first SensorType. The integer is used as
                    // an index into SensorType.values(), so 1 selects the second entry.
                    val sensorType = call.argument<Int>("sensorType") ?: 0
                    // The index is saved before the enum is posted, so the stored value and the
                    // observed value refer to the same type.
                    MMKVManager.saveData(CompassSensorManager.USE_SENSOR_TYPE, sensorType)
                    CompassSensorManager.sensorTypeObserver.postValue(CompassSensorManager.SensorType.values()[sensorType])
                    return@setMethodCallHandler
                }

                else -> result.notImplemented()
            }

        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Only the listener is stopped; the manager reference stays set.
        compassSensorManager?.stopListener()
    }
}
