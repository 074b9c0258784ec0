package bluetooth.coroutines

import cz.drariren.wddriver.services.bluetooth.BluetoothLeService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun checkServiceShutdown(isLoggedIn: Boolean, bleService: BluetoothLeService) {
    // The service stays up while a session is active and either the driver is logged out or
    // auto-login is on.
    if ((!isLoggedIn || bleService.mainSettingsStorage.isAutoLoginEnabled()) && bleService.sessionManager.isLoggedIn(false)) {
        return
    }
    val hexId = bleService.sessionManager.driverInfo?.hexId
    // Stop when there is no active driver or no device is found for the driver
    val stopService = hexId == null || bleService.bleDevicesStorage.findDeviceForDriver(hexId) == null
    if (stopService) {
        withContext(Dispatchers.Main) {
            // Stopping the service is done on the main thread.
            bleService.stopService()
        }
    }
}
