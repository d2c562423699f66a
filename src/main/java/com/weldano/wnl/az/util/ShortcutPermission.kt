package com.weldano.wnl.az.util

import android.content.Context
import androidx.core.content.ContextCompat

object ShortcutPermission {
    private const val INSTALL_SHORTCUT = "com.android.launcher.permission.INSTALL_SHORTCUT"

    /**
     * PackageManager.PERMISSION_GRANTED when this app may put widgets and shortcuts on the home
     * screen, else PERMISSION_DENIED.
     */
    fun checkWidgetPermission(context: Context): Int {
        return ContextCompat.checkSelfPermission(context, INSTALL_SHORTCUT)
    }
}
