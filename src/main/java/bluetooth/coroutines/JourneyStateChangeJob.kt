/*
 * Decides whether a journey state change for this unit should trigger logging of the unit's state,
 * and if so queues that logging on the main thread. It first resolves the nearby default unit
 * through the vehicle manager's credentialed lookup and bails out when a different unit with a
 * changed driver is nearby. It then requires a driver id before waiting 800 to 1999 ms (the upper
 * bound is exclusive).
 */
package bluetooth.coroutines

import app.driver.GetNearbyDefaultBleUnitCoroutine
import cz.drariren.wddriver.managers.bluetooth.BluetoothCryptoManager
import cz.drariren.wddriver.model.BleUnit
import cz.drariren.wddriver.services.bluetooth.BluetoothLeService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.random.Random

class JourneyStateChangeJob(
    private val service: BluetoothLeService,
    private val unit: BleUnit
) {
    suspend fun execute() {
        val nearbyUnit = service.defaultVehicleManager.let {
            it.withCredentialsAsync(GetNearbyDefaultBleUnitCoroutine(it))
        }

        // A driver counts as changed only when both login state checks, 0 and 4, are false; if no
        // nearby unit is found, this is false.
        val driverChanged =
            nearbyUnit?.let { !it.checkLoginState(0) && !it.checkLoginState(4) } ?: false

        // Returns only when all three hold: the nearby serial is non-blank, it differs from this
        // unit's serial, and the driver changed. A missing nearby unit never stops the job here.
        if (!nearbyUnit?.serialNumber.isNullOrBlank() && unit.serialNumber != nearbyUnit?.serialNumber && driverChanged) return

        run serviceCheckPoint@{
            // Without a driver hex id, the labelled return skips the delay and the logging
            // entirely.
            service.sessionManager.driverInfo?.hexId ?: return@serviceCheckPoint

            // Random delay before the unit state is logged
            Thread.sleep(Random(System.currentTimeMillis()).nextLong(800, 2_000))

            withContext(Dispatchers.Main) {
                val manager = service.bluetoothManager
                val address = unit.address
                // True when there are no active sessions, and then the action is queued with
                // inBackground set.
                val activeJourney = service.activeSessions <= 0
                if (!manager.sessionActive) {
                    manager.updateConnectionState(address, true)
                    manager.addAction(
                        action = BluetoothCryptoManager.Action.LOG_UNIT_STATE,
                        inBackground = activeJourney
                    )
                    manager.prepareDevice(address)
                }
            }
        }
    }
}
