package com.weldano.wnl.az.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

object SettingCompat {
    /**
     * Opens the system page where this app may be allowed to draw over other apps.
     */
    fun manageDrawOverlays(context: Context) {
        val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.packageName))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
