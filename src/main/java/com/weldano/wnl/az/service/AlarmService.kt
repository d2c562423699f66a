/*
 * Shows the reminders due in the current minute. onStartCommand looks them up in RemindCache under
 * a yyyyMMddHHmm key. It sends reminders whose remindWay contains "2" to the alert screen and
 * those containing "1" to the dialog screen, then posts one notification for the first reminder.
 * Finally it removes that minute's entries, so a second start in the same minute finds nothing.
 */
package com.weldano.wnl.az.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import androidx.core.app.NotificationManagerCompat
import com.weldano.wnl.az.MainActivity
import com.weldano.wnl.az.bean.RemindBean
import com.weldano.wnl.az.ui.RemindAlertActivity
import com.weldano.wnl.az.ui.RemindDialogActivity
import com.weldano.wnl.az.util.NotifyHelper
import format.CalendarFormat
import remind.storage.RemindCache
import java.util.ArrayList
import java.util.Calendar

class AlarmService : Service() {
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    fun showAlertReminders(reminds: ArrayList<RemindBean?>?) {
        val alertReminds: MutableList<RemindBean> = java.util.ArrayList<RemindBean>()
        if (reminds != null) {
            for (remind in reminds) {
                // Each element must be non-null; a null entry throws NullPointerException.
                val way: String? = remind!!.remindWay
                // A way string can hold several codes: "12" puts the reminder in both the alert
                // and the dialog lists.
                if (way != null && way.contains("2")) {
                    alertReminds.add(remind)
                }
            }
        }
        if (alertReminds.isEmpty()) {
            return
        }
        RemindAlertActivity.start(this, alertReminds)
    }

    fun showDialogReminders(reminds: ArrayList<RemindBean?>?) {
        val dialogReminds: MutableList<RemindBean> = java.util.ArrayList<RemindBean>()
        if (reminds != null) {
            for (remind in reminds) {
                val way: String? = remind!!.remindWay
                if (way != null && way.contains("1")) {
                    dialogReminds.add(remind)
                }
            }
        }
        if (dialogReminds.isEmpty()) {
            return
        }
        RemindDialogActivity.start(this, dialogReminds)
    }

    /**
     * The fixed id 9991 makes each call replace the previous reminder notification instead of
     * adding another. Tapping it opens MainActivity with target_remind and the reminder's type as
     * key_index.
     */
    fun showNotification(context: Context, remindBean: RemindBean?) {
        val cal = Calendar.getInstance()
        val time = CalendarFormat.format(cal, "yyyy年MM月dd日HH時mm分")
        val title = remindBean!!.title
        val intent = Intent(context, MainActivity::class.java)
        intent.putExtra("key_target", "target_remind")
        intent.putExtra("key_index", remindBean.remindType)
        val notification = NotifyHelper.getNotification(context, time, title, intent)
        val manager = NotificationManagerCompat.from(context)
        // The notification is built first; without permission nothing is posted.
        if (!NotifyHelper.hasNotificationPermission(context)) return
        manager.notify(9991, notification)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val cal = Calendar.getInstance()
        val currentTime = CalendarFormat.format(cal, "yyyyMMddHHmm")
        val reminds = RemindCache.loadRemindsByTime(currentTime)
        if (reminds != null && reminds.isNotEmpty()) {
            showAlertReminders(reminds)
            showDialogReminders(reminds)
            showNotification(this, reminds[0])
            // The key is formatted from the same Calendar as the load, so at 09:05:59 both calls
            // use the ...0905 key even if the clock reaches 09:06 in between.
            RemindCache.removeRemindsByTime(CalendarFormat.format(cal, "yyyyMMddHHmm"))
        }
        return super.onStartCommand(intent, flags, startId)
    }
}
