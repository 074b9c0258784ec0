package app.model

import app.measurement.AppUtils
import app.util.DateTimeFormats
import se.a_2

/**
 * The lastUsedAt default is evaluated again for each new instance.
 */
data class CustomJourneyPurpose(
    var text: String = "",
    var numberOfUses: Int = 1,
    var lastUsedAt: a_2 = AppUtils.nowInZone(DateTimeFormats.UTC_TIME_ZONE),
) {
    companion object {}
}
