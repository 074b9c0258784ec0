package app.driver

import app.model.UserCredentials
import cz.drariren.wddriver.model.BleUnit

/** The stored BLE unit whose serial number is the driver's default vehicle's, or null when there is none. */
class GetNearbyDefaultBleUnitCoroutine(private val manager: DefaultVehicleManager) : suspend (UserCredentials) -> BleUnit? {
    override suspend fun invoke(credentials: UserCredentials): BleUnit? {
        val serialNumber = manager.getDefaultVehicle(credentials)?.serialNumber?.takeIf { it.isNotBlank() } ?: return null
        return manager.bleDevicesStorage.getAll().firstOrNull { it.serialNumber == serialNumber }
    }
}
