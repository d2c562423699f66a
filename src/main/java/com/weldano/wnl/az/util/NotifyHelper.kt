/*
 * Stores per-reminder state in MMKVManager, builds the app's notifications, and opens system
 * screens for notification settings. Each reminder key is a fixed prefix plus the id, so a null id
 * becomes the literal text "null" in the key and gets its own slot. Day flags are stored as
 * timestamps and compared with TimeUtils.isSameDay, so they reset by themselves on a new day. The
 * show methods build a notification through getHuangLiNotification, which creates the channel
 * first, and then post it only if hasNotificationPermission allows. getServiceNotification uses
 * its own "Remind" channel instead of CHANNEL_ID.
 */
package com.weldano.wnl.az.util

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.weldano.wnl.az.MainActivity
import com.weldano.wnl.az.R
import java.util.UUID
import kotlin.random.Random

/**
 * Description: 通知栏管理器
 */
@SuppressLint("MissingPermission")
object NotifyHelper {

    /**
     * The values jump from 2 to 7, so code that maps these types must not assume a dense range.
     */
    const val NOTIFY_TYPE_HUANGLI = 0
    const val NOTIFY_TYPE_FESTIVAL = 1
    const val NOTIFY_TYPE_GONGFENG = 2
    const val NOTIFY_SPECIAL_DAY = 7 //纪念日提醒
    const val NOTIFY_QIFU = 8 //祈福提醒
    const val NOTIFY_CHUYI_SHIWU = 9
    const val NOTIFY_DAY_YUNSHI = 10
    const val NOTIFY_WEEK_YUNSHI = 11


    /**
     * Unlike the NOTIFY_* values above, these run from 0 to 6 with no gaps.
     */
    const val FESTIVAL_TYPE_INTERNATION = 0 //国际节日
    const val FESTIVAL_TYPE_NATIVE = 1  //国内固定节日
    const val FESTIVAL_TYPE_TRADITION = 2 //国内农历节日
    const val FESTIVAL_TYPE_FO = 3        //国内佛历节日
    const val FESTIVAL_TYPE_DAO = 4        //国内道历节日
    const val FESTIVAL_TYPE_CHUYI = 5
    const val FESTIVAL_TYPE_JIEQI = 6 //节气


    /**
     * Android O 以上 激活渠道
     */
    const val CHANNEL_NAME = "每日提醒"
    /**
     * Used both as the default channel id and as the group key in setGroup, so notifications from
     * getNotification and getHuangLiNotification share one group.
     */
    const val CHANNEL_ID = "com.mmc.almanac"

    /**
     * 今日是否提醒过
     */
    fun getHasAlarm(id: Int?): Boolean {
        // The default of 0 means never set. Today counts as alarmed only when the stored millis
        // fall on the current day, so the flag turns false again at the next day boundary without
        // any reset.
        val oldTime = MMKVManager.getLongData("key_has_alarm_$id", 0)
        return TimeUtils.isSameDay(oldTime)
    }

    /**
     * 设置是否提醒过
     */
    fun setHasAlarm(id: Int?, flag: Boolean = true) {
        // Writing 0L for false clears the flag, because time 0 is never the same day as now.
        MMKVManager.saveData("key_has_alarm_$id", if (flag) System.currentTimeMillis() else 0L)
    }

    /**
     * 是否今日提醒过
     */
    fun getHasRemind(id: Int?): Boolean {

        // Uses the same timestamp scheme as getHasAlarm but a separate key prefix, so the alarm
        // flag and the remind flag for one id are independent.
        val oldRemindTime = MMKVManager.getLongData("key_festival_reminded_$id", 0)
        return TimeUtils.isSameDay(oldRemindTime)
    }

    /**
     * 设置当日是否提醒过
     */
    fun setHasRemind(id: Int?, flag: Boolean = true) {

        MMKVManager.saveData("key_festival_reminded_$id", if (flag) System.currentTimeMillis() else 0L)
    }

    /**
     * 获取提醒日期
     */
    fun getRemindTime(id: Int?): Long {
        // A null id returns 0 without reading storage, while the day-flag methods turn null into
        // part of the key.
        if (id == null)
            return 0

        return MMKVManager.getLongData("key_remind_time_$id", 0)
    }

