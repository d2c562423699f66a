/*
 * Provides device and install identifiers. getDeviceId returns the id saved in default shared
 * preferences, or else tries the telephony device id, the Android ID, a hash built from Build
 * fields and finally a random UUID, saving the first that passes invalidId. The other methods read
 * the Android ID, the telephony id, or values from the app's manifest meta-data, returning null,
 * an empty string or a fixed fallback when reading fails.
 */
package com.weldano.wnl.az.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import android.preference.PreferenceManager
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import java.security.MessageDigest
import java.util.UUID

object DeviceUtils {
    /**
     * Treats null or empty ids as invalid, and also ids that contain and end with five zeros, such
     * as "12300000".
     */
    private fun invalidId(id: String?): Boolean {
        return TextUtils.isEmpty(id) || id != null && id.contains("00000") && id.endsWith("00000")
    }

    /**
     * Hex-encodes the MD5 digest in lowercase, padding one-digit bytes so 0x0a becomes "0a", for
     * 32 characters.
     */
    private fun toMD5(src: String): String {
        val digest = MessageDigest.getInstance("MD5")
        val b = digest.digest(src.toByteArray())
        val sb = StringBuilder()
        for (value in b) {
            val hex = Integer.toHexString((value.toInt() and 0xFF))
            if (hex.length < 2) {
                sb.append(0)
            }
            sb.append(hex)
        }
        return sb.toString()
    }
    fun getAndroidId(context: Context): String? {
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    }

    /**
     * Falls back to "unKnow" when the alc_channel meta-data is missing.
     */
    fun getChannel(context: Context): String {
        val channel = getMetaData(context, "alc_channel")
        if (channel == null) {
            return "unKnow"
        }
        return channel
    }

    fun getDeviceId(context: Context): String {
        val sp = PreferenceManager.getDefaultSharedPreferences(context)
        var deviceId = sp.getString("device_id", null)
        if (invalidId(deviceId)) {
            //try get phone id
            deviceId = getPhoneId(context)
        }

        if (invalidId(deviceId)) {
            try {
                deviceId = getAndroidId(context)
            } catch (e: Exception) {
            }

        }

        if (invalidId(deviceId)) {
            deviceId = getUniquePsuedoID()
        }

        if (invalidId(deviceId)) {
            deviceId = UUID.randomUUID().toString()
        }
        // The chosen id is written back on every call, so later calls return it from preferences
        // while it stays valid.
        sp.edit().putString("device_id", deviceId!!).apply()
        return deviceId
    }

    @SuppressLint("MissingPermission")
    fun getPhoneId(context: Context): String? {
        var deviceId = ""
        val mtm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

        // Any exception, such as a missing permission, gives an empty string, which invalidId then
        // rejects.
        deviceId = try {
            mtm.deviceId
        } catch (e: Exception) {
            ""
        }

        return deviceId
    }

    /**
     * 获得独一无二的Psuedo ID
     */
    fun getUniquePsuedoID(): String {
        val len = 10
        // "25" followed by one digit per Build field, each the field's length modulo 10.
        val m_szDevIDShort = "25" + Build.BOARD.length % len + Build.BRAND.length % len +

                Build.CPU_ABI.length % len + Build.DEVICE.length % len +

                Build.DISPLAY.length % len + Build.HOST.length % len +

                Build.ID.length % len + Build.MANUFACTURER.length % len +

                Build.MODEL.length % len + Build.PRODUCT.length % len +

                Build.TAGS.length % len + Build.TYPE.length % len +

                Build.USER.length % len //13 位
        // SERIAL is read by reflection, with a fixed string if that throws; the two hash codes
        // become the halves of a UUID whose text is MD5-hashed, so the result is 32 hex
        // characters.
        var serial: String?
        try {
            val serialField = Build::class.java.getField("SERIAL")
            serial = serialField.get(null)?.toString()
        } catch (exception: Exception) {
            serial = "serial_mmc"// 随便一个初始化
        }

        //使用硬件信息拼凑出来的15位号码
        return toMD5(UUID(m_szDevIDShort.hashCode().toLong(), serial?.hashCode()?.toLong()?: 0).toString())
    }

    /**
     * 获取渠道定制 id
     * @param context context
     * @return market_id
     */
    fun getMarketId(context: Context): String {
        // Accepts market_id meta-data stored as a String or Int; any other type, a missing value
        // or an error gives an empty string.
        var res = ""
        try {
            val ai = context.packageManager.getApplicationInfo(context.packageName,PackageManager.GET_META_DATA)
            val value = ai.metaData["market_id"]
            when {
                value is String -> {
                    res = value
                }
                value is Int -> {
                    res = value.toString()
                }
            }
        } catch (e: Exception) {
        }
        return res
    }

    fun getMetaData(context: Context, key: String): String? {
        var info: ApplicationInfo
        try {
            val packageManager = context.packageManager ?: return null
            info = packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            // Bundle.getString returns null when the key is missing or holds a non-String value;
            // any exception also gives null.
            return if (info.metaData != null) {
                info.metaData.getString(key)
            } else {
                null
            }
        } catch (e: Exception) {
            return null
        }

    }
}
