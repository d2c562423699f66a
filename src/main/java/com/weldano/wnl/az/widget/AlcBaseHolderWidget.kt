/*
 * Supplies the shared broadcast handling for the placeholder home-screen widgets. onReceive
 * accepts the system update action and one custom update action. When the broadcast carries no
 * widget ids, it looks up every id bound to this provider, then hands the ids to onUpdate.
 * onUpdate redraws each id by calling onAppWidgetOptionsChanged with that widget's stored options,
 * so a subclass that overrides that method controls every redraw. By default, that method pushes
 * the views returned by buildRemoteViews.
 */
package com.weldano.wnl.az.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.RemoteViews

/**
 * 这里基础的占位Widget
 */
abstract class AlcBaseHolderWidget : AppWidgetProvider() {

    abstract fun buildRemoteViews(context: Context?, appWidgetId:Int): RemoteViews
    abstract fun getComponentName(context: Context?): ComponentName
    /**
     * Returns true for every broadcast, so both update actions always go on to onUpdate.
     */
    fun shouldUpdate(context: Context?, intent: Intent?):Boolean{
        return true
    }
    override fun onAppWidgetOptionsChanged(
        context: Context?,
        appWidgetManager: AppWidgetManager?,
        appWidgetId: Int,
        newOptions: Bundle?
    ) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)
        val remotes: RemoteViews = buildRemoteViews(context, appWidgetId)
        appWidgetManager?.updateAppWidget(appWidgetId, remotes)
    }
    override fun onDeleted(context: Context?, appWidgetIds: IntArray?) {
        super.onDeleted(context, appWidgetIds)
    }

    override fun onDisabled(context: Context?) {
        super.onDisabled(context)
    }

    override fun onEnabled(context: Context?) {
        super.onEnabled(context)
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent == null) return
        when(intent.action){
            AppWidgetManager.ACTION_APPWIDGET_UPDATE,"com.mmc.action.ACTION_UPDATE_IN_TIMES"->{
                if (shouldUpdate(context, intent)){
                    val widgetManager = AppWidgetManager.getInstance(context)
                    var appWidgetIds: IntArray? = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)
                    // A broadcast with a missing or empty id array refreshes every instance of
                    // this provider, found through getComponentName.
                    if (appWidgetIds == null || appWidgetIds.isEmpty()){
                        appWidgetIds = widgetManager.getAppWidgetIds(getComponentName(context))
                    }
                    onUpdate(context, widgetManager!!, appWidgetIds!!)
                }
            }else->{
            // Any other action, such as deletion or enabling, goes to the platform's default
            // dispatch.
            super.onReceive(context, intent)
        }
        }
    }

    override fun onUpdate(
        context: Context?,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        // Each id is redrawn separately with its own current options bundle.
        appWidgetIds.forEach {
            onAppWidgetOptionsChanged(context,appWidgetManager,it,appWidgetManager.getAppWidgetOptions(it))
        }
    }

}
