/*
 * Holds a user's company, id, name and token with an optional validity window, and checks whether
 * that window has ended.
 */
package app.model

import app.measurement.nowInZone
import app.measurement.toEpochMillis
import hirondelle.date4j.DateTime
import app.util.DateTimeFormats
import timber.log.Timber

data class UserCredentials(
    var companyId: String = "",
    var id: String = "",
    var username: String = "",
    var token: String = "",
    var activeFrom: DateTime? = null,
    var activeTo: DateTime? = null,
) {
    /**
     * Only activeTo matters: the result is true unless activeTo lies strictly before now in UTC,
     * and a null activeTo or a NullPointerException while converting it counts as active.
     */
    fun isActive(): Boolean {
        val activeToEpochMillis: Long? = try {
            this.activeTo?.toEpochMillis()
        } catch (exc: NullPointerException) {
            if (Timber.treeCount() > 0)
                Timber.e(exc, "activeTo is blank")
            null
        }
        if (activeToEpochMillis != null && activeToEpochMillis < nowInZone(DateTimeFormats.UTC_TIME_ZONE).toEpochMillis())
            return false
        return true
    }
    companion object {}
}
