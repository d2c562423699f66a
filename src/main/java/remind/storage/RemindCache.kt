package remind.storage

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.weldano.wnl.az.bean.RemindBean
import com.weldano.wnl.az.util.MMKVManager
import format.TimeFormat

/**
 * Keeps the remind list that the Dart side's getRemindData returned (a JSON array of RemindBean).
 */
object RemindCache {
    private const val KEY_ALERT_LIST = "key_remind_alert_list"
    private const val MINUTE_PATTERN = "yyyyMMddHHmm"

    fun saveAlertList(json: String) {
        MMKVManager.saveData(KEY_ALERT_LIST, json)
    }

    /**
     * The stored list; empty when nothing or no valid JSON array is stored.
     */
    fun loadAlertList(): ArrayList<RemindBean> {
        val json = MMKVManager.getStringData(KEY_ALERT_LIST)
        if (json.isNullOrBlank()) return ArrayList()
        return try {
            val list: ArrayList<RemindBean?>? = Gson().fromJson(json, object : TypeToken<ArrayList<RemindBean?>>() {}.type)
            list?.filterNotNullTo(ArrayList()) ?: ArrayList()
        } catch (e: Exception) {
            ArrayList()
        }
    }

    /**
     * The reminds whose remind time falls in the given minute ("yyyyMMddHHmm").
     */
    fun loadRemindsByTime(time: String): ArrayList<RemindBean?> {
        return loadAlertList().filterTo(ArrayList()) { TimeFormat.format(it.remindTime, MINUTE_PATTERN) == time }
    }

    fun removeRemindsByTime(time: String) {
        val rest = loadAlertList().filter { TimeFormat.format(it.remindTime, MINUTE_PATTERN) != time }
        saveAlertList(Gson().toJson(rest))
    }
}
