package app.model

import app.log.Logger
import app.measurement.nowInZone
import app.measurement.toEpochMillisOrDefault
import hirondelle.date4j.DateTime
import app.util.DateTimeFormats

data class UserCredentials(
    var companyId: String = "",
    var id: String = "",
    var username: String = "",
    var token: String = "",
    var activeFrom: DateTime? = null,
    var activeTo: DateTime? = null,
) {
    /**
     * Active unless activeTo is set and already past, compared against now in UTC. activeFrom is
     * never checked.
     */
    fun isActive(): Boolean {
        val activeToEpochMillis: Long? = try {
            this.activeTo?.toEpochMillisOrDefault()
        } catch (exc: NullPointerException) {
            // Logs only if a logger is registered. The failure then counts as no end time, so
            // still active.
            if (Logger.loggerCount() > 0)
                Logger.error(exc, "activeTo is blank")
            null
        }
        if (activeToEpochMillis != null && activeToEpochMillis < nowInZone(DateTimeFormats.UTC_TIME_ZONE).toEpochMillisOrDefault())
            return false
        return true
    }
    companion object {}
}
