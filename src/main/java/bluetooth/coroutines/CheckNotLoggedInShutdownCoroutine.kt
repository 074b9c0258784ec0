/*
 * Stops the service on the main thread when the driver is logged in but auto-login is off, or when
 * isLoggedIn(false) reports no session.
 */
package bluetooth.coroutines

import cz.drariren.wddriver.services.bluetooth.BluetoothLeService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun checkServiceShutdownNotLoggedIn(isLoggedIn: Boolean, bleService: BluetoothLeService) {
    if ((isLoggedIn && !bleService.mainSettingsStorage.isAutoLoginEnabled()) || !bleService.sessionManager.isLoggedIn(false)) {
        withContext(Dispatchers.Main) {
            bleService.stopService()
        }
    }
}
