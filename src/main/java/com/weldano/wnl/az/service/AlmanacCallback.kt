/*
 * Shows the day's almanac as a notification. It parses the response JSON and reads lunarDateStr,
 * then builds a notification with the date given at construction and posts it. Malformed JSON
 * throws from JSONObject before anything is posted.
 */
package com.weldano.wnl.az.service

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import com.weldano.wnl.az.util.Callback
import com.weldano.wnl.az.util.NotifyHelper
import org.json.JSONObject

class AlmanacCallback(
    private val context: Context,
    private val date: String,
) : Callback {
    override fun onSuccess(result: String) {
        val json = JSONObject(result)
        val lunarDateStr = json.optString("lunarDateStr")
        val notification = NotifyHelper.getServiceNotification(context, date, lunarDateStr)
        val manager = NotificationManagerCompat.from(context)
        // The notification is built before this check, so without permission it is simply dropped.
        // The fixed id 9999 makes each post replace the previous one.
        if (!NotifyHelper.hasNotificationPermission(context)) return
        manager.notify(9999, notification)
    }

    override fun onFailure(error: String) {
    }
}
