/*
 * Gives Gson the runtime type for parsing a single CalendarWidgetModel.
 */
package com.weldano.wnl.az.service.widget

import com.google.gson.reflect.TypeToken
import com.weldano.wnl.az.bean.CalendarWidgetModel

class WeekModelTypeToken : TypeToken<CalendarWidgetModel>()
