/*
 * Restarts the reminder service on each minute tick or clock change, and only while notifications
 * are allowed. ACTION_DATE_CHANGED and any other action are ignored, and exceptions from the start
 * are printed rather than propagated.
 */
package com.weldano.wnl.az.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.weldano.wnl.az.service.RemindService
import com.weldano.wnl.az.util.NotifyHelper

class PublicNotifyReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent == null || context == null) {
            return
        }
        try {
            val key: String? = intent.action
            if (Intent.ACTION_TIME_TICK == key || Intent.ACTION_TIME_CHANGED == key) {
                if (NotifyHelper.hasNotificationPermission(context)) {
                    RemindService.startRemind(context, false)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
