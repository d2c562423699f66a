/*
 * Draws the "wz_rl_cwrl_s" 2x2 calendar widgets with lunar date, yi/ji lists and caishen
 * direction. doWork asks WidgetHelper for huangli data on the main thread and parses the JSON
 * answer into a CalendarWidgetModel with Gson. It then updates one widget or every installed one
 * and reschedules the hourly update before it ends. A CompletableDeferred ties the callback to the
 * suspending doWork.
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

class CaiWei2x2Worker(context: Context, workerParams: WorkerParameters) :
    BaseWidgetWorker(context, workerParams) {

    override suspend fun doWork(): Result {
        // -1 means no id was passed; the callback then updates every installed widget of this
        // type.
        val id = inputData.getInt("key_widget_id", -1)

        // The work ends once the data request has answered and the widgets are drawn.
        val done = CompletableDeferred<Unit>()
        // withContext only covers making the request. done.await below holds doWork until the
        // callback fires, and if it never fires, doWork stays suspended.
        withContext(Dispatchers.Main) {
            WidgetHelper.getInstance().getHuangLiData(id, "wz_rl_cwrl_s"
            ) { json ->
                val model =
                    json?.takeIf { it.isNotEmpty() }?.let {
                        // Blank or unparsable JSON yields a null model. The widgets stay as they
                        // were, while the reschedule still runs.
                        try {
                            val type = object : TypeToken<CalendarWidgetModel>() {}.type
                            Gson().fromJson<CalendarWidgetModel>(it, type)
                        } catch (_: Exception) {
                            null
                        }
                    }
                if (model != null) {
                    if (id != -1) {
                        AppWidgetManager.getInstance(applicationContext)
                            .updateAppWidget(id, buildRemoteViews(applicationContext, id, model))
                    } else {
                        // One model serves every widget, but each gets views built with its own
                        // id, so its click intent carries that id.
                        for (widgetId in WidgetCache.getInstallWidgets("wz_rl_cwrl_s")) {
                            AppWidgetManager.getInstance(applicationContext).updateAppWidget(
                                widgetId, buildRemoteViews(
                                    applicationContext,
                                    widgetId, model
                                )
                            )
                        }
                    }
                }
                // 重新调度下一次定时任务
                schedulePeriodicUpdate(id, "wz_rl_cwrl_s", 1)
                // Completed last, after the redraw and reschedule, so doWork resumes only once
                // both are done.
                done.complete(Unit)
            }
        }
        done.await()
        return Result.success()
    }

    fun buildRemoteViews(
        context: Context?,
        appWidgetId: Int,
        model: CalendarWidgetModel
    ): RemoteViews? {
        // With no context the caller gets null views.
        if (context == null) {
            return null
        }
        val views = RemoteViews(context.packageName, R.layout.alc_layout_caiwei_2x2)

        val days = model.lunarDayCount

        // A lunar month with more than 29 days is marked 大, otherwise 小. For example, lunarMonth
        // 八, lunarDayCount 30 and lunarDay 十五 give 八月大十五; with 29 days it reads 八月小十五.
        val lunar = model.lunarMonth + "月" + (if (days > 29) "大" else "小") + model.lunarDay
        // 设置 TextView 内容
        views.setTextViewText(R.id.alc_wdt_lunar_text, lunar)
        views.setTextViewText(R.id.alc_wdt_day_text, "" + model.day)
        views.setTextViewText(R.id.alc_wdt_date_text, ("${model.year}.${model.month}") + " 星期" + model.week)

        // A null yi or ji list passes null as the text.
        views.setTextViewText(R.id.tvYi, model.yi?.joinToString(" "))
        views.setTextViewText(R.id.tvJi, model.ji?.joinToString(" "))
        // A missing caishen leaves just the label.
        views.setTextViewText(R.id.alc_wdt_caishen_text, "财神方位：" + (model.caiShen ?: ""))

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
         * type defaults to null and is passed through into the request's input data.
         */
        fun enqueue(
            context: Context?,
            widgetId: Int,
            type: String? = null
        ) {
            BaseWidgetWorker.enqueueUpdate(
                context,
                widgetId,
                CaiWei2x2Worker::class.java,
                type
            )
        }
    }
}
