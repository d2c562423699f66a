/*
 * Turns a widget type string from the input data into an update of the matching widget worker.
 * doWork fails when "key_type" is missing or blank. Otherwise dispatchByType enqueues or updates
 * that worker with id -1, so every installed widget of that type is refreshed. This job reports
 * success at once, without waiting for that refresh.
 */
package com.weldano.wnl.az.service.widget

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters

class WidgetUpdateWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result {
        val type = inputData.getString("key_type")
        if (type.isNullOrBlank()) return Result.failure()

        dispatchByType(type)
        return Result.success()
    }

    fun dispatchByType(type: String?) {
        // Pick the widget worker whose type key is contained in the given type
        when {
            // Branches are tested in order and only the first match runs, so a type string that
            // contains several keys goes to the earliest one listed.
            type?.contains("wz_rl_zl_m") == true ->
                Week4x2Worker.enqueue(applicationContext, -1)
            type?.contains("wz_rl_mrrl_s") == true ->
                Calendar2x2Worker.enqueue(applicationContext, -1)
            type?.contains("wz_rl_jrhl_l") == true ->
                HuangLi4x4Worker.enqueue(applicationContext, -1)
            // The two YiJi branches call updateWidget with a named id instead of enqueue.
            type?.contains("wz_yiji_4x4") == true ->
                YiJi4x4Worker.updateWidget(applicationContext, id = -1)
            type?.contains("wz_yiji_4x2") == true ->
                YiJi4x2Worker.updateWidget(applicationContext, id = -1)
            type?.contains("wz_hl_4x2") == true ->
                HuangLi4x2Worker.enqueue(applicationContext, -1)
            type?.contains("wz_rl_cwrl_s") == true ->
                CaiWei2x2Worker.enqueue(applicationContext, -1)
            type?.contains("wz_rl_zl_m") == true ->
                Week4x2Worker.enqueue(applicationContext, -1)
            type?.contains("wz_rl_jryj") == true ->
                YiJi2x2Worker.enqueue(applicationContext, -1)
        }
    }
}
