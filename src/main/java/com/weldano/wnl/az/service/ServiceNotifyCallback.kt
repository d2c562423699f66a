/*
 * Reads lunarDateStr from the almanac JSON, or an empty string when the field is absent. It
 * reposts the service notification under id 9999 with the date and lunar text, replacing
 * RemindService's foreground notification. Malformed JSON makes the JSONObject constructor throw,
 * and failures are ignored.
 */
package com.weldano.wnl.az.service

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import com.weldano.wnl.az.util.Callback
import com.weldano.wnl.az.util.NotifyHelper
import org.json.JSONObject

class ServiceNotifyCallback(private val context: Context, private val date: String) : Callback {
    override fun onSuccess(result: String) {
        val json = JSONObject(result)
        val lunar = json.optString("lunarDateStr")
        val notification = NotifyHelper.getServiceNotification(context, date, lunar)
        val manager: NotificationManagerCompat = NotificationManagerCompat.from(context)
        if (!NotifyHelper.hasNotificationPermission(context)) return
        manager.notify(9999, notification)
    }

    override fun onFailure(message: String) {

    }
}
