/*
 * Records a purpose text with a use count that starts at one and a last-used timestamp.
 */
package app.model

import app.measurement.AppUtils
import app.util.DateTimeFormats
import hirondelle.date4j.DateTime

data class CustomJourneyPurpose(
    @JvmField var text: String = "",
    @JvmField var numberOfUses: Int = 1,
    @JvmField var lastUsedAt: DateTime = AppUtils.nowInZone(DateTimeFormats.UTC_TIME_ZONE),
) {
    companion object {}
}
