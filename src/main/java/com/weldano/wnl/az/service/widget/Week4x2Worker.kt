/*
 * Draws a seven-day calendar row into a 4x2 home-screen widget. doWork switches to the main
 * thread, asks WidgetHelper for week data, and parses the returned JSON into a
 * CalendarWidgetModel. It then draws either the single widget id from the input data or every
 * installed widget cached under "wz_rl_zl_m". buildViews fills the header from the model and the
 * seven columns from a nested JSON week list, using parallel arrays of view ids. A
 * CompletableDeferred keeps doWork suspended until the data callback has drawn the widgets and
 * scheduled the next periodic update.
 */
package com.weldano.wnl.az.service.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.view.View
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

class Week4x2Worker(context: Context, params: WorkerParameters) : BaseWidgetWorker(context, params) {

    /**
     * These id arrays are parallel: index i in each one addresses column i of the layout. So each
     * array must hold seven ids, in column order, to match the loop bound in buildViews.
     */
    private val weekTextIds = intArrayOf(R.id.tvWeek1, R.id.tvWeek2, R.id.tvWeek3, R.id.tvWeek4, R.id.tvWeek5, R.id.tvWeek6, R.id.tvWeek7)
    private val todayIconIds = intArrayOf(R.id.ivToday1, R.id.ivToday2, R.id.ivToday3, R.id.ivToday4, R.id.ivToday5, R.id.ivToday6, R.id.ivToday7)
    private val dayTextIds = intArrayOf(R.id.tvDay1, R.id.tvDay2, R.id.tvDay3, R.id.tvDay4, R.id.tvDay5, R.id.tvDay6, R.id.tvDay7)
    private val lunarTextIds = intArrayOf(
        R.id.tvLunar1,
        R.id.tvLunar2,
        R.id.tvLunar3,
        R.id.tvLunar4,
        R.id.tvLunar5,
        R.id.tvLunar6,
        R.id.tvLunar7
    )
    private val ganZhiTextIds = intArrayOf(
        R.id.tvGanZhi1,
        R.id.tvGanZhi2,
        R.id.tvGanZhi3,
        R.id.tvGanZhi4,
        R.id.tvGanZhi5,
        R.id.tvGanZhi6,
        R.id.tvGanZhi7
    )
    private val jianChuTextIds = intArrayOf(
        R.id.tvJianChu1,
        R.id.tvJianChu2,
        R.id.tvJianChu3,
        R.id.tvJianChu4,
        R.id.tvJianChu5,
        R.id.tvJianChu6,
        R.id.tvJianChu7
    )

