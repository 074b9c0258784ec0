/*
 * Subscribes to push updates for the vehicle and does nothing when the vehicle id is null.
 */
package bluetooth.coroutines

import cz.drariren.wddriver.services.bluetooth.BluetoothLeService

class SubscribeVehicleNotificationsJob(
    private val vehicleId: String?,
    private val service: BluetoothLeService
) {
    suspend fun execute() {
        vehicleId?.let { service.pushManager.subscribeToVehicleUpdates(it) }
    }
}
