package app.model

import app.util.DateTimeFormats
import se.a_2

data class BleServiceLog(
    val time: a_2 = a_2.l(0L, DateTimeFormats.UTC_TIME_ZONE),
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
