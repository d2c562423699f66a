/*
 * Draws the 4x2 widget's calendar, yi and ji text from a data request, run as a coroutine worker.
 * doWork reads the widget id and asks WidgetHelper for data under the key wz_yiji_4x2. It parses
 * the JSON answer into a CalendarWidgetModel and renders it through buildViews, either for one
 * widget or for every installed one. A CompletableDeferred ties the callback to doWork, which
 * returns success only after the callback completes it.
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

class YiJi4x2Worker(context: Context, params: WorkerParameters) : BaseWidgetWorker(context, params) {

    companion object {

        /**
         * Passes this worker's class so the base class queues YiJi4x2Worker; type is forwarded
         * unchanged and may be null.
         */
        fun updateWidget(context: Context?, id: Int, type: String? = null) {
            BaseWidgetWorker.enqueueUpdate(context, id, YiJi4x2Worker::class.java, type)
        }
    }

    private fun buildViews(context: Context?, widgetId: Int, model: CalendarWidgetModel): RemoteViews? {
        if (context == null) return null
        val rv = RemoteViews(context.packageName, R.layout.alc_layout_yiji_4x2)

        val dayCount = model.lunarDayCount
        // Month size follows the day count: 30 gives 大 and 29 or fewer gives 小, so lunarMonth 八,
        // dayCount 30 and lunarDay 十五 read 八月(大)十五.
        val formatDay = "${model.lunarMonth}月(${if (dayCount > 29) "大" else "小"})${model.lunarDay}"
        rv.setTextViewText(R.id.alc_wdt_lunar_text, formatDay)
        rv.setTextViewText(R.id.alc_wdt_day_text, "${model.day}")
        // Each character goes on its own line, so week 三 shows 星, 期 and 三 stacked vertically.
        rv.setTextViewText(R.id.alc_wdt_week_text, "星期${model.week}".toCharArray().joinToString("\n"))
        rv.setTextViewText(R.id.tvYi, model.yi?.joinToString(" "))
        rv.setTextViewText(R.id.tvJi, model.ji?.joinToString(" "))

        val intent = RemoteViewUtil.getClickIntent(
            context,
            MainActivity::class.java,
            widgetId,
            model.widgetType
        )
        rv.setOnClickPendingIntent(R.id.alc_wdt_layout, intent)
        return rv
    }

    override suspend fun doWork(): Result {
        // A missing id falls back to -1, which selects the redraw-all branch below.
        val widgetId = inputData.getInt("key_widget_id", -1)
        // The work ends once the data request has answered and the widgets are drawn.
        val done = CompletableDeferred<Unit>()
        withContext(Dispatchers.Main) {
            // Null, empty or unparsable data leaves model null, so no widget is redrawn.
            WidgetHelper.getInstance().getHuangLiData(widgetId, "wz_yiji_4x2") { data ->

                val model: CalendarWidgetModel? = if (data == null || data.isEmpty()) {
                    null
                } else {
                    // 使用 TypeToken 包装 Type 来解析
                    try {
                        val type = object : TypeToken<CalendarWidgetModel?>() {}.type
                        Gson().fromJson(data, type)
                    } catch (e: Exception) {
                        null
                    }
                }

                if (model != null) {
                    // -1 表示刷新所有已安装的该类小部件
                    if (widgetId != -1) {
                        val manager = AppWidgetManager.getInstance(applicationContext)

                        val rv = buildViews(applicationContext, widgetId, model)
                        manager.updateAppWidget(widgetId, rv)
                    }else{
                        // Each installed id gets its own RemoteViews, so its click intent carries
                        // that id; an empty list draws nothing.
                        for (id in WidgetCache.getInstallWidgets("wz_yiji_4x2")){
                            val manager = AppWidgetManager.getInstance(applicationContext)
                            manager.updateAppWidget(id, buildViews(applicationContext, id, model))
                        }
                    }
                }
                // Runs whether or not a model was parsed, so a failed answer still reaches this
                // call with the same id and key.
                schedulePeriodicUpdate(widgetId, "wz_yiji_4x2", 1)
                done.complete(Unit)
            }
        }

        done.await()
        return Result.success()
    }
}
