/*
 * Shared base for the widget workers. The companion's enqueueUpdate queues a one-time run of a
 * chosen worker class, with the widget id and type as input. The subclass draws the widget and
 * then calls schedulePeriodicUpdate to keep a repeating WidgetUpdateWorker run going.
 * getForegroundInfo supplies the notification WorkManager needs when expedited work runs as a
 * foreground service.
 */
package com.weldano.wnl.az.service.widget

import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ForegroundInfo
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.OutOfQuotaPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.weldano.wnl.az.R
import com.weldano.wnl.az.util.NotifyHelper
import java.util.concurrent.TimeUnit

/**
 * 基类
 */

abstract class BaseWidgetWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {

    override suspend fun getForegroundInfo(): ForegroundInfo =
        buildForegroundInfo(this)

    fun schedulePeriodicUpdate(
        widgetId: Int,
        type: String,
        intervalHours: Long
    ) {
        // The initial delay equals the period. With intervalHours 1, the first periodic run comes
        // about an hour after this call and hourly after that, not at once.
        val periodicRequest = PeriodicWorkRequest.Builder(
            WidgetUpdateWorker::class.java,
            intervalHours,
            TimeUnit.HOURS
        )
            .setInitialDelay(intervalHours, TimeUnit.HOURS)
            .setInputData(
                Data.Builder()
                    .putInt("key_id", widgetId)
                    .putString("key_type", type)
                    .build()
            )
            .build()

        // One unique name per widget type and id with REPLACE, so each call restarts that widget's
        // schedule instead of adding a second one, and the -1 schedules of two types stay apart.
        WorkManager.getInstance(applicationContext)
            .enqueueUniquePeriodicWork(
                "widget_work_${type}_$widgetId",
                ExistingPeriodicWorkPolicy.REPLACE,
                periodicRequest
            )
    }

    companion object {

        fun enqueueUpdate(
            context: Context?,
            widgetId: Int,
            workerClass: Class<out ListenableWorker>,
            type: String?
        ) {
            // Without a context nothing is queued and no error is raised.
            if (context == null) return

            // The request is expedited but falls back to ordinary work once the app's expedited
            // quota is used up. Plain enqueue is not unique, so repeated calls queue separate
            // runs.
            val request = OneTimeWorkRequest.Builder(workerClass)
                .setInputData(
                    Data.Builder()
                        .putInt("key_widget_id", widgetId)
                        .putString("key_type", type)
                        .build()
                )
                .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                .build()

            WorkManager.getInstance(context).enqueue(request)
        }

        /**
         * Builds the foreground notification with an empty title on the channel NotifyHelper
         * returns. Id 1001 is fixed, so every worker uses the same notification id.
         */
        private suspend fun buildForegroundInfo(
            worker: BaseWidgetWorker
        ): ForegroundInfo {
            val channelId =
                NotifyHelper.createNotificationChannel(worker.applicationContext)

            val notification =
                NotificationCompat.Builder(worker.applicationContext, channelId)
                    .setContentTitle("")
                    .setSmallIcon(R.mipmap.app_icon)
                    .build()

            return ForegroundInfo(1001, notification)
        }
    }
}
