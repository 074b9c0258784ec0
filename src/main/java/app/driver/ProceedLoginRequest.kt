/*
 * Exposes the storage's observeVehicleStatus as a function of company, user and driver ids,
 * yielding LiveData of VehicleAndBleUnit.
 */
package app.driver

import androidx.lifecycle.LiveData
import app.model.VehicleAndBleUnit

class ProceedLoginRequest(private val service: DefaultVehicleManager) : Function3<String, String, String, LiveData<VehicleAndBleUnit>> {
    override fun invoke(companyId: String, userId: String, driverId: String) = service.defaultVehiclesStorage.observeVehicleStatus(companyId, userId, driverId)
}
