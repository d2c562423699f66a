/*
 * Stores and reads app settings in one MMKV instance named "lhl_base", opened in multi-process
 * mode. init must run first so that MMKV is initialized before defaultMMKV opens the instance.
 * saveData picks an encode overload by the value's runtime type. Each typed getter starts from its
 * default and swaps in the decoded value only when the instance and a non-null result both exist.
 */
package com.weldano.wnl.az.util

import android.content.Context
import android.os.Parcelable

import com.tencent.mmkv.MMKV

object MMKVManager {
    private fun <T> log(method: String, key: String, value: T) {
        val tips = StringBuilder().apply {
            append("key: ").append(key)
            append("\n")
            append("value: ").append(value)
        }
    }

    /**
     * Opened again through mmkvWithID on every call. Multi-process mode lets other processes of
     * the app read and write the same file.
     */
    fun defaultMMKV(): MMKV? {
        return MMKV.mmkvWithID("lhl_base", MMKV.MULTI_PROCESS_MODE)
    }

    private const val TAG = "MMKVManager"

    fun init(context: Context) {
        MMKV.initialize(context)
    }

    fun <T> saveData(key: String, data: T) {
        // Branch order matters here. A null data matches is String? first, so a null is always
        // stored through the String overload, and the later nullable Parcelable? and ByteArray?
        // branches only see non-null values. Types outside this list, such as a List, fall to else
        // and are dropped without any error.
        when (data) {
            is String? -> defaultMMKV()?.encode(key, data)

            is Int -> defaultMMKV()?.encode(key, data)

            is Float -> defaultMMKV()?.encode(key, data)

            is Double -> defaultMMKV()?.encode(key, data)

            is Parcelable? -> defaultMMKV()?.encode(key, data)

            is Long -> defaultMMKV()?.encode(key, data)

            is ByteArray? -> { defaultMMKV()?.encode(key, data) }

            is Boolean -> defaultMMKV()?.encode(key, data)

            else -> { }
        }
    }

    fun getStringData(key: String, default: String? = null): String? {
        var data = default
        // If defaultMMKV returns null, the safe call skips the block and the caller's default
        // comes back unchanged. Every getter below follows the same pattern.
        defaultMMKV()?.decodeString(key, default)?.let {
            data = it
        }
        log("getStringData()", key, data)
        return data
    }

    fun getIntData(key: String, default: Int = 0): Int {
        var data = default
        defaultMMKV()?.decodeInt(key, default)?.let {
            data = it
        }
        log("getIntData()", key, data)
        return data
    }

    fun getFloatData(key: String, default: Float = 0F): Float {
        var data = default
        defaultMMKV()?.decodeFloat(key, default)?.let {
            data = it
        }
        log("getFloatData()", key, data)
        return data
    }

    fun getDoubleData(key: String, default: Double = 0.0): Double {
        var data = default
        defaultMMKV()?.decodeDouble(key, default)?.let {
            data = it
        }
        log("getDoubleData()", key, data)
        return data
    }

    /**
     * clazz tells MMKV which Parcelable type to rebuild from the stored bytes.
     */
    fun <T : Parcelable> getParcelableData(key: String, clazz: Class<T>, default: T? = null): T? {
        var data = default
        defaultMMKV()?.decodeParcelable(key, clazz, default)?.let {
            data = it
        }
        log("getParcelableData()", key, data)
        return data
    }

    fun getLongData(key: String, default: Long = 0L): Long {
        var data = default
        defaultMMKV()?.decodeLong(key, default)?.let {
            data = it
        }
        log("getLongData()", key, data)
        return data
    }

    fun getByteArrayData(key: String, default: ByteArray? = null): ByteArray? {
        var data = default
        defaultMMKV()?.decodeBytes(key, default)?.let {
            data = it
        }
        log("getByteArrayData()", key, data)
        return data
    }

    fun getBoolData(key: String, default: Boolean = false): Boolean {
        var data = default
        defaultMMKV()?.decodeBool(key, default)?.let {
            data = it
        }
        log("getBoolData()", key, data)
        return data
    }

    fun removeValueForKey(key: String) {
        defaultMMKV()?.removeValueForKey(key)
    }
}
