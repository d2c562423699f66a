/*
 * Vibrates the device for the given number of milliseconds, using the system vibrator service
 * fetched through the passed activity.
 */
package com.weldano.wnl.az.util

import android.app.Activity
import android.content.Context
import android.os.Vibrator

object VibratorUtil {
    /**
     * 手机振动
     *
     * @param activity     提供content
     * @param milliseconds 振动的毫秒数
     */
    fun vibrate(activity: Activity, milliseconds: Long) {
        val vib = activity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

        vib.vibrate(milliseconds)
    }
}
