/*
 * Bridges native home-screen widget code and the Flutter side through one MethodChannel, held by a
 * singleton that is created on first use. init must run first to build the channel from an
 * engine's binary messenger. The data calls then send the form id as a string together with the
 * widget type. They pass the Dart reply to a callback, or null when the call fails or the method
 * is not implemented. updateWidget maps a widget type string to its worker, and updateAllWidget
 * triggers every worker at once.
 */
package com.weldano.wnl.az.util

import android.content.Context

import com.weldano.wnl.az.service.widget.CaiWei2x2Worker
import com.weldano.wnl.az.service.widget.Calendar2x2Worker
import com.weldano.wnl.az.service.widget.HuangLi4x2Worker
import com.weldano.wnl.az.service.widget.HuangLi4x4Worker
import com.weldano.wnl.az.service.widget.Week4x2Worker
import com.weldano.wnl.az.service.widget.YiJi2x2Worker
import com.weldano.wnl.az.service.widget.YiJi4x2Worker
import com.weldano.wnl.az.service.widget.YiJi4x4Worker

import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

class WidgetHelper private constructor() {
    /**
     * Null until init runs. Before that getWeekData and getHuangLiData answer their callback with
     * null at once, and the other calls do nothing.
     */
    private var _flutterChannel: MethodChannel? = null

    companion object {
        /**
         * Public and mutable, so other code can read or replace the instance directly; getInstance
         * creates it on first use.
         */
        var widgetHelper: WidgetHelper? = null

        @JvmStatic
        fun getInstance(): WidgetHelper {
            if (widgetHelper == null) {
                widgetHelper = WidgetHelper()
            }
            return widgetHelper as WidgetHelper
        }
    }


    /**
     * 获取周视图数据
     */
    fun getWeekData(formId: Int, type: String, callback: (result: String?) -> Unit) {
        _flutterChannel?.invokeMethod(
            "getWeekData",
            mapOf(
                Pair("formId", formId.toString()),
                Pair("widgetType", type),
            ),
            object : MethodChannel.Result {
                override fun success(result: Any?) {
                    // result.toString() turns a null reply into the text "null" rather than null,
                    // so callers get a non-null string on every success.
                    callback(result.toString())
                }

                // Error replies and not-implemented replies both reach the callback as null, so
                // callers cannot tell them apart.
                override fun error(
                    errorCode: String,
                    errorMessage: String?,
                    errorDetails: Any?,
                ) {
                    callback(null)
                }

                override fun notImplemented() {
                    callback(null)
                }

            }) ?: callback(null)
    }

    /**
     * 获取黄历信息
     */
    fun getHuangLiData(formId: Int, type: String, callback: (result: String?) -> Unit) {
        _flutterChannel?.invokeMethod("getHuangLiData", mapOf(
            Pair("formId", formId.toString()),
            Pair("widgetType", type),
        ), object : MethodChannel.Result {
            override fun success(result: Any?) {
                callback(result.toString())
            }

            override fun error(
                errorCode: String,
                errorMessage: String?,
                errorDetails: Any?,
            ) {
                callback(null)
            }

            override fun notImplemented() {
                callback(null)
            }

        }) ?: callback(null)
    }


    fun getWidgetType(formId: String?, callback: (result: String?) -> Unit) {
        _flutterChannel?.invokeMethod(
            "getWidgetType",
            mapOf(Pair("formId", formId)),
            object : MethodChannel.Result {
                override fun success(result: Any?) {
                    // Exceptions thrown by callback are printed and go no further.
                    try {
                        callback(result.toString())
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }

                override fun error(
                    errorCode: String,
                    errorMessage: String?,
                    errorDetails: Any?,
                ) {
                    callback(null)
                }

                override fun notImplemented() {
                    callback(null)
                }

            })
    }

    fun selectWidget(formId: Int, size: Int) {
        // No result handler is passed, so the reply is ignored; size is sent as an integer while
        // formId is sent as a string.
        _flutterChannel?.invokeMethod("selectWidget", mapOf(
            Pair("formId", formId.toString()),
            Pair("size", size)
        ))
    }

    /**
     * Calling init again replaces the channel, so later calls go to the newest engine's messenger.
     */
    fun init(engine: FlutterEngine) {
        val flutterMessenger = engine.dartExecutor.binaryMessenger
        _flutterChannel =
            MethodChannel(
                flutterMessenger,
                "flutter.ohos.lhl/widgets"
            )
    }

    /**
     * A type string with no branch does nothing. The two YiJi types call updateWidget directly,
     * while the other types go through enqueue.
     */
    fun updateWidget(context: Context, type: String, formId: Int) {
        when (type) {
            "wz_rl_zl_m" -> {
                Week4x2Worker.enqueue(context, formId)
            }
            "wz_yiji_4x2" -> {
                YiJi4x2Worker.updateWidget(context, formId)
            }
            "wz_hl_4x2" -> {
                HuangLi4x2Worker.enqueue(context, formId)
            }
            "wz_yiji_4x4" -> {
                YiJi4x4Worker.updateWidget(context, formId)
            }
            "wz_rl_jryj" -> {
                YiJi2x2Worker.enqueue(context, formId)
            }
            "wz_rl_jrhl_l" -> {
                HuangLi4x4Worker.enqueue(context, formId)
            }
            "wz_rl_cwrl_s" -> {
                CaiWei2x2Worker.enqueue(context, formId)
            }
            "wz_rl_mrrl_s" -> {
                Calendar2x2Worker.enqueue(context, formId)
            }
        }

    }

    /**
     * 更新所有的小组件
     */
    fun updateAllWidget(context: Context) {
        // The same -1 form id goes to all eight workers, covering each type that updateWidget
        // handles.
        val formId = -1
        Calendar2x2Worker.enqueue(context, formId)//wz_rl_mrrl_s
        YiJi2x2Worker.enqueue(context, formId)//wz_rl_jryj
        CaiWei2x2Worker.enqueue(context, formId)//wz_rl_cwrl_s
        HuangLi4x4Worker.enqueue(context, formId)//wz_rl_jrhl_l
        Week4x2Worker.enqueue(context, formId)//wz_rl_zl_m
        YiJi4x4Worker.updateWidget(context, formId)//wz_yiji_4x4
        YiJi4x2Worker.updateWidget(context, formId)//wz_yiji_4x2
        HuangLi4x2Worker.enqueue(context, formId)//wz_hl_4x2
    }


}
