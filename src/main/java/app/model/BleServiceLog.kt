/*
 * Holds one log entry with a timestamp, hour and day grouping strings, an instance id and a
 * message; the timestamp defaults to instant zero.
 */
package app.model

import app.util.DateTimeFormats
import hirondelle.date4j.DateTime

data class BleServiceLog(
    val timestamp: DateTime = DateTime.forInstant(0L, DateTimeFormats.UTC_TIME_ZONE),
    val groupByHour: String = "",
    val groupByDay: String = "",
    val instanceId: String = "",
    val message: String = "",
) {
    companion object {}
}
