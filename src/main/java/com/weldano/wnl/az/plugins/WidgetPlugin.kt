/*
 * Bridges Flutter method calls to Android home-screen widgets and a few device queries. A channel
 * call can refresh one widget by type and id, refresh all widgets, ask the launcher to pin a new
 * widget, report the channel, market id or horizontal dpi, or send the task to the back. Pinning
 * and the refresh after it are linked through currentType and the ACTION_ADD_WIDGET broadcast.
 * installWidget records the type and requests the pin. When the launcher's success broadcast
 * arrives, the receiver registered in onAttachedToEngine reads that type back.
 */
package com.weldano.wnl.az.plugins

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.weldano.wnl.az.service.widget.CaiWei2x2Worker
import com.weldano.wnl.az.service.widget.Calendar2x2Worker
import com.weldano.wnl.az.service.widget.HuangLi4x2Worker
import com.weldano.wnl.az.service.widget.HuangLi4x4Worker
import com.weldano.wnl.az.service.widget.Week4x2Worker
import com.weldano.wnl.az.service.widget.YiJi2x2Worker
import com.weldano.wnl.az.service.widget.YiJi4x2Worker
import com.weldano.wnl.az.service.widget.YiJi4x4Worker
import com.weldano.wnl.az.util.DeviceUtils
import com.weldano.wnl.az.util.MMKVManager
import com.weldano.wnl.az.util.ShortcutPermission
import com.weldano.wnl.az.util.WidgetCache
import com.weldano.wnl.az.util.WidgetHelper
import com.weldano.wnl.az.widget.AlcWidgetHolder2x2
import com.weldano.wnl.az.widget.AlcWidgetHolder4x2
import com.weldano.wnl.az.widget.AlcWidgetHolder4x4
import dialog.ShortcutDialog
import io.flutter.embedding.android.FlutterFragmentActivity
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodChannel

/**
 * Flutter plugin behind the WIDGET_CHANNEL method channel. It keeps the activity so it can show
 * fragment dialogs and register the pin-callback receiver.
 */
class WidgetPlugin(val context: FlutterFragmentActivity) : FlutterPlugin {
    companion object {
        const val WIDGET_CHANNEL = "flutter.ohos.lhl/widgets"

        /**
         * The same action string builds the pin PendingIntent's intent and the receiver's filter,
         * so both uses must stay equal or the callback is never delivered.
         */
        const val ACTION_ADD_WIDGET = "com.mmc.almanac.widget.add"
    }

    /**
     * Holds the type from the latest installWidget call and is empty until then; an empty type
     * maps to the 2x2 holder. A second install before the first callback overwrites it, so the
     * callback then looks up the newer type.
     */
    private var currentType = ""

    private fun showShortcutDialog() {
        val mDialog = ShortcutDialog.newInstance()
        val mFragmentManager = context.supportFragmentManager
        mDialog.show(mFragmentManager)
    }

    /**
     * Three types map to the 4x2 holder and two to the 4x4 holder. Every other string, including
     * unknown or empty ones, falls back to the 2x2 holder. For example "wz_rl_jryj" resolves to
     * AlcWidgetHolder2x2.
     */
    fun getWidgetComponent(type: String): ComponentName {
        val componentName = when (type) {
            "wz_hl_4x2", "wz_rl_zl_m", "wz_yiji_4x2" -> ComponentName(context, AlcWidgetHolder4x2::class.java)
            "wz_yiji_4x4", "wz_rl_jrhl_l" -> ComponentName(context, AlcWidgetHolder4x4::class.java)
            else -> ComponentName(context, AlcWidgetHolder2x2::class.java)
        }
        return componentName
    }

