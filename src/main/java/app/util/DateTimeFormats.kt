/*
 * Holds shared format pattern strings, UTC and Prague time zones, and a Czech locale as constants.
 */
package app.util

import java.util.Locale
import java.util.TimeZone

/** Date/time formats.  */
class DateTimeFormats {
    companion object {
        const val DATE_FORMAT: String = "D.M.YYYY"
        const val TIME_FORMAT: String = "hh:mm:ss"
        const val TIME_SHORT_FORMAT: String = "hh:mm"
        const val DATE_TIME_FORMAT: String = "YYYY-MM-DD hh:mm:ss"

        /** UTC time zone constant.  */
        val UTC_TIME_ZONE: TimeZone = TimeZone.getTimeZone("UTC")
        val PRAGUE_TIME_ZONE: TimeZone = TimeZone.getTimeZone("Europe/Prague")

        /**
         * Built from the language code alone, so it carries no country.
         */
        val CZECH_LOCALE: Locale = Locale("cs")
    }
}
