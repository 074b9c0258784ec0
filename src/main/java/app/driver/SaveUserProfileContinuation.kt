/*
 * Builds and stores the profile record for one key triple. The record holds the last used BLE unit
 * from the vehicle summary, either the last journey purpose id or the most recently used custom
 * purpose text, and all loaded custom purpose texts. It reads every input from the vehicle
 * manager's storages and picks whichever purpose was used last. Then it inserts a new record or
 * updates the existing one and returns the storage's numeric result.
 */
package app.driver

import app.model.CustomJourneyPurpose
import app.model.DefaultVehicleItem
import app.model.LocalizedText
import app.util.DateTimeFormats
import hirondelle.date4j.DateTime

internal class SaveUserProfileContinuation(
    private val vehicleManager: DefaultVehicleManager
) : suspend (String, String, String) -> Number {
    
    override suspend fun invoke(p1: String, p2: String, p3: String): Number {
        val item: DefaultVehicleItem?
        val defaultVehicle: DefaultVehicleItem? = vehicleManager.defaultVehiclesStorage.fetchVehicleState(p1, p2, p3)
        val defaultVehicleSummary = vehicleManager.vehiclesStorage.getSummary()
        val bleUnit = defaultVehicleSummary?.let { it.bleUnit }
        val all = vehicleManager.journeyPurposesStorage.getAll()
        // Newest journey purpose by updatedAt; purposes without updatedAt are skipped, so this is
        // null when none has one.
        var journeyPurpose = all.
            filter{ purpose ->
                purpose.updatedAt != null
            }.
            sortedWith(Comparator<LocalizedText> { purpose1, purpose2 ->
                compareValues(purpose2.updatedAt, purpose1.updatedAt)
            })
            .firstOrNull()

        // Newest first; compareValues ranks null lowest, so entries with no lastUsedAt sort last.
        val list = vehicleManager.customJourneyPurposesStorage.loadVehicles(5).sortedWith(Comparator<CustomJourneyPurpose>{ 
            customJourneyPurpose1, customJourneyPurpose2 ->
            compareValues(customJourneyPurpose2.lastUsedAt, customJourneyPurpose1.lastUsedAt)
        })

        // The newest journey purpose counts only if it is newer than the last used custom purpose
        if(journeyPurpose == null ) {
            journeyPurpose=null
        } else {
            val updatedAt = journeyPurpose.updatedAt
            if(updatedAt==null){
                journeyPurpose=null
            }else{
                var lastUsedAt = list.firstOrNull()?.lastUsedAt
                // When there is no custom purpose, or none was ever used, the epoch is used, so
                // any dated journey purpose wins.
                if(lastUsedAt==null) {
                    lastUsedAt = DateTime.forInstant(0L, DateTimeFormats.UTC_TIME_ZONE)
                }
                // Ties go to the custom purpose: an updatedAt equal to lastUsedAt drops the
                // journey purpose.
                if (updatedAt.compareTo(lastUsedAt) <= 0) {
                    journeyPurpose = null
                }
            }
        }

        val lastPurposeId: Int? = if (journeyPurpose !=null) journeyPurpose.id else null


        val lastCustomJourneyPurpose: List<String>?

        val text: String? = if (lastPurposeId == null) list.firstOrNull()?.text else null

        // No custom purposes are stored as null rather than as an empty list.
        if (list.isNotEmpty()) {
            lastCustomJourneyPurpose = list.map{ customPurpose ->
                customPurpose.text
            }
        }else{
            lastCustomJourneyPurpose = null
        }

        if(defaultVehicle==null){
            item = DefaultVehicleItem(
                p1, p2, p3,
                lastUsedVehicle = bleUnit,
                lastPurposeId = lastPurposeId,
                lastUsedCustomPurpose = text,
                customPurposes = lastCustomJourneyPurpose
            )

            return vehicleManager.defaultVehiclesStorage.insert(item)
        }else{
            defaultVehicle.lastUsedVehicle = bleUnit
            defaultVehicle.lastPurposeId = lastPurposeId
            defaultVehicle.lastUsedCustomPurpose = text
            defaultVehicle.customPurposes = lastCustomJourneyPurpose

            return vehicleManager.defaultVehiclesStorage.update(defaultVehicle)
        }
    }
}