    /**
     * Below API 26 this only records the type. On 26 and later, a granted result from
     * checkWidgetPermission leads to a pin request when the launcher supports pinning, and does
     * nothing otherwise. Any other permission result opens the shortcut dialog instead.
     */
    fun installWidget(type: String) {
        currentType = type
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val permission = ShortcutPermission.checkWidgetPermission(context)
            if (permission == PackageManager.PERMISSION_GRANTED) {
                val appWidgetManager = AppWidgetManager.getInstance(context)
                if (appWidgetManager.isRequestPinAppWidgetSupported) {
                    val widgetReceiver: ComponentName = getWidgetComponent(type)
                    val intent = Intent(ACTION_ADD_WIDGET)
                    // From API 31 a PendingIntent must declare its mutability, so S and later use
                    // FLAG_IMMUTABLE and earlier releases use FLAG_UPDATE_CURRENT. Request code 0
                    // with a fixed action means repeated calls resolve to the same PendingIntent.
                    val successCallback: PendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE)!!
                    } else {
                        PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)!!
                    }
                    // The success broadcast is sent only after the launcher places the widget; no
                    // extras bundle is passed.
                    appWidgetManager.requestPinAppWidget(widgetReceiver, null, successCallback)
                }
            } else {
                showShortcutDialog()
            }
        }
    }

    private var channel: MethodChannel? = null

    // Receives the pin callback and refreshes the most recently added widget of the current type
    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent?.action == ACTION_ADD_WIDGET) {
                val appWidgetManager = AppWidgetManager.getInstance(this@WidgetPlugin.context)
                val cn = getWidgetComponent(currentType)
                // getAppWidgetIds returns every placed instance of the provider, so a type that
                // shares a holder class also counts the other types' widgets.
                val ids = appWidgetManager.getAppWidgetIds(cn)
                if (ids.isNotEmpty()) {
                    Toast.makeText(this@WidgetPlugin.context, "已安装至桌面", Toast.LENGTH_SHORT).show()
                    // The last id is the one refreshed: with ids [12, 40], widget 40 is updated.
                    val appWidgetId = ids[ids.size - 1]
                    val handler = Handler(Looper.getMainLooper())
                    // Runs 500 ms later on the main thread. currentType is read at that moment, so
                    // an installWidget call in between changes which type is refreshed.
                    handler.postDelayed({
                        WidgetHelper.getInstance().updateWidget(this@WidgetPlugin.context, currentType, appWidgetId)
                    }, 500)
                }
            }
        }
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(binding.binaryMessenger, WIDGET_CHANNEL)
        val filter = IntentFilter()
        filter.addAction(ACTION_ADD_WIDGET)
        // Registration must happen before any pin callback can be handled, and it lasts until
        // onDetachedFromEngine.
        ContextCompat.registerReceiver(context, receiver, filter, ContextCompat.RECEIVER_EXPORTED)
        channel!!.setMethodCallHandler { call, result ->
            when {
                call.method == "updateWidget" -> {
                    val formId = call.argument<String>("formId")
                    val widgetType = call.argument<String>("widgetType")
                    // A missing or blank formId skips WidgetCache, but the MMKV write below still
                    // runs with that id in the key.
                    if (!formId.isNullOrBlank()) {
                        WidgetCache.addInstallWidget(widgetType!!, formId.toInt())
                    }
                    MMKVManager.saveData("key_widget_$formId", formId)
                    // Each listed type passes the numeric id to its worker, or -1 when formId is
                    // null. The two YiJi 4x2 and 4x4 workers are driven through updateWidget
                    // rather than enqueue. An unlisted type only gets the cache and MMKV writes.
                    when (widgetType) {
                        "wz_rl_mrrl_s" -> Calendar2x2Worker.enqueue(context, formId?.toInt() ?: -1)
                        "wz_hl_4x2" -> HuangLi4x2Worker.enqueue(context, formId?.toInt() ?: -1)
                        "wz_rl_jrhl_l" -> HuangLi4x4Worker.enqueue(context, formId?.toInt() ?: -1)
                        "wz_rl_cwrl_s" -> CaiWei2x2Worker.enqueue(context, formId?.toInt() ?: -1)
                        "wz_rl_zl_m" -> Week4x2Worker.enqueue(context, formId?.toInt() ?: -1)
                        "wz_yiji_4x2" -> YiJi4x2Worker.updateWidget(context, formId?.toInt() ?: -1)
                        "wz_yiji_4x4" -> YiJi4x4Worker.updateWidget(context, formId?.toInt() ?: -1)
                        "wz_rl_jryj" -> YiJi2x2Worker.enqueue(context, formId?.toInt() ?: -1)
                    }
                }

                call.method == "updateAllWidget" -> {
                    WidgetHelper.getInstance().updateAllWidget(context)
                }

                call.method == "installWidget" -> {
                    val widgetType = call.argument<String>("widgetType")
                    if (widgetType != null) {
                        installWidget(widgetType)
                    }
                }

                call.method == "getChannel" -> {
                    // An empty string counts as unavailable and is reported as an UNAVAILABLE
                    // error rather than as a value.
                    val channel: String = DeviceUtils.getChannel(binding.applicationContext)
                    if (channel.isNotEmpty()) {
                        result.success(channel)
                    } else {
                        result.error("UNAVAILABLE", "channel not available.", null)
                    }
                }

                call.method == "getMarketId" -> {
                    // Same rule as getChannel: an empty market id becomes an error.
                    val marketId: String = DeviceUtils.getMarketId(binding.applicationContext)
                    if (marketId.isNotEmpty()) {
                        result.success(marketId)
                    } else {
                        result.error("UNAVAILABLE", "Market ID not available.", null)
                    }
                }

                call.method == "getXDpi" -> {
                    val metrics: DisplayMetrics = context.resources.displayMetrics
                    // xdpi is the physical pixels per inch along the screen's x axis, returned as
                    // a Double.
                    result.success(metrics.xdpi.toDouble())
                }

                call.method == "moveToBack" -> {
                    // Passing true lets the task move back even when this activity is not its
                    // root; the activity is not finished.
                    context.moveTaskToBack(true)
                }

                else -> {
                    result.notImplemented()
                }
            }
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Undoes the registration from onAttachedToEngine; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        context.unregisterReceiver(receiver)
    }
}
