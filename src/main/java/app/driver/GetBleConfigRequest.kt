/*
 * Adapts the storage's observeVehicleConditions query into a three-argument function of company,
 * user and driver ids returning LiveData.
 */
package app.driver

import androidx.lifecycle.LiveData
import app.model.Vehicle

class GetBleConfigRequest(private val service: DefaultVehicleManager) : Function3<String, String, String, LiveData<Vehicle>> {
    override fun invoke(companyId: String, userId: String, driverId: String) = service.defaultVehiclesStorage.observeVehicleConditions(companyId, userId, driverId)
}
