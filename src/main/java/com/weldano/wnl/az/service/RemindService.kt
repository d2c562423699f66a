/*
 * Drives reminders and widget refreshes from a service that calls startForeground. startRemind
 * starts it in the way the API level allows, and falls back to a one-off RemindWork job when a
 * foreground start is refused or the start throws. Each start puts today's date into the
 * foreground notification and asks AlmanacUtil for data, which ServiceNotifyCallback later writes
 * into that same notification. Unless requestPermission was passed, a start also loads reminders,
 * starts AlarmService and refreshes all widgets. While the service is alive, PublicNotifyReceiver
 * listens for time broadcasts and calls startRemind again.
 */
package com.weldano.wnl.az.service

import android.app.ForegroundServiceStartNotAllowedException
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.weldano.wnl.az.receiver.PublicNotifyReceiver
import com.weldano.wnl.az.util.AlmanacUtil
import com.weldano.wnl.az.util.Callback
import com.weldano.wnl.az.util.MMKVManager
import com.weldano.wnl.az.util.NotifyHelper
import com.weldano.wnl.az.util.RemindUtil
import com.weldano.wnl.az.util.TimeUtils
import com.weldano.wnl.az.util.WidgetHelper
import java.util.Date

class RemindService : Service() {

    companion object {
        /**
         * requestPermission travels as the key_type extra; true makes onStartCommand stop after
         * the notification and almanac steps.
         */
        fun startRemind(context: Context?, requestPermission: Boolean = false) {
            try {
                val intent = Intent(context, RemindService::class.java)
                intent.putExtra("key_type", requestPermission)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    try {
                        context?.startForegroundService(intent)
                    } catch (e: ForegroundServiceStartNotAllowedException) {
                        val request = OneTimeWorkRequest.Builder(RemindWork::class.java)
                            .addTag("REMIND_WORKER_TAG").build()
                        WorkManager.getInstance(context!!).enqueue(request)
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context?.startForegroundService(intent)
                } else {
                    context?.startService(intent)
                }
            } catch (e: Exception) {
                // Any other exception from the start also falls back to the same one-off
                // RemindWork job.
                val request = OneTimeWorkRequest.Builder(RemindWork::class.java)
                    .addTag("REMIND_WORKER_TAG").build()
                WorkManager.getInstance(context!!).enqueue(request)
                return
            }
        }
    }

    // Message 101 is sent once the remind data has been loaded
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        // The handler is bound to the main looper, so these three RemindUtil calls run on the UI
        // thread whatever thread delivered the data callback.
        override fun handleMessage(msg: Message) {
            if (msg.what == 101) {
                RemindUtil.instance.showRemindNotification(this@RemindService)
                RemindUtil.instance.openRemindAlert(this@RemindService)
                RemindUtil.instance.openRemindDialog(this@RemindService)
            }
        }
    }

    var receiver: PublicNotifyReceiver = PublicNotifyReceiver()

    /**
     * ACTION_TIME_TICK is only delivered to receivers registered at runtime, so minute ticks
     * arrive only while this service is alive. From O onward the receiver is registered as not
     * exported.
     */
    fun registerTimeReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED)
        intentFilter.addAction(Intent.ACTION_TIME_TICK)
        intentFilter.addAction(Intent.ACTION_DATE_CHANGED)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(receiver, intentFilter, RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(receiver, intentFilter)
        }
    }

    /**
     * Failures from getRemindData are ignored, and AlarmService is started at once without waiting
     * for the callback.
     */
    fun fetchRemindData() {
        RemindUtil.instance.getRemindData(object : Callback {
            override fun onSuccess(result: String) {
                handler.sendEmptyMessage(101)
            }
            override fun onFailure(message: String) {
            }
        })
        startService(Intent(this, AlarmService::class.java))
    }

    fun loadAlmanac(context: Context, date: String) {
        AlmanacUtil.instance
            .getAlmanacData(ServiceNotifyCallback(context, date))
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    /**
     * Id 9999 is shared with ServiceNotifyCallback, whose later notify replaces this content with
     * the lunar date. If startForeground throws, the exception is swallowed and the service keeps
     * running without foreground status.
     */
    fun startForegroundNotification(date: String) {
        try {
            val foregroundNotification = NotifyHelper.getServiceNotification(this, date, "")
            startForeground(9999, foregroundNotification)
        } catch (e: Exception) {
            return
        }
    }

    /**
     * MMKVManager.init runs before anything else here. The foreground notification starts with an
     * empty date because onCreate precedes the first onStartCommand.
     */
    override fun onCreate() {
        super.onCreate()
        MMKVManager.init(this)
        registerTimeReceiver()
        startForegroundNotification("")
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(receiver)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        try {
            val date = TimeUtils.getYYYYMMDD_EEE(Date())
            startForegroundNotification(date)
            loadAlmanac(this, date)
            // A missing extra or a null intent, as on a sticky restart, counts as false.
            val requestPermission = intent?.getBooleanExtra("key_type", false) ?: false
            if (requestPermission) {
                return START_STICKY
            }
            fetchRemindData()
            WidgetHelper.getInstance().updateAllWidget(this)
            return START_STICKY
        } catch (e: Exception) {
            // Every path, including an exception, returns START_STICKY, so the system recreates
            // the service after it is killed.
            return START_STICKY
        }
    }
}
