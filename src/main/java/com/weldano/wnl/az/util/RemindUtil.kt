/*
 * Singleton bridge between a Flutter MethodChannel and native reminder screens. init must run
 * first; until then openRemindMainPage and getRemindData silently do nothing through the null-safe
 * channel calls. getRemindData fetches reminder text from the Dart side and stores it in
 * RemindCache. The dialog, alert and notification methods later reload that cached list, keep
 * entries whose remindWay holds their code and whose needRemind is 1, and launch their screen or
 * notification.
 */
package com.weldano.wnl.az.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager

import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

import com.weldano.wnl.az.MainActivity
import com.weldano.wnl.az.bean.RemindBean
import com.weldano.wnl.az.ui.RemindAlertActivity
import com.weldano.wnl.az.ui.RemindDialogActivity

import format.TimeFormat

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel

import remind.storage.RemindCache

class RemindUtil private constructor() {

    companion object {
        /**
         * Kotlin lazy is synchronized by default, so one instance is created.
         */
        val instance by lazy { RemindUtil() }
    }

    /**
     * Stays null until init is called.
     */
    private var channel: MethodChannel? = null

    private fun showNotification(context: Context, bean: RemindBean) {
        val time = TimeFormat.format(bean.remindTime, "")
        val text = bean.title

        val intent = Intent(context, MainActivity::class.java)
        // The extras carry this reminder's type and a fixed target marker.
        intent.putExtra("key_index", bean.remindType)
        intent.putExtra("key_target", "target_remind")
        val notification = NotifyHelper.getNotification(context, time, text, intent)

        val notificationManager = NotificationManagerCompat.from(context)
        // The notification is built before this check, but without permission nothing is posted.
        if (!NotifyHelper.hasNotificationPermission(context)) {
            return
        }
        // With a fixed id, each new reminder notification replaces the previous one.
        notificationManager.notify(9991, notification)
    }

    fun init(binaryMessenger: BinaryMessenger) {
        channel = MethodChannel(binaryMessenger, "flutter.wz.wnl/remind")
    }

    fun openRemindMainPage(type: Int = 0) {
        channel?.invokeMethod("openRemindMainPage", type)
    }

    fun openRemindDialog(context: Context?) {
        val currentList = RemindCache.loadAlertList()
        val finalList = mutableListOf<RemindBean>()
        for (bean in currentList) {
            val remindWay = bean.remindWay
            // This is a substring test, so a remindWay of "012" qualifies for the dialog, the
            // alert and the notification.
            if (!remindWay.isNullOrEmpty() && remindWay.contains("1") && bean.needRemind == 1) {
                finalList.add(bean)
            }
        }
        // No activity starts when nothing qualifies.
        if (finalList.isEmpty()) {
            return
        }
        RemindDialogActivity.start(context, finalList)
    }

    fun openRemindAlert(context: Context?) {
        val currentList = RemindCache.loadAlertList()
        val finalList = mutableListOf<RemindBean>()
        for (bean in currentList) {
            val remindWay = bean.remindWay
            if (!remindWay.isNullOrEmpty() && remindWay.contains("2") && bean.needRemind == 1) {
                finalList.add(bean)
            }
        }
        if (finalList.isEmpty()) {
            return
        }
        RemindAlertActivity.start(context, finalList)
    }

    fun showRemindNotification(context: Context?) {
        val currentList = RemindCache.loadAlertList()
        val finalList = mutableListOf<RemindBean>()
        for (bean in currentList) {
            val remindWay = bean.remindWay
            if (!remindWay.isNullOrEmpty() && remindWay.contains("0") && bean.needRemind == 1) {
                finalList.add(bean)
            }
        }
        if (finalList.isEmpty()) {
            return
        }
        // Only the first matching reminder is notified; the others are dropped.
        val bean = finalList[0]
        // A null context shows nothing.
        if (context != null) {
            showNotification(context, bean)
        }
    }

    fun addToCalendar(context: Activity, currentRemind: RemindBean) {
        val checkSelfPermission = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.WRITE_CALENDAR
        )
        // The request uses code 100 and returns without adding the event, so the caller must call
        // again once permission is granted.
        if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                context,
                arrayOf(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR),
                100
            );
            return
        }

        // Any exception from the calendar insert is printed and swallowed, so the caller gets no
        // signal.
        try {
            val start = currentRemind.remindTime
            // The event ends 600000 ms, which is ten minutes, after the reminder time.
            val end = start + 600000

            CalendarUtil.addCalendarEvent(
                context,
                currentRemind.title,
                "",
                start,
                end,
                currentRemind.advancedBy,
                currentRemind.repeat == 1,
                currentRemind.remindType
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getRemindData(callback: Callback) {
        channel?.invokeMethod("getRemindData", null, object : MethodChannel.Result {
            // The callback is never invoked here.
            override fun notImplemented() {

            }

            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                callback.onFailure(errorMessage)
            }

            override fun success(result: Any?) {
                // A null reply counts as failure with an empty message.
                if (result == null) {
                    callback.onFailure("")
                    return
                }
                // The cache is written before onSuccess, so code run from the callback reads the
                // new list.
                RemindCache.saveAlertList(result.toString())
                callback.onSuccess(result.toString())
            }
        })
    }
}
