package com.weldano.wnl.az.service.widget

import com.google.gson.reflect.TypeToken
import com.weldano.wnl.az.bean.CalendarWidgetModel

// TypeToken subclass for Gson generic type
class YiJiModelTypeToken : TypeToken<CalendarWidgetModel>()
