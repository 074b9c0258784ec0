/*
 * Marks the given user name as logged in within the stored BLE device records.
 */
package bluetooth.coroutines

import cz.drariren.wddriver.services.bluetooth.BluetoothLeService

class SetLoggedInJob(
    private val service: BluetoothLeService,
    private val userName: String
) {
    suspend fun execute() {
        service.bleDevicesStorage.setLoggedIn(userName)
    }
}
