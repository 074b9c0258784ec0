/*
 * Brings stored vehicles in line with the API response. Each returned vehicle is mapped, then
 * added if its id is not yet stored or re-inserted if it is. Stored vehicles whose id is absent
 * from the response are removed. Then the session's last-updated time is set, and data's onCancel
 * runs on the main dispatcher.
 */
package app.managers.wd

import app.soap2.VehiclesEnvelope
import api.mapper.VehicleMappers
import app.util.DateTimeFormats
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import hirondelle.date4j.DateTime

internal suspend fun VehiclesManager.processApiResponse(response: VehiclesEnvelope) {
    try {
        response.body.response.vehicles.let { vehiclesFromApi ->
            val localVehicles = vehiclesStorage.getAll()

            // Add vehicles that are new, update the ones already stored
            vehiclesFromApi.forEach { vehicleFromApi ->
                if (localVehicles.find { it.id == vehicleFromApi.id } == null) {
                    vehiclesStorage.add(VehicleMappers.toVehicle(vehicleFromApi))
                } else {
                    vehiclesStorage.insert(VehicleMappers.toVehicle(vehicleFromApi))
                }
            }
            // Drop stored vehicles that the API no longer returns
            localVehicles.forEach { localVehicle ->
                if (vehiclesFromApi.find { it.id == localVehicle.id } == null) {
                    vehiclesStorage.remove(localVehicle)
                }
            }

            // The timestamp is taken in UTC only after all storage writes finish.
            sessionManager.userSessionStorage.setVehiclesLastUpdated(DateTime.now(DateTimeFormats.UTC_TIME_ZONE))

            withContext(Dispatchers.Main) {
                data?.onCancel()
            }
        }
    } catch(err: Throwable) {
        // Failures from mapping or storage also land here, so onCancel is skipped whenever any
        // earlier step throws.
        handleUpdateError(err)
    }
}