    /**
     * Returns null only when context is null; otherwise the header always comes from the model,
     * and the day columns come from the JSON string in model.list.
     */
    private fun buildViews(
        context: Context?,
        widgetId: Int,
        model: CalendarWidgetModel
    ): RemoteViews? {
        if (context == null) return null
        var views = RemoteViews(context.packageName, R.layout.alc_layout_week_4x2)
        views.setTextViewText(R.id.alc_wdt_date_text, "${ model.year }年${ model.month }月${ model.day }日")
        val lunarDayCount = model.lunarDayCount
        // A lunarDayCount above 29 marks the month 大, otherwise 小; for example 30 gives "(大)" and
        // 29 gives "(小)".
        views.setTextViewText(R.id.alc_wdt_lunar_text, "${ model.lunarMonth }月(${if (lunarDayCount>29) "大" else "小"})${ model.lunarDay }")

        // model.list is itself a JSON string. If parsing fails, the exception is swallowed and
        // weekList stays null, so only the header and the click handler are set.
        var weekList: ArrayList<CalendarWidgetModel>? = null
        model.list?.let {
            if (it.isNotEmpty()) {
                try {
                    weekList = Gson().fromJson(it, WeekListTypeToken().type)
                } catch (e: Exception) {
                }
            }
        }
        weekList?.let {
            // At most seven columns are filled; a list of five fills columns 0 to 4 and leaves
            // columns 5 and 6 as the layout defines them.
            val minSize: Int = minOf(7, it.size)
            for (i in 0 until minSize) {
                val dayModel = it[i]
                // first and last column are the weekend days
                val isWeekend = i == 0 || i == 6
                views.setTextViewText(weekTextIds[i], dayModel.week)
                views.setTextColor(weekTextIds[i], if (isWeekend) weekendTextColor else weekdayTextColor)
                views.setTextViewText(dayTextIds[i], "${ dayModel.day }")
                // A non-blank festival name takes the place of the lunar day text; a null lunar
                // day then shows as empty text.
                val lunar = if (!dayModel.festival.isNullOrBlank()) dayModel.festival else dayModel.lunarDay
                views.setTextViewText(lunarTextIds[i], lunar ?: "")
                views.setViewVisibility(todayIconIds[i], if (dayModel.isToday) View.VISIBLE else View.GONE)

                // Today's colour takes priority over the weekend colour for the day and lunar
                // text, while the week label keeps only the weekend or weekday colour.
                val colorDay = if (dayModel.isToday) todayTextColor else (if (isWeekend) weekendTextColor else weekdayTextColor)
                views.setTextColor(dayTextIds[i], colorDay)
                views.setTextColor(lunarTextIds[i], colorDay)

                // Either half may be null; a null half adds nothing, so a day with neither shows
                // empty text.
                views.setTextViewText(ganZhiTextIds[i], (dayModel.gan ?: "") + (dayModel.zhi ?: ""))
                views.setTextViewText(jianChuTextIds[i], dayModel.jianChu ?: "")
            }
        }
        // Tapping anywhere on the root layout goes through RemoteViewUtil with MainActivity, this
        // widget's id and the model's widget type.
        val pendingIntent = RemoteViewUtil.getClickIntent(context, MainActivity::class.java, widgetId, model.widgetType)
        views.setOnClickPendingIntent(R.id.alc_wdt_layout, pendingIntent)
        return views
    }

    /**
     * A widgetId of -1 means no single widget was named, so every installed widget of this type is
     * redrawn.
     */
    override suspend fun doWork(): Result {
        val widgetId = inputData.getInt("key_widget_id", -1)
        // The work ends once the data request has answered and the widgets are drawn.
        val done = CompletableDeferred<Unit>()
        withContext(Dispatchers.Main) {
            WidgetHelper.getInstance().getWeekData(widgetId, "wz_rl_zl_m") { json ->
                val weekModel: CalendarWidgetModel? = json?.let {
                    if (it.isNotEmpty()) {
                        try {
                            Gson().fromJson(it, WeekModelTypeToken().type)
                        } catch (e: Exception) {
                            null
                        }
                    } else {
                        null
                    }
                }
                // When the JSON is null, empty or unparseable, no widget is redrawn, but the
                // update is still scheduled and done is still completed, so the work reports
                // success.
                weekModel?.let {
                    if (widgetId != -1) {
                        AppWidgetManager.getInstance(applicationContext)
                            .updateAppWidget(widgetId, buildViews(applicationContext, widgetId, it))
                    } else {
                        // Each installed id gets its own RemoteViews, so each click intent carries
                        // that widget's own id.
                        val ids = WidgetCache.getInstallWidgets("wz_rl_zl_m")
                        for (id in ids) {
                            AppWidgetManager.getInstance(applicationContext)
                                .updateAppWidget(id, buildViews(applicationContext, id, it))
                        }
                    }
                }
                schedulePeriodicUpdate(widgetId, "wz_rl_zl_m", 1)
                done.complete(Unit)
            }
        }
        // Suspending here keeps the work running until the callback has drawn the widgets and
        // scheduled the next update.
        done.await()
        return Result.success()
    }

    companion object {
        /**
         * These are packed colour ints passed to setTextColor; the weekend colour goes to columns
         * 0 and 6.
         */
        const val weekendTextColor = -0x3aeff7

        const val weekdayTextColor = -0x1000000

        const val todayTextColor = -0x1

        /**
         * Hands this worker class to enqueueUpdate; type defaults to null when the caller omits
         * it.
         */
        fun enqueue(context: Context?, widgetId: Int, type: String? = null) {
            enqueueUpdate(context, widgetId, Week4x2Worker::class.java, type)
        }
    }
}
