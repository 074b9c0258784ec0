/*
 * Picks the stored BLE units worth checking and launches a state check for them on the IO
 * dispatcher, without waiting for it.
 */
package bluetooth.coroutines

import app.measurement.nowInZone
import app.util.DateTimeFormats
import cz.drariren.wddriver.services.bluetooth.BluetoothLeService
import kotlinx.coroutines.launch
import hirondelle.date4j.DateTime
import kotlinx.coroutines.Dispatchers

class LoadUnitsJob(
    private val service: BluetoothLeService
) {
    suspend fun execute() {
        service.bleDevicesStorage.getAll()
            .filter {
                // Keeps only active, compatible units updated within the last 180 minutes in UTC;
                // for example, a unit updated at 10:00 stays in the list until 13:00.
                it.isWdDriverServiceActive && it.isCompatible && it.lastUpdated.plus(0, 0, 0, 0, 180, 0, 0, DateTime.DayOverflow.Spillover)
                    .gt(nowInZone(DateTimeFormats.UTC_TIME_ZONE))
            }
            .let { units ->
                service.launch(Dispatchers.IO, block = CheckUnitsStateCoroutine(service, units))
            }
    }
}
