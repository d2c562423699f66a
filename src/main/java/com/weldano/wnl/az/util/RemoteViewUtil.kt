/*
 * Builds PendingIntents for widget clicks. One variant sends a broadcast with a given action to a
 * component, and the other starts an activity class. Both store the widget id under
 * "key_widget_id" and also use it as the request code, so each widget gets its own PendingIntent.
 */
package com.weldano.wnl.az.util

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build

object RemoteViewUtil {
    @JvmStatic
    fun getClickIntent(context: Context?, componentName: ComponentName, action: String, widgetId:Int): PendingIntent {
        val intent = Intent(action)
        intent.component=componentName
        // Lets the broadcast reach the receiver even while the app is in the stopped state.
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("key_widget_id", widgetId)

        // From Android S, a mutability flag is required; here the broadcast uses FLAG_IMMUTABLE
        // alone.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getBroadcast(context, widgetId, intent, PendingIntent.FLAG_IMMUTABLE)
        } else {
            PendingIntent.getBroadcast(context, widgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        }
    }
    @JvmStatic
    fun getClickIntent(context: Context?, clazz: Class<*>, widgetId:Int, type:String?="") : PendingIntent {
        val intent = Intent(context, clazz)
        intent.putExtra("key_widget_id", widgetId)
        intent.putExtra("key_type",type)
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // FLAG_UPDATE_CURRENT alongside FLAG_IMMUTABLE makes new extras replace those of an
            // existing matching PendingIntent.
            PendingIntent.getActivity(context, widgetId, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        } else {
            PendingIntent.getActivity(context, widgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        }
    }
}
