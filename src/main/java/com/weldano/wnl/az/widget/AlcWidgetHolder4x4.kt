/*
 * Drives the 4x4 widget. Each redraw from the base class fetches the stored content type for the
 * widget id from WidgetHelper. dispatchUpdate routes it to the huang-li or yi-ji worker, or
 * otherwise draws a placeholder. The placeholder opens MainActivity with type value 4 and the
 * selection target.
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
import com.weldano.wnl.az.service.widget.HuangLi4x4Worker
import com.weldano.wnl.az.service.widget.YiJi4x4Worker
import com.weldano.wnl.az.util.WidgetHelper

class AlcWidgetHolder4x4 : AlcBaseHolderWidget() {
    @JvmField
    var requestCode = -1

    override fun buildRemoteViews(context: Context?, appWidgetId: Int): RemoteViews {
        val remotes = RemoteViews(context?.packageName, R.layout.alc_wdt_holder_4x4)
        val launcher: Intent? = Intent(context, MainActivity::class.java)
        launcher?.putExtra("key_widget_id", appWidgetId) // 携带ID
        launcher?.putExtra("key_type", 4)
        launcher?.putExtra("key_target", "target_select_widget")
        val pendingFlag =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            else PendingIntent.FLAG_UPDATE_CURRENT
        // Keying the PendingIntent by widget id keeps each widget's launch extras apart under
        // FLAG_UPDATE_CURRENT.
        val pendingIntent = PendingIntent.getActivity(context, appWidgetId, launcher, pendingFlag)
        remotes.setOnClickPendingIntent(R.id.container, pendingIntent)
        return remotes
    }

    override fun onAppWidgetOptionsChanged(
        context: Context?,
        appWidgetManager: AppWidgetManager?,
        appWidgetId: Int,
        newOptions: Bundle?
    ) {
        WidgetHelper.getInstance().getWidgetType("$appWidgetId"){ showWhat->
            context.let {
                dispatchUpdate(
                    it,
                    appWidgetId,
                    appWidgetManager,
                    this,
                    showWhat)
            }
        }
    }

    override fun getComponentName(context: Context?): ComponentName {
        return ComponentName(context!!, AlcWidgetHolder4x4::class.java)
    }

    companion object{
        fun dispatchUpdate(context: Context?, appWidgetId: Int, appWidgetManager: AppWidgetManager?,
                           provider: AlcWidgetHolder4x4, showWhat: String?){
            // Only two prefixes, matched ignoring case, are handled here. Any other type,
            // including null, gets the placeholder.
            when{
                showWhat?.startsWith("wz_rl_jrhl_l", true) == true -> // 黄历
                    HuangLi4x4Worker.enqueue(context, appWidgetId)
                // This branch calls updateWidget directly, while the huang-li branch enqueues.
                showWhat?.startsWith("wz_yiji_4x4", true) == true -> // 宜忌
                    YiJi4x4Worker.updateWidget(context, appWidgetId)
                else -> {
                    appWidgetManager?.updateAppWidget(appWidgetId,
                        provider.buildRemoteViews(context, appWidgetId))
                }
            }
        }
    }
}
