/*
 * Reminder job: formats today's date with TimeUtils and asks AlmanacUtil for almanac data, handing
 * it an AlmanacCallback that posts the notification.
 */
package com.weldano.wnl.az.service

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.weldano.wnl.az.util.AlmanacUtil
import com.weldano.wnl.az.util.TimeUtils
import java.util.Date

class RemindWork(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {

    override fun doWork(): Result {
        // 调用接口获取历法数据
        try {
            val today = Date()
            val currentDate = TimeUtils.getYYYYMMDD_EEE(today)
            fetchAlmanacAndNotify(applicationContext, currentDate)
        } catch (_: Exception) {
        }
        // Success is returned even after a swallowed exception, and without waiting on the
        // callback, so WorkManager never retries this run.
        return Result.success()
    }

    fun fetchAlmanacAndNotify(context: Context, currentDate: String) {
        AlmanacUtil.instance.getAlmanacData(AlmanacCallback(context, currentDate))
    }

}
