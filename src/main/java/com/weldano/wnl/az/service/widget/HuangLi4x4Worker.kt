/*
 * Redraws the 4x4 almanac widget, which shows the solar date, weekday, lunar date, solar term,
 * four deity entries and the Yi/Ji lists. doWork runs a data request on the main thread through
 * WidgetHelper. The callback parses the returned JSON into a CalendarWidgetModel and renders it
 * with buildRemoteViews, either for the requested widget or for every widget registered under the
 * same kind key. A CompletableDeferred holds the worker open until that callback has run and the
 * next update has been scheduled.
 */
package com.weldano.wnl.az.service.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.widget.RemoteViews
import androidx.work.WorkerParameters
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.weldano.wnl.az.MainActivity
import com.weldano.wnl.az.R
import com.weldano.wnl.az.bean.CalendarWidgetModel
import com.weldano.wnl.az.util.RemoteViewUtil
import com.weldano.wnl.az.util.WidgetCache
import com.weldano.wnl.az.util.WidgetHelper
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HuangLi4x4Worker(context: Context, params: WorkerParameters) : BaseWidgetWorker(context, params) {

    companion object {
        /**
         * Delegates to BaseWidgetWorker.enqueueUpdate, passing this worker class so the queued job
         * runs this doWork.
         */
        fun enqueue(context: Context?, widgetId: Int, type: String? = null) {
            BaseWidgetWorker.enqueueUpdate(context, widgetId, HuangLi4x4Worker::class.java, type)
        }
    }

    /**
     * Returns null without a context; otherwise it fills a new 4x4 layout, and widgetId only
     * reaches the click intent.
     */
    private fun buildRemoteViews(context: Context?, widgetId: Int, model: CalendarWidgetModel): RemoteViews? {
        if (context == null) return null

        val remoteViews = RemoteViews(context.packageName, R.layout.alc_layout_huangli_4x4)

        val lunarCount = model.lunarDayCount
        // A lunarDayCount of 30 gives 大 and 29 gives 小; the size sits between the lunar month and
        // day without brackets.
        val lunarSize = if (lunarCount > 29) "大" else "小"

        // Year and month share one text view, while the weekday is prefixed with 星期 and the day
        // number stands alone.
        remoteViews.setTextViewText(R.id.alc_wdt_year_month_text, "${model.year}年${model.month}月")
        remoteViews.setTextViewText(R.id.alc_wdt_week_text, "星期${model.week}")
        remoteViews.setTextViewText(R.id.alc_wdt_day_text, "${model.day}")

        remoteViews.setTextViewText(R.id.alc_wdt_lunar_text, "农历${model.lunarMonth}月$lunarSize${model.lunarDay}")

        // This starts as the current term joined to its time and is replaced below when there is
        // no current term.
        var solarTermText: String? = "${model.solarTerm}${model.solarTermTime}"
        // For a null or blank solarTerm, nextSolarTerm is shown instead, and a null nextSolarTerm
        // leaves the text empty.
        if (model.solarTerm.isNullOrBlank()) {
            solarTermText = model.nextSolarTerm
        }
        remoteViews.setTextViewText(R.id.alc_wdt_solar_term_text, solarTermText ?: "")

        // 财、贵、喜、生门
        remoteViews.setTextViewText(R.id.tvXiShen, model.xiShen ?: "")
        // Unlike the 4x2 widget, a null deity field here clears the text instead of showing a
        // dash.
        remoteViews.setTextViewText(R.id.tvCaiShen, model.caiShen ?: "")
        remoteViews.setTextViewText(R.id.tvGuiShen, model.guiShen ?: "")
        remoteViews.setTextViewText(R.id.tvShengMen, model.shengMen ?: "")

        remoteViews.setTextViewText(R.id.tvYi, model.yi?.joinToString(" "))
        remoteViews.setTextViewText(R.id.tvJi, model.ji?.joinToString(" "))

        // The whole layout is the click target, opening MainActivity with this widget's id and the
        // model's widgetType.
        val pendingIntent = RemoteViewUtil.getClickIntent(context, MainActivity::class.java, widgetId, model.widgetType)
        remoteViews.setOnClickPendingIntent(R.id.alc_wdt_layout, pendingIntent)
        return remoteViews
    }

    override suspend fun doWork(): Result {
        // Without an id in the input data, the value is -1 and every installed widget of this kind
        // is redrawn.
        val widgetId = inputData.getInt("key_widget_id", -1)
        // The work ends once the data request has answered and the widgets are drawn.
        val done = CompletableDeferred<Unit>()
        withContext(Dispatchers.Main) {
            // An empty reply or a Gson exception leaves the model null, which skips drawing but
            // not scheduling.
            WidgetHelper.getInstance().getHuangLiData(widgetId, "wz_rl_jrhl_l") { json ->
                val model = if (json.isNullOrEmpty()) {
                    null
                } else {
                    try {
                        val type = object : TypeToken<CalendarWidgetModel>() {}.type
                        Gson().fromJson<CalendarWidgetModel>(json, type)
                    } catch (e: Exception) {
                        null
                    }
                }

                if (model != null) {
                    if (widgetId != -1) {
                        AppWidgetManager.getInstance(applicationContext).updateAppWidget(
                            widgetId,
                            buildRemoteViews(applicationContext, widgetId, model)
                        )
                    } else {
                        // Ids come from WidgetCache under the same key used for the request, and
                        // each id gets its own view tree.
                        for (id in WidgetCache.getInstallWidgets("wz_rl_jrhl_l")) {
                            AppWidgetManager.getInstance(applicationContext).updateAppWidget(
                                id,
                                buildRemoteViews(applicationContext, id, model)
                            )
                        }
                    }
                }
                // This is called on every callback, including after a parse failure.
                schedulePeriodicUpdate(widgetId, "wz_rl_jrhl_l", 1L)
                done.complete(Unit)
            }
        }
        // Suspends until the callback has completed done; success is the only result this worker
        // returns.
        done.await()
        return Result.success()
    }
}
