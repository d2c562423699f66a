package com.weldano.wnl.az.service

import android.content.Context
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.weldano.wnl.az.util.NotifyHelper
import java.util.concurrent.TimeUnit

class PeriodicDetachWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {
    companion object {
        /**
         * The unique name comes from getWorkId(999998), the id saved by the previous call, whose
         * schedule is cancelled, so only the newest one runs.
         * With a 20-minute interval and 10-minute flex, each run falls in the last 10 minutes of
         * its period.
         */
        fun enqueueDetachWork(context: Context) {
            val requestId = NotifyHelper.getWorkId(999998)
            val interval = 20L
            val flex = 10L
            val request = PeriodicWorkRequest.Builder(PeriodicDetachWorker::class.java, interval, TimeUnit.MINUTES,
                flex, TimeUnit.MINUTES).addTag("RemindDetachWorker").build()
            requestId?.let { WorkManager.getInstance(context).cancelWorkById(it) }
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(requestId.toString(), ExistingPeriodicWorkPolicy.REPLACE, request)
            NotifyHelper.saveWorkId(999998, request.id)
        }
    }

    override fun doWork(): Result {
        // startRemind catches its own exceptions, so this always reports success.
        RemindService.startRemind(applicationContext)
        return Result.success()
    }
}
