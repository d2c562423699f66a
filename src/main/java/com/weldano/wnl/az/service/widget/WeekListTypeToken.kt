package com.weldano.wnl.az.service.widget

import com.google.gson.reflect.TypeToken
import com.weldano.wnl.az.bean.CalendarWidgetModel

/**
 * TypeToken for the week list parsed by Gson.
 */
class WeekListTypeToken : TypeToken<ArrayList<CalendarWidgetModel>>()
