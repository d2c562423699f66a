package format

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object CalendarFormat {
    /**
     * Formats the calendar's time with a SimpleDateFormat pattern, e.g. "yyyyMMddHHmm".
     */
    fun format(calendar: Calendar, pattern: String): String {
        return SimpleDateFormat(pattern, Locale.getDefault()).format(calendar.time)
    }
}
