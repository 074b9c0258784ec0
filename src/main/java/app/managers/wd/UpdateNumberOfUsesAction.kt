/*
 * Records the use of a journey purpose. A null or blank name with a non-zero count updates the
 * number of uses in journey purposes storage, and a null or zero count does nothing. A named
 * custom purpose is selected if it is stored, or inserted if not.
 */
package app.managers.wd

import app.model.CustomJourneyPurpose

/**
 * Command for updating number of uses and custom purposes
 */
class UpdateNumberOfUsesAction(
    private val purposeName: String?,
    private val manager: GetJourneyPurposesManager,
    private val usesCount: Int?
) {
    suspend fun run() {
        if(purposeName.isNullOrBlank()) {
            if (usesCount != null && usesCount != 0) {
                manager.journeyPurposesStorage.updateNumberOfUses(usesCount)
            }
        } else {
            val purpose = manager.customJourneyPurposesStorage.fetchVehicle(purposeName)
            if (purpose != null) {
                manager.customJourneyPurposesStorage.selectVehicle(purposeName)
            } else {
                manager.customJourneyPurposesStorage.insert(CustomJourneyPurpose(purposeName))
            }
        }
    }
}
