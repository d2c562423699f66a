/*
 * Serves the reminder channel for Flutter. "addToCalendar" parses the call arguments as JSON into
 * a RemindBean and hands it to RemindUtil, replying true or false. "openFloatGuide" opens the
 * overlay permission screen and then FloatGuideActivity. "openAppSetting" opens the notification
 * settings. "openRemindService" starts RemindService and enqueues PeriodicDetachWorker, but only
 * when notification permission is granted. RemindUtil receives the same messenger right after the
 * handler is installed.
 */
package com.weldano.wnl.az.plugins

import android.app.Activity
import android.content.Intent
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.weldano.wnl.az.bean.RemindBean
import com.weldano.wnl.az.service.PeriodicDetachWorker
import com.weldano.wnl.az.service.RemindService
import com.weldano.wnl.az.ui.FloatGuideActivity
import com.weldano.wnl.az.util.NotifyHelper
import com.weldano.wnl.az.util.RemindUtil
import com.weldano.wnl.az.util.SettingCompat
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class RemindPlugin(val activity: Activity) : FlutterPlugin {
    companion object {
        const val REMIND_CHANNEL = "flutter.wz.wnl/remind"
    }

    lateinit var channel: MethodChannel
    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel =
            MethodChannel(binding.binaryMessenger, REMIND_CHANNEL)
        channel.setMethodCallHandler { call: MethodCall, result: MethodChannel.Result ->
            if (call.method == "addToCalendar") {
                try {
                    // Dart must send the JSON text itself. A null argument turns into the text
                    // "null", which Gson parses to a null bean, so the call is answered with
                    // false.
                    val str: String = call.arguments.toString()
                    var bean: RemindBean? = null
                    if (str.isNotEmpty()) {
                        try {
                            // A parse failure is swallowed and leaves bean null, which leads to
                            // the false reply below.
                            bean = Gson().fromJson(
                                str,
                                object :
                                    TypeToken<RemindBean?>() {}.type
                            )
                        } catch (e: java.lang.Exception) {
                        }
                    }
                    // Empty text and unparseable JSON both end here with false rather than an
                    // error.
                    if (bean == null) {
                        result.success(false)
                        return@setMethodCallHandler
                    }
                    // An exception thrown while adding to the calendar is caught by the outer try
                    // and also reported as false.
                    RemindUtil.instance.addToCalendar(activity, bean)
                    result.success(true)
                } catch (e: java.lang.Exception) {
                    result.success(false)
                }
            } else if (call.method == "openFloatGuide") {
                SettingCompat.manageDrawOverlays(activity)
                // The guide is launched straight after the permission screen request, in the same
                // call, with NEW_TASK set on the intent.
                val intent = Intent(activity, FloatGuideActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                activity.startActivity(intent)
                result.success(true)
            } else if (call.method == "openAppSetting") {
                NotifyHelper.openNotifySetting(activity)
            } else if (call.method == "openRemindService") {
                // Without notification permission, neither the service nor the worker is started.
                if (NotifyHelper.hasNotificationPermission(activity)) {
                    RemindService.startRemind(activity, true)
                    PeriodicDetachWorker.enqueueDetachWork(activity)
                }
            }
        }
        // This runs on every attach, so RemindUtil always holds the messenger of the most recently
        // attached engine.
        RemindUtil.instance.init(binding.binaryMessenger)
    }


    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    }

}
