package app.model

import app.util.DateTimeFormats
import hirondelle.date4j.DateTime

data class BleServiceLog(
    val time: DateTime = DateTime.forInstant(0L, DateTimeFormats.UTC_TIME_ZONE),
    val hour: String = "",
    val date: String = "",
    val instanceId: String = "",
    val event: String = "",
) {
    /**
     * Empty companion object lets extension functions be declared on the class.
     */
    companion object {}
}
