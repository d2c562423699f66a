package com.weldano.wnl.az.bean

import java.io.Serializable

/**
 * Serializable, so any field added here must be serializable too. isInMonth starts true, and time
 * defaults to the moment the instance is created, not to year/month/day.
 */
class CalendarWidgetModel: Serializable {
    var year: Int = 0
    var month: Int = 0
    var day: Int = 0

    // 阴历年份
    var lunarYear: String = ""

    // 阴历月份带闰月
    var lunarMonth: String = ""

    // 阴历日
    var lunarDay: String = ""

    // 阴历整个日期
    var lunarDate: String = ""

    // 日干支
    var dayGanZhi: String? = null

    // 星期
    var week: String = ""

    // 是否是今日
    var isToday: Boolean = false

    // 是否是当前月份
    var isInMonth: Boolean = true

    // 宜
    var yi: List<String>? = null

    // 忌
    var ji: List<String>? = null

    // 节气
    var solarTerm: String? = null

    // 干
    var gan: String? = null

    // 支
    var zhi: String? = null

    // 下一个节气
    var nextSolarTerm: String? = null

    // 节日
    var festival: String? = null

    // 时间
    var time: Long = System.currentTimeMillis()

    // 胎神
    var list: String? = null

    // 黄道黑道
    var huangHei: String? = null

    // 黄道黑道的标志位 true: 黄道  false: 黑道
    var isHuangDao: Boolean = false

    // 生门
    var shengMen: String? = null

    // 冲
    var chong: String? = null

    // 年干支
    var yearGanZhi: String? = null

    // 月干支
    var monthGanZhi: String? = null

    // 贵神
    var guiShen: String? = null

    // 吉星
    var jiXing: String? = null

    // 喜神
    var xiShen: String? = null

    // 彭祖百忌
    var pengZu: String? = null

    // 建除十二执
    var jianChu: String? = null

    // 财神
    var caiShen: String? = null

    var lunarDayCount: Int = 0

    var solarTermTime: String? = null

    // 是否是正式假期
    var isPublicHoliday: Boolean = false

    //小组件类型
    var widgetType: String? = null
}
