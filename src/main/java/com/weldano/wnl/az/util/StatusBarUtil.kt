/*
 * Switches the status bar between dark and light icons and makes it transparent.
 * StatusBarLightMode probes three ways in turn and returns a code for the one that worked: 1 for
 * the MIUI window call, 2 for the Flyme layout field, and 3 for the standard system UI flags.
 * StatusBarDarkMode and the two-argument StatusBarLightMode take that same code, so a caller
 * should store the first result and pass it back later. The vendor paths use reflection and report
 * failure as false rather than throwing.
 */
package com.weldano.wnl.az.util

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.Window
import android.view.WindowManager

import java.lang.reflect.Method

object StatusBarUtil {
    const val SYSTEM_UI_FLAG_OP_STATUS_BAR_TINT = 16
    /**
     * 设置亮色状态栏模式，返回所使用的方式：1 为 MIUI，2 为 Flyme，3 为系统标志
     */
    fun StatusBarLightMode(activity: Activity): Int {
        // Only the first method that succeeds is used. On a device that is neither MIUI nor Flyme,
        // both reflective calls return false and the code falls through to 3.
        var result = 0
        if (MIUISetStatusBarLightMode(activity, true)) {
            result = 1
        } else if (FlymeSetStatusBarLightMode(activity.window, true)) {
            result = 2
        } else {
            // This assignment replaces every existing visibility flag instead of adding to them,
            // so any flags set earlier on the decor view are lost.
            activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            result = 3
        }
        return result
    }

    fun StatusBarDarkMode(activity: Activity, type: Int) {
        // A code other than 1, 2 or 3 matches no branch, and nothing changes. Code 3 resets the
        // visibility to 0, which also drops the fullscreen layout flag set in light mode.
        when (type) {
            1 -> MIUISetStatusBarLightMode(activity, false)
            2 -> FlymeSetStatusBarLightMode(activity.window, false)
            3 -> activity.window.decorView.systemUiVisibility = 0
        }
    }

    /*
        * 设置状态栏亮色模式，亮色模式中，状态栏字体和图标为黑色
        */
    fun MIUISetStatusBarLightMode(activity: Activity, darkmode: Boolean): Boolean {
        var result = false
        val window = activity.window
        if (window != null) {
            val clazz = window.javaClass
            try {
                // Loading this class throws on devices without it. The outer catch turns that into
                // a false result, which lets StatusBarLightMode go on to try Flyme.
                val layoutParams = Class.forName("android.view.MiuiWindowManager\$LayoutParams")
                val field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE")
                val darkModeFlag = field.getInt(layoutParams)
                val extraFlagField: Method = clazz.getMethod("setExtraFlags", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                if (darkmode) {
                    // Passing the flag as both arguments turns it on, while passing 0 with the
                    // flag turns it off.
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag)
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag)
                }
                // The result is set before the standard flags are applied, and that step has its
                // own catch, so a failure there still reports the MIUI path as used.
                result = true
                try {
                    if (darkmode) {
                        activity.getWindow().decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
                    } else {
                        activity.getWindow().decorView.setSystemUiVisibility(0)
                    }
                } catch (e: Exception) {
                }

            } catch (e: Exception) {

            }

        }

        return result
    }

    fun FlymeSetStatusBarLightMode(window: Window?, darkmode: Boolean): Boolean {
        var result = false
        if (window != null) {
            try {
                val lp:WindowManager.LayoutParams = window.attributes
                // Both fields are private to the platform LayoutParams, so they need isAccessible
                // before they are read. A missing field throws, and the method returns false.
                val darkFlag = WindowManager.LayoutParams::class.java
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON")
                val meizuFlags = WindowManager.LayoutParams::class.java
                        .getDeclaredField("meizuFlags")
                darkFlag.isAccessible = true
                meizuFlags.isAccessible = true
                val bit = darkFlag.getInt(null)
                var value = meizuFlags.getInt(lp)
                if (darkmode) {
                    // Only the one bit changes and the other vendor bits are kept. For example,
                    // value 0b0100 with bit 0b0001 becomes 0b0101 when set and stays 0b0100 when
                    // cleared.
                    value = value or bit
                } else {
                    value = value and bit.inv()
                }
                meizuFlags.setInt(lp, value)
                // The edited params must be assigned back to the window before it applies the
                // change.
                window.attributes = lp
                result = true
            } catch (e: Exception) {

            }

        }
        return result
    }

    fun setDarkStatusIcon(activity: Activity, bDark: Boolean) {
        //设置状态栏图标为深色
        val decorView = activity.window.decorView
        val vis = decorView.systemUiVisibility
        val bit = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        // The light-status-bar flag is 0x2000, so a vis of 0x0500 becomes 0x2500 when dark and
        // returns to 0x0500 when cleared, with the other flags kept.
        decorView.systemUiVisibility = if (bDark) vis or bit else vis and bit.inv()
    }

    /**
     * @param activity
     * @param darkmode 是否把状态栏文字及图标颜色设置为深色
     */
    fun setLightStatusBarIcon(activity: Activity, darkmode: Boolean) {
        val window = activity.window
        // The light-status-bar flag only takes effect when the window draws the system bar
        // background itself.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        val vis = window.decorView.systemUiVisibility
        val bit = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        window.decorView.systemUiVisibility = if (darkmode) vis or bit else vis and bit.inv()
    }

    /**
     * 设置状态栏透明
     *
     * @param activity
     */
    fun setStatusTransparent(activity: Activity) {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // The translucent flag overrides statusBarColor, so it must be cleared for the transparent
        // color to show.
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        activity.window.statusBarColor = Color.TRANSPARENT

        val decorView = activity.window.decorView
        // The layout flags let content draw under the status bar. This assignment replaces all
        // other visibility flags, including any light-status-bar flag set earlier.
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE

    }

    /*
     * 使状态栏透明
     **/
    fun transparencyBar(activity: Activity) {
        val window = activity.getWindow()
        val clearFlag: Int
        val drawsFlaotFlag: Int
        var vis: Int
        clearFlag = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
        drawsFlaotFlag = WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
        vis = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        // It takes the same steps as setStatusTransparent in a different order, and it likewise
        // overwrites the visibility flags.
        window.clearFlags(clearFlag)
        window.getDecorView().setSystemUiVisibility(vis)
        window.addFlags(drawsFlaotFlag)
        window.setStatusBarColor(Color.TRANSPARENT)

    }

    /**
     * It reapplies light mode by the stored code without probing again, and unknown codes do
     * nothing.
     */
    fun StatusBarLightMode(activity: Activity, type: Int) {
        when (type) {
            1 -> MIUISetStatusBarLightMode(activity, true)
            2 -> FlymeSetStatusBarLightMode(activity.window, true)
            3 -> activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }
}
