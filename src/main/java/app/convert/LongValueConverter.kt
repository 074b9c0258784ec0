/*
 * Maps epoch milliseconds to a date4j DateTime and back, both in UTC, and passes nulls through.
 */
package app.convert

import hirondelle.date4j.DateTime
import app.util.DateTimeFormats

class LongValueConverter {

    fun fromLong(millis: Long?): DateTime? = millis?.let { DateTime.forInstant(it, DateTimeFormats.UTC_TIME_ZONE) }

    fun toLong(dateTime: DateTime?): Long? = dateTime?.getMilliseconds(DateTimeFormats.UTC_TIME_ZONE)

}
