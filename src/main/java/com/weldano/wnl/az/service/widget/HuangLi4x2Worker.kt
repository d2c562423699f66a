/*
 * Redraws the 4x2 almanac home-screen widget from JSON fetched through WidgetHelper. doWork
 * switches to the main thread and requests the data. Its callback parses the reply into a
 * CalendarWidgetModel with Gson and passes the model to buildRemoteViews, either for one widget or
 * for every installed widget of this kind. A CompletableDeferred keeps doWork suspended until that
 * callback has drawn the widgets and scheduled the next update.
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

class HuangLi4x2Worker(context: Context, params: WorkerParameters) : BaseWidgetWorker(context, params) {

    companion object {
        /**
         * Passes this worker class, the widget id and the optional type unchanged to the shared
         * enqueueUpdate in BaseWidgetWorker.
         */
        fun enqueue(context: Context?, widgetId: Int, type: String? = null) {
            BaseWidgetWorker.enqueueUpdate(context, widgetId, HuangLi4x2Worker::class.java, type)
        }
    }

    /**
     * Builds a fresh view tree from the model and returns null when no context is given; widgetId
     * is used only for the click intent.
     */
    private fun buildRemoteViews(context: Context?, widgetId: Int, model: CalendarWidgetModel): RemoteViews? {
        if (context == null) return null
        val remoteViews = RemoteViews(context.packageName, R.layout.alc_layout_huangli_4x2)

        // Basic Info
        remoteViews.setTextViewText(R.id.alc_wdt_ganzhi_text, "${model.yearGanZhi}年 ${model.monthGanZhi}月 ${model.dayGanZhi}日")
        val lunarCount = model.lunarDayCount
        // A lunarDayCount of 30 gives 大 and 29 gives 小; the text reads lunar month, then the size
        // in brackets, then the lunar day.
        val lunarSize = if (lunarCount > 29) "大" else "小"
        remoteViews.setTextViewText(R.id.alc_wdt_lunar_text, "${model.lunarMonth}月($lunarSize)${model.lunarDay}")

        // Huang Dao / Hei Dao
        remoteViews.setTextViewText(R.id.tvHuangDao, if (model.isHuangDao) "黄道" else "黑道")
        // A null field shows a dash instead of empty text, and the Xi/Cai and Chong lines below
        // follow the same rule.
        remoteViews.setTextViewText(R.id.tvHuangHei, model.huangHei ?: "-")

        // Shen Wei (Xi/Cai)
        val xiShen = model.xiShen ?: "-"
        val caiShen = model.caiShen ?: "-"
        remoteViews.setTextViewText(R.id.tvXiCai, "喜 $xiShen 财 $caiShen")

        // Chong Sha
        remoteViews.setTextViewText(R.id.tvChongSha, model.chong ?: "-")

        // Yi / Ji
        remoteViews.setTextViewText(R.id.tvYi, model.yi?.joinToString(" "))
        // Unlike the dashes above, a null PengZu empties its text; Yi and Ji are joined with
        // single spaces.
        remoteViews.setTextViewText(R.id.tvPengZu, model.pengZu ?: "")
        remoteViews.setTextViewText(R.id.tvJi, model.ji?.joinToString(" "))

        // Tapping anywhere on the layout opens MainActivity, and the intent carries this widget's
        // id and the model's widgetType.
        val pendingIntent = RemoteViewUtil.getClickIntent(context, MainActivity::class.java, widgetId, model.widgetType)
        remoteViews.setOnClickPendingIntent(R.id.alc_wdt_layout, pendingIntent)
        return remoteViews
    }

    override suspend fun doWork(): Result {
        // -1 means the input data carried no id, and the branch below then redraws every installed
        // widget of this kind.
        val widgetId = inputData.getInt("key_widget_id", -1)
        // The work ends once the data request has answered and the widgets are drawn.
        val done = CompletableDeferred<Unit>()
        withContext(Dispatchers.Main) {
            // If the reply is empty or Gson throws while parsing, the model is left null and no
            // widget is redrawn.
            WidgetHelper.getInstance().getHuangLiData(widgetId, "wz_hl_4x2") { json ->
                val model = if (json.isNullOrEmpty()) null else try {
                    val type = object : TypeToken<CalendarWidgetModel>() {}.type
                    Gson().fromJson<CalendarWidgetModel>(json, type)
                } catch (e: Exception) { null }

                if (model != null) {
                    if (widgetId != -1) {
                        AppWidgetManager.getInstance(applicationContext).updateAppWidget(widgetId, buildRemoteViews(applicationContext, widgetId, model))
                    } else {
                        // Each installed id gets its own RemoteViews, so every click intent
                        // carries that widget's own id.
                        for (id in WidgetCache.getInstallWidgets("wz_hl_4x2")) {
                            AppWidgetManager.getInstance(applicationContext).updateAppWidget(id, buildRemoteViews(applicationContext, id, model))
                        }
                    }
                }
                // This runs even when the model is null, so a failed fetch still schedules the
                // next update.
                schedulePeriodicUpdate(widgetId, "wz_hl_4x2", 1L)
                done.complete(Unit)
            }
        }
        // Suspends until the callback completes done, so success is returned only after drawing
        // and scheduling have finished.
        done.await()
        return Result.success()
    }
}
