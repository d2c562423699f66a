/*
 * Draws the "wz_rl_mrrl_s" 2x2 calendar widgets with year, month, day, weekday, lunar date and the
 * yi/ji lists. doWork requests huangli data through WidgetHelper on the main thread and turns the
 * JSON answer into a CalendarWidgetModel. It redraws the given widget or every installed one of
 * this type, renews the hourly periodic update and returns success. The callback completes a
 * CompletableDeferred that doWork awaits.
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

class Calendar2x2Worker(
    context: Context,
    workerParams: WorkerParameters
) : BaseWidgetWorker(context, workerParams) {

    override suspend fun doWork(): Result {
        // A missing id reads as -1, which switches the redraw to all installed widgets of this
        // type.
        val widgetId = inputData.getInt("key_widget_id", -1)

        // The work ends once the data request has answered and the widgets are drawn.
        val done = CompletableDeferred<Unit>()
        // The request may return before its answer arrives; done.await holds doWork until the
        // callback has run.
        withContext(Dispatchers.Main) {
            WidgetHelper.getInstance().getHuangLiData(widgetId,"wz_rl_mrrl_s"
            ) { response ->
                val model =
                    response?.takeIf { it.isNotEmpty() }?.let {
                        // A parse failure gives null, so the widgets keep their old content but
                        // the schedule is still renewed.
                        try {
                            val type = object : TypeToken<CalendarWidgetModel>() {}.type
                            Gson().fromJson<CalendarWidgetModel>(it, type)
                        } catch (_: Exception) {
                            null
                        }
                    }
                // 只有真正拿到数据才更新 Widget
                if (model != null) {
                    if (widgetId != -1) {
                        AppWidgetManager.getInstance(applicationContext)
                            .updateAppWidget(widgetId, buildRemoteViews(applicationContext, widgetId, model))
                    } else {
                        for (id in WidgetCache.getInstallWidgets("wz_rl_mrrl_s")) {
                            // Views are built per id so that each widget's click intent carries
                            // its own id.
                            AppWidgetManager.getInstance(applicationContext).updateAppWidget(id, buildRemoteViews(applicationContext, id, model))
                        }
                    }
                }
                // 重新调度下一次定时任务
                schedulePeriodicUpdate(widgetId, "wz_rl_mrrl_s", 1)
                // Lets doWork resume only after the redraw and reschedule.
                done.complete(Unit)
            }
        }

        done.await()
        return Result.success()
    }

    private fun buildRemoteViews(
        context: Context?,
        appWidgetId: Int,
        model: CalendarWidgetModel
    ): RemoteViews? {
        // With no context the caller gets null views.
        if (context == null) {
            return null
        }
        val views = RemoteViews(context.packageName, R.layout.alc_layout_calendar_2x2)

        // 设置 TextView 内容
        views.setTextViewText(R.id.alc_wdt_date_text, "${model.year}年${model.month}月")
        views.setTextViewText(R.id.alc_wdt_day_text, "" + model.day)
        views.setTextViewText(R.id.alc_wdt_week_text, "星期" + model.week)
        // Same 大/小 rule as the lunar text elsewhere: lunarDayCount 30 gives 大 and 29 gives 小, e.g.
        // 三月小初二.
        views.setTextViewText(R.id.alc_wdt_lunar_text, "${model.lunarMonth}月${if (model.lunarDayCount > 29) "大" else "小"}${model.lunarDay}")

        // A null yi or ji list passes null as the text.
        views.setTextViewText(R.id.tvYi, model.yi?.joinToString(" "))
        views.setTextViewText(R.id.tvJi, model.ji?.joinToString(" "))

        // 使用公共工具类获取适合的 PendingIntent
        val pendingIntent = RemoteViewUtil.getClickIntent(
            context,
            MainActivity::class.java,
            appWidgetId,
            model.widgetType
        )
        // 绑定点击事件
        views.setOnClickPendingIntent(R.id.alc_wdt_layout, pendingIntent)
        return views
    }

    companion object {
        /**
         * type defaults to null and goes through enqueueUpdate into the input data.
         */
        fun enqueue(context: Context?, widgetId: Int, type: String? = null) {
            BaseWidgetWorker.enqueueUpdate(context, widgetId, Calendar2x2Worker::class.java, type)
        }
    }
}
