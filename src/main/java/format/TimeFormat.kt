package format

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeFormat {
    private const val DEFAULT_PATTERN = "yyyy-MM-dd HH:mm"

    /**
     * Formats a millisecond time with a SimpleDateFormat pattern; an empty pattern gives a plain
     * date and time.
     */
    fun format(time: Long, pattern: String): String {
        return SimpleDateFormat(pattern.ifEmpty { DEFAULT_PATTERN }, Locale.getDefault()).format(Date(time))
    }
}
