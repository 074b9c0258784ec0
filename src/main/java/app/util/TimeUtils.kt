package app.util

import hirondelle.date4j.DateTime
import java.util.TimeZone

/** Time zones and the date-time pattern of the server API. */
object TimeUtils {
    const val PATTERN_DATE_TIME_API: String = DateTimeFormats.DATE_TIME_FORMAT

    val UTC_TIME_ZONE: TimeZone = DateTimeFormats.UTC_TIME_ZONE

    val tzLocal: TimeZone
        get() = TimeZone.getDefault()
}

fun dateTimeNow(timeZone: TimeZone): DateTime = DateTime.now(timeZone)

/** Formats as the server API writes date-times, "YYYY-MM-DD hh:mm:ss". */
fun DateTime.formatApi(): String = format(TimeUtils.PATTERN_DATE_TIME_API)
