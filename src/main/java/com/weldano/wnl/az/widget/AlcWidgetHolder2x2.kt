/*
 * Drives the 2x2 widget. Each redraw from the base class lands in onAppWidgetOptionsChanged, which
 * asks WidgetHelper for the content type stored under this widget id. The answer goes to
 * dispatchUpdate, which either hands drawing to a matching background worker or shows a tappable
 * placeholder. The placeholder opens MainActivity with the widget id, type value 1 and the
 * selection target, so the user can choose content for this instance.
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
import com.weldano.wnl.az.service.widget.CaiWei2x2Worker
import com.weldano.wnl.az.service.widget.Calendar2x2Worker
import com.weldano.wnl.az.service.widget.YiJi2x2Worker
import com.weldano.wnl.az.util.WidgetHelper

class AlcWidgetHolder2x2 : AlcBaseHolderWidget() {

    override fun buildRemoteViews(context: Context?, appWidgetId: Int): RemoteViews {
        val remotes = RemoteViews(context?.packageName, R.layout.alc_wdt_holder_2x2)
        val launcher: Intent? = Intent(context, MainActivity::class.java)
        // MainActivity receives these three extras: the widget id, the type value 1 for this
        // holder, and the selection target.
        launcher?.putExtra("key_widget_id", appWidgetId) // 携带ID
        launcher?.putExtra("key_type", 1)
        launcher?.putExtra("key_target", "target_select_widget")
        // Android 12 以后 设置成不可变
        val pendingFlag =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            else PendingIntent.FLAG_UPDATE_CURRENT
        // The widget id is used as the request code so each widget keeps its own PendingIntent.
        // PendingIntents that differ only in extras match, so with FLAG_UPDATE_CURRENT a shared
        // code would let one widget overwrite another's id.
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
        // The id is looked up as a string, and the redraw runs inside the callback once the type
        // is known. newOptions is not read.
        WidgetHelper.getInstance().getWidgetType(appWidgetId.toString()) {
            showWhat ->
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
        return ComponentName(context!!, AlcWidgetHolder2x2::class.java)
    }
    override fun onEnabled(context: Context?) {
        super.onEnabled(context)
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
    }
    companion object {
        fun dispatchUpdate(
            context: Context?, appWidgetId: Int, appWidgetManager: AppWidgetManager?,
            provider: AlcWidgetHolder2x2,
            showWhat: String?
        ){
            // Types are matched by case-insensitive prefix, and the first match wins. For example,
            // a stored "WZ_RL_JRYJ_1" goes to YiJi2x2Worker. A null or unrecognised type falls
            // through to the placeholder.
            when{
                showWhat?.startsWith("wz_rl_mrrl_s", true) == true -> // 日历
                    Calendar2x2Worker.enqueue(context, appWidgetId)
                showWhat?.startsWith("wz_rl_jryj", true) == true -> // 宜忌
                    YiJi2x2Worker.enqueue(context, appWidgetId)
                showWhat?.startsWith("wz_rl_cwrl_s", true) == true ->
                    CaiWei2x2Worker.enqueue(context, appWidgetId)
                else -> {
                    // This is the placeholder path. It draws the layout whose whole container
                    // opens the selection screen.
                    appWidgetManager?.updateAppWidget(
                        appWidgetId,
                        provider.buildRemoteViews(context, appWidgetId)
                    )
                }
            }
        }
    }
}
