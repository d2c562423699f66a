/*
 * Drives the 4x2 widget in the same way as the 2x2 holder. Each redraw looks up the content type
 * saved for the widget id through WidgetHelper. dispatchUpdate then sends it to the week, yi-ji or
 * huang-li worker, or draws a placeholder that opens MainActivity to pick content. The
 * placeholder's launch Intent carries type value 2 so MainActivity can tell this size apart.
 */
package com.weldano.wnl.az.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.widget.RemoteViews
import com.weldano.wnl.az.MainActivity
import com.weldano.wnl.az.R
import com.weldano.wnl.az.service.widget.HuangLi4x2Worker
import com.weldano.wnl.az.service.widget.Week4x2Worker
import com.weldano.wnl.az.service.widget.YiJi4x2Worker
import com.weldano.wnl.az.util.WidgetHelper

class AlcWidgetHolder4x2 : AlcBaseHolderWidget() {

    override fun buildRemoteViews(context: Context?, appWidgetId: Int): RemoteViews {
        val holder4x2 = RemoteViews(context?.packageName, R.layout.alc_wdt_holder_4x2)
        val launcher: Intent? = Intent(context, MainActivity::class.java)
        launcher?.putExtra("key_widget_id", appWidgetId) // 携带ID
        // Type value 2 marks the launch as coming from the 4x2 holder, compared with 1 for 2x2 and
        // 4 for 4x4.
        launcher?.putExtra("key_type", 2)
        launcher?.putExtra("key_target", "target_select_widget")
        val pendingFlag =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            else PendingIntent.FLAG_UPDATE_CURRENT
        // The request code is the widget id. Without a distinct code per widget,
        // FLAG_UPDATE_CURRENT would let the last widget drawn replace the extras of all the
        // others.
        val pendingIntent = PendingIntent.getActivity(context, appWidgetId, launcher, pendingFlag)
        holder4x2.setOnClickPendingIntent(
            R.id.container,
            pendingIntent
        )
        return holder4x2
    }

    override fun onAppWidgetOptionsChanged(
        context: Context?,
        appWidgetManager: AppWidgetManager?,
        appWidgetId: Int,
        newOptions: Bundle?
    ) {
        // The id is passed as a string key, and the widget is only redrawn from inside the
        // callback.
        WidgetHelper.getInstance().getWidgetType("$appWidgetId"){ showWhat->
            dispatchUpdate(
                context,
                appWidgetId,
                appWidgetManager,
                this,
                showWhat
            )
        }
    }
    override fun getComponentName(context: Context?): ComponentName {
        return ComponentName(context!!, AlcWidgetHolder4x2::class.java)
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
    }
    companion object {
        fun dispatchUpdate(
            context: Context?, appWidgetId: Int, appWidgetManager: AppWidgetManager?,
            provider: AlcWidgetHolder4x2,
            showWhat: String?
        ){
            // Prefixes are compared ignoring case. A null type makes every branch false and ends
            // in the placeholder.
            when{
                showWhat?.startsWith("wz_rl_zl_m", true) == true -> // 周历
                    Week4x2Worker.enqueue(context, appWidgetId)
                // This type calls updateWidget rather than enqueue, unlike the other two branches.
                showWhat?.startsWith("wz_yiji_4x2", true) == true -> // 宜忌
                    YiJi4x2Worker.updateWidget(context, appWidgetId)
                showWhat?.startsWith("wz_hl_4x2", true) == true -> // 皇历
                    HuangLi4x2Worker.enqueue(context, appWidgetId)
                else -> {
                    // Any unmatched type shows the tappable placeholder for selecting content.
                    appWidgetManager?.updateAppWidget(
                        appWidgetId,
                        provider.buildRemoteViews(context, appWidgetId)
                    )
                }
            }
        }
    }
}
