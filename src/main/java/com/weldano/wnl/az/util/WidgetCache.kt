/*
 * Persists data through MMKVManager under two kinds of key: a comma-joined list of widget ids for
 * each widget type under widget_install_<type>, and one work UUID for each widget id under
 * widget_work_<id>. Each change reads the whole list, edits it and writes it back. The work-id
 * calls and the remove call ignore an id of -1.
 */
package com.weldano.wnl.az.util

import java.util.UUID

object WidgetCache {
    @JvmStatic
    fun addInstallWidget(type: String, appWidgetId: Int) {
        if (type.isBlank())
            return
        val installList = getInstallWidgets(type)
        // Duplicates are skipped, but the list is still written back.
        val isHas = installList.any { it == appWidgetId }
        if (!isHas) {
            installList.add(appWidgetId)
        }
        val installListJS = installList.joinToString(",")
        MMKVManager.saveData("widget_install_${type}", installListJS)
    }

    @JvmStatic
    fun getInstallWidgets(type: String): ArrayList<Int> {
        var iList = ArrayList<Int>()
        var jInstallStr = MMKVManager.getStringData("widget_install_${type}")
        jInstallStr?.let {
            // Blank pieces are dropped, so an empty stored string gives an empty list; a
            // non-numeric piece makes toInt throw.
            iList =
                jInstallStr.split(",").filter { !it.isBlank() }
                    .map { it.toInt() }
                    .toTypedArray().toCollection(ArrayList())
        }
        return iList
    }

    @JvmStatic
    fun removeInstallWidgets(type: String, appWidgetId: Int) {
        if (appWidgetId == -1)
            return
        val installList = getInstallWidgets(type)
        if (installList.isEmpty())
            return
        // Only the last matching entry is removed.
        val removeIndex = installList.indexOfLast { it == appWidgetId }
        if (removeIndex >= 0) {
            installList.removeAt(removeIndex)
        }
        val installListJS = installList.joinToString(",")
        MMKVManager.saveData("widget_install_${type}", installListJS)
    }

    @JvmStatic
    fun saveWorkId(widgetId: Int, workId: UUID) {
        if (widgetId == -1)
            return
        val key = "widget_work_" + widgetId
        val uuidStr = workId.toString()
        MMKVManager.saveData(key, uuidStr)
    }

    @JvmStatic
    fun getWorkId(widgetId: Int): UUID? {
        if (widgetId == -1)
            return null
        // A missing or unparseable value throws inside the try and gives null.
        try {
            val key = "widget_work_" + widgetId
            val uuidStr = MMKVManager.getStringData(key)
            return UUID.fromString(uuidStr)
        } catch (_: Exception) {
            return null
        }
    }
}
