/*
 * Draws a 2x2 widget with one day's date, its lunar date, and its yi and ji word lists. doWork
 * fetches data through WidgetHelper.getHuangLiData on the main thread and parses it into a
 * CalendarWidgetModel. It then draws the widget id from the input data, or every widget cached
 * under "wz_rl_jryj" when that id is -1. A CompletableDeferred holds doWork until the callback has
 * drawn the widgets and scheduled the next update.
 */
package com.weldano.wnl.az.service.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.widget.RemoteViews
import androidx.work.WorkerParameters
import com.google.gson.Gson
import com.weldano.wnl.az.MainActivity
import com.weldano.wnl.az.R
import com.weldano.wnl.az.bean.CalendarWidgetModel
import com.weldano.wnl.az.util.RemoteViewUtil
import com.weldano.wnl.az.util.WidgetCache
import com.weldano.wnl.az.util.WidgetHelper
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Worker for 2x2 "Today's Yi/Ji" widget (宜忌小组件 2x2).
 */
class YiJi2x2Worker(context: Context, params: WorkerParameters) : BaseWidgetWorker(context, params) {

    private fun buildViews(
        context: Context?,
        widgetId: Int,
        model: CalendarWidgetModel
    ): RemoteViews? {
        // A null context yields null views; otherwise the header, the lunar line and both lists
        // are always set.
        if (context == null) return null
        val views = RemoteViews(context.packageName, R.layout.alc_layout_yiji_2x2)
        // The header puts year and month first, then 星期 followed by model.week as given.
        val headerDate = "${ model.year }年${ model.month }月 星期${ model.week }"
        views.setTextViewText(R.id.alc_wdt_date_text, headerDate)
        views.setTextViewText(R.id.alc_wdt_day_text, "${ model.day }")
        val lunarDayCount = model.lunarDayCount
        // A lunarDayCount over 29 puts 大 between the lunar month and day, otherwise 小, without the
        // parentheses used by the 4x2 widget.
        views.setTextViewText(R.id.alc_wdt_lunar_text, "${ model.lunarMonth }月${if (lunarDayCount>29) "大" else "小"}${ model.lunarDay }")

        // Each list is joined with single spaces; a null list gives null text.
        views.setTextViewText(R.id.tvYi, model.yi?.joinToString(" "))
        views.setTextViewText(R.id.tvJi, model.ji?.joinToString(" "))

        val pendingIntent = RemoteViewUtil.getClickIntent(context, MainActivity::class.java, widgetId, model.widgetType)
        views.setOnClickPendingIntent(R.id.alc_wdt_layout, pendingIntent)
        return views
    }

    override suspend fun doWork(): Result {
        // -1 is the default when no id was given and selects the redraw of every installed widget.
        val widgetId = inputData.getInt("key_widget_id", -1)
        // The work ends once the data request has answered and the widgets are drawn.
        val done = CompletableDeferred<Unit>()
        withContext(Dispatchers.Main) {
            WidgetHelper.getInstance().getHuangLiData(widgetId, "wz_rl_jryj") { json ->
                val model: CalendarWidgetModel? = json?.let {
                    if (it.isNotEmpty()) {
                        try {
                            Gson().fromJson(it, YiJiModelTypeToken().type)
                        } catch (e: Exception) {
                            null
                        }
                    } else null
                }
                // A null model skips drawing, but scheduling and completion below still run, so
                // the work still reports success.
                model?.let {
                    if (widgetId != -1) {
                        AppWidgetManager.getInstance(applicationContext)
                            .updateAppWidget(widgetId, buildViews(applicationContext, widgetId, it))
                    } else {
                        val ids = WidgetCache.getInstallWidgets("wz_rl_jryj")
                        // Each id is built separately so that its click intent carries its own
                        // widget id.
                        for (id in ids) {
                            AppWidgetManager.getInstance(applicationContext)
                                .updateAppWidget(id, buildViews(applicationContext, id, it))
                        }
                    }
                }
                // Runs after any outcome of the parse, using the same type key and 1 as the
                // request above.
                schedulePeriodicUpdate(widgetId, "wz_rl_jryj", 1)
                done.complete(Unit)
            }
        }
        // Waiting here keeps the work alive until the callback has finished drawing and
        // rescheduling.
        done.await()
        return Result.success()
    }

    companion object {
        fun enqueue(context: Context?, widgetId: Int, type: String? = null) {
            enqueueUpdate(context, widgetId, YiJi2x2Worker::class.java, type)
        }
    }
}
