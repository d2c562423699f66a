/*
 * Holds one reminder as Gson reads it from JSON. @SerializedName maps the snake_case wire keys
 * onto these properties. Properties without it, such as id, title, icon, updatedAt and createdAt,
 * are matched by their own names under a default Gson. Several integer fields are codes whose
 * meanings are listed in their comments.
 */
package com.weldano.wnl.az.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RemindBean : Serializable, Cloneable {
    var id: Int = 0

    @SerializedName("user_id")
    var userId: String? = null

    @SerializedName("remind_timestamp")
    var remindTime: Long = 0

    /**
     * 0 - 关闭，1 - 开启
     */
    @SerializedName("need_remind")
    var needRemind: Int = 1

    /*
     * 1 -生日 2 - 日程 3 - 纪念日 4 - 对象 5 - 倒数日
     */
    @SerializedName("remind_type")
    var remindType: Int = 0

    var title: String? = null

    var icon: String? = null

    var extend: String? = null

    var color: String? = null

    @SerializedName("is_lunar")
    var lunar: Int = 0

    /*
     * 0 - 1天，1 - 3天，2 - 5天， 3 - 7天
     */
    @SerializedName("advanced_by")
    var advancedBy: Int = 0

    @SerializedName("remind_way")
    var remindWay: String? = null

    /*
     * 0 - 否，1 - 是
     */
    @SerializedName("is_repeat")
    var repeat: Int = 0


    @SerializedName("device_sn")
    var deviceSn: String? = null

    @SerializedName("is_topping")
    var topping = 0

    /*
     * 计算出来的剩余天数
     */
    var timeLeftStr: String? = null


    /**
     * 0: 关闭  1:闹钟 2: 通知栏
     */
    @SerializedName("remind_sound")
    var remindSound: Int = 0

    var updatedAt: Long = 0
    var createdAt: Long = 0
    var calculation: String? = null
    var timeDesc: String? = null

    /**
     * Because the class implements Cloneable, Object.clone succeeds and returns a shallow
     * field-by-field copy. That copy is complete here, since every field is a primitive or an
     * immutable String.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): RemindBean {
        return super.clone() as RemindBean
    }
}