    /**
     * 设置提醒日期
     */
    fun setRemindTime(id: Int?, remindTime: Long) {
        // Ignoring a null id keeps this in step with getRemindTime, which never reads a null key.
        if (id == null)
            return
        MMKVManager.saveData("key_remind_time_$id", remindTime)
    }

    /**
     * 创建通知渠道
     */
    fun createNotificationChannel(context: Context): String {
        return createNotificationChannel(context, CHANNEL_ID)
    }

    /**
     * 创建通知渠道
     */
    fun createNotificationChannel(context: Context, channelId: String): String {

        // Channels exist only from O on. Below O the empty id is passed to
        // NotificationCompat.Builder, which ignores the channel on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This is recreated on every notification build. If the id already exists, the system
            // keeps the existing importance and behaviour, so the settings below take effect only
            // when the channel is first created.
            val notificationChannel = NotificationChannel(channelId, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH)
            //闪光
            notificationChannel.enableLights(true)
            //锁屏可见
            notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            //桌面launcher消息角标
            notificationChannel.setShowBadge(true)
            //是否允许震动
            notificationChannel.enableVibration(true)
            notificationChannel.shouldVibrate()
            //绕过请勿打扰模式
            notificationChannel.setBypassDnd(true)
            notificationChannel.description = ""
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(notificationChannel)
            return channelId
        } else {
            return ""
        }
    }


    /**
     * 获取通知
     */
    fun getNotification(context: Context, title: String?, message: String?, intent: Intent?): Notification {
        // Uses the app icon for both the large and small icon.
        return getNotification(context, title, message, intent, R.mipmap.app_icon)
    }


    /**
     * The icon resource is decoded into the large bitmap and also used as the small icon.
     */
    fun getNotification(context: Context, title: String?, message: String?, intent: Intent?, icon: Int): Notification {

        //主要用于8.0+
        val channelId = createNotificationChannel(context)
        val builder = NotificationCompat.Builder(context, channelId)
        //标记组，合并通知显示，多条合并
        builder.setGroup(CHANNEL_ID)
        //下拉显示的大图标
        builder.setLargeIcon(BitmapFactory.decodeResource(context.resources, icon))
        //右边圆形小图标
        builder.setSmallIcon(icon)
        //ticker是状态栏显示的提示
        builder.setTicker(message)
        //大标题
        builder.setContentTitle(title)
        //内容
        builder.setContentText(message)
        //用户点击就自动消失
        builder.setAutoCancel(true)
        //设置该通知优先级
        builder.setPriority(Notification.PRIORITY_MAX)
        //设置通知的可见性，锁屏显示
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        builder.setCategory(Notification.CATEGORY_CALL)
        //设置时间发生时间
        builder.setWhen(System.currentTimeMillis())

        // This changes the caller's Intent object itself by adding NEW_TASK to it.
        intent?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // From S on, a mutability flag is required and FLAG_IMMUTABLE is chosen. Below S,
        // FLAG_UPDATE_CURRENT makes a matching existing PendingIntent take the new extras.
        val pendingIntentFlag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
        //点击跳转的intent
        val pendingIntent = intent?.let { PendingIntent.getActivity(context, Random.nextInt(1000), it, pendingIntentFlag) }


        builder.setDefaults(Notification.DEFAULT_SOUND)
        //设置是否显示悬浮通知
        builder.setFullScreenIntent(pendingIntent, true)
        builder.setContentIntent(pendingIntent)
        return builder.build()
    }

    /**
     * Both branches report only whether notifications are enabled for the app as a whole, not for
     * each channel.
     */
    fun hasNotificationPermission(context: Context): Boolean {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.areNotificationsEnabled()
        } else {
            NotificationManagerCompat.from(context).areNotificationsEnabled()
        }

    }

    /**
     * With a null context every startActivity call is skipped and nothing opens. The O and pre-O
     * branches use the same action and differ only in which extras carry the package.
     */
    fun openNotifySetting(context: Context?) {
        val intent = Intent()
        try {
            // Older releases read the package and uid from the "app_package" and "app_uid" extras
            // instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                intent.putExtra("android.provider.extra.APP_PACKAGE", context?.packageName)
            } else {
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                intent.putExtra("app_package", context?.packageName)
                intent.putExtra("app_uid", context?.applicationInfo?.uid)
            }
            context?.startActivity(intent)
        } catch (e: Exception) {
            // Any failure of the first launch falls back to the app details screen. The same
            // Intent is reused, so the extras from the first attempt stay on it, and only the
            // action and data change.
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.data = Uri.fromParts("package", context?.packageName, null)
            context?.startActivity(intent)
        }
    }

    /**
     * 显示每日宜忌提醒通知
     */
    fun showHuangLiNotification(context: Context, data: String) {
        // The fixed id 1001 means each call replaces the previous daily notification instead of
        // adding another. Festival notifications use 1002, so one of each can be shown at the same
        // time.
        val notify = getHuangLiNotification(context, context.resources.getString(R.string.app_notify_huangli), data)
        val managerCompat = NotificationManagerCompat.from(context)
        // The notification, and so the channel, is already created before this check, but nothing
        // is posted when notifications are disabled.
        if (!hasNotificationPermission(context)) return
        managerCompat.notify(1001, notify)
    }

    /**
     * 显示节日提醒通知
     */
    fun showFestivalNotification(context: Context, data: String) {
        val notify = getHuangLiNotification(context, context.resources.getString(R.string.app_notify_festival), data)
        val managerCompat = NotificationManagerCompat.from(context)
        if (!hasNotificationPermission(context)) return
        managerCompat.notify(1002, notify)
    }

    /**
     * 获取 提醒 通知
     */
    fun getHuangLiNotification(context: Context, title: String?, message: String?): Notification {

        //主要用于8.0+
        val channelId = createNotificationChannel(context)
        // Uses the same setup as getNotification, except that a tap always opens MainActivity
        // instead of a caller-supplied intent.
        val builder = NotificationCompat.Builder(context, channelId)
        //标记组，合并通知显示，多条合并
        builder.setGroup(CHANNEL_ID)
        builder.setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.app_icon))
        builder.setSmallIcon(R.mipmap.app_icon)
        builder.setTicker(message)
        builder.setContentTitle(title)
        builder.setContentText(message)
        //用户点击就自动消失
        builder.setAutoCancel(true)
        //设置该通知优先级
        builder.setPriority(Notification.PRIORITY_MAX)
        //设置通知的可见性，锁屏显示
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        builder.setCategory(Notification.CATEGORY_CALL)
        //设置时间发生时间
        builder.setWhen(System.currentTimeMillis())

        val intent = Intent(context, MainActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        val pendingIntentFlag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
        val pendingIntent = PendingIntent.getActivity(context, Random.nextInt(1000), intent, pendingIntentFlag)

        builder.setDefaults(Notification.DEFAULT_SOUND)
        //设置是否显示悬浮通知
        builder.setFullScreenIntent(pendingIntent, true)
        builder.setContentIntent(pendingIntent)
        return builder.build()
    }


    /**
     * 是否已开启提醒
     */
    fun isEnableNotify(id: Int?, checkCorrespondSetting: Boolean = false): Boolean {
        // When no value is stored for the id, the caller's checkCorrespondSetting is returned as
        // the fallback.
        return MMKVManager.getBoolData("key_notify_$id", checkCorrespondSetting)
    }

    fun setEnableNotify(id: Int?, flag: Boolean) {
        MMKVManager.saveData("key_notify_$id", flag)
    }

    /**
     * 设置提醒开关
     */
    fun setEnableNotification(flag: Boolean) {
        MMKVManager.saveData("key_open_notification", flag)
    }

    /**
     * 消息通知是否开启
     */
    fun isEnableNotification(): Boolean {
        // This is a master switch under a single key, separate from the per-id key_notify_ flags,
        // and it defaults to on when never set.
        return MMKVManager.getBoolData("key_open_notification", true)
    }

    /**
     * 获取重复的类型
     */
    fun getRemindRepeatMode(id: Int?): Int {
        // A null id returns 0, which equals NOTIFY_MODE_EVERY.
        id ?: return 0
        return MMKVManager.getIntData("key_remind_repeat_$id", 0)
    }

    /**
     * 设置重复的类型
     */
    fun setRemindRepeatMode(id: Int?, repeatMode: Int) {
        MMKVManager.saveData("key_remind_repeat_$id", repeatMode)
    }

    /**
     * These are the values stored by setRemindRepeatMode. The default of 0 from the getter is
     * NOTIFY_MODE_EVERY.
     */
    const val NOTIFY_MODE_EVERY = 0
    const val NOTIFY_MODE_CUSTOM = 1

    /**
     * 服务启动时的常驻通知
     */
    fun getServiceNotification(context: Context, title: String, content: String): Notification {
        // Creates a quiet "Remind" channel with no lights and no vibration, using the same display
        // name as CHANNEL_NAME. Any exception is printed and the build continues.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                val channel = NotificationChannel("Remind", "每日提醒", NotificationManager.IMPORTANCE_HIGH)
                channel.enableLights(false)
                channel.vibrationPattern = longArrayOf(0)
                channel.canBypassDnd()
                channel.enableLights(false)
                channel.setBypassDnd(true)
                channel.description = ""
                channel.enableVibration(false)
                notificationManager.createNotificationChannel(channel)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The "Remind" id is used even below O or if channel creation above failed.
        val builder = NotificationCompat.Builder(context, "Remind")
        builder.setGroup("Remind")
        builder.setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.app_icon))
        builder.setSmallIcon(R.mipmap.app_icon)
        builder.setTicker(content)
        builder.setContentTitle(title)
        builder.setContentText(content)
        // Ongoing, not auto-cancelled, and alert-once, so reposting under the same id updates it
        // silently. No sound and a single zero vibration keep it quiet.
        builder.setAutoCancel(false)
        builder.setSound(null)
        builder.setDefaults(8)
        builder.setPriority(Notification.PRIORITY_DEFAULT)
        //清理后仍驻留
        builder.setOngoing(true)
        builder.setVibrate(longArrayOf(0))
        builder.setWhen(System.currentTimeMillis())
        builder.setOnlyAlertOnce(true)
        val intent = Intent(context, MainActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        val pendingIntentFlag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
        // Unlike the other builders, this sets no full-screen intent, only a tap action.
        val pendingIntent = PendingIntent.getActivity(context, Random.nextInt(1000), intent, pendingIntentFlag)
        builder.setContentIntent(pendingIntent)
        return builder.build()
    }


    @JvmStatic
    fun getWorkId(widgetId: Int): UUID? {
        // -1 means no widget. Both the getter and saveWorkId ignore it.
        if (widgetId == -1) return null
        return try {
            // Any exception while reading or parsing the stored string makes the result null
            // instead of throwing.
            UUID.fromString(MMKVManager.getStringData("widget_work_$widgetId"))
        } catch (e: Exception) {
            null
        }
    }

    @JvmStatic
    fun saveWorkId(widgetId: Int, workId: UUID) {
        if (widgetId == -1) return

        // Stored in the UUID's string form, which UUID.fromString in getWorkId parses back.
        MMKVManager.saveData("widget_work_$widgetId", workId.toString())
    }

    fun getWeekNotifyList(langType: Int): List<Int> {
        // One list is kept per langType, stored as a JSON array of ints.
        val str = MMKVManager.getStringData("key_week_notify_$langType")

        var list = if (str.isNullOrBlank()) null else {
            try {
                Gson().fromJson<List<Int>>(str, object : TypeToken<List<Int>>() {}.type)
            } catch (e: Exception) {
                null
            }
        }
        // A blank value, a parse failure, or a stored JSON null all give all seven days 0..6. For
        // example, "[1,3]" gives [1,3], while "[]" gives an empty list, not the default.
        return list ?: listOf(0, 1, 2, 3, 4, 5, 6)

    }

    @JvmStatic
    fun isMainActivityRunning(context: Context): Boolean {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // appTasks lists only this app's tasks. Only each task's base intent is checked, so
        // MainActivity counts only when it is the activity that started a task.
        val tasks = activityManager.appTasks
        for (task in tasks) {
            task.taskInfo.baseIntent.component.let {
                if (it!!.className == MainActivity::class.java.name) {
                    return true
                }
            }
        }
        return false
    }

    @JvmStatic
    fun openMainPage(context: Context) {
        // The activity is named by a string, so the name is not checked at compile time. No
        // NEW_TASK flag is added, so the context passed in must be an Activity, or startActivity
        // throws.
        val pageName = "com.mmc.almanac.main.HomeActivity"
        val intent = Intent()
        intent.setClassName(context.packageName, pageName)
        context.startActivity(intent)
    }
}
