package bluetooth.coroutines

import app.measurement.nowInZone
import app.measurement.plusMinutes
import app.util.DateTimeFormats
import cz.drariren.wddriver.services.bluetooth.BluetoothLeService
import kotlinx.coroutines.launch
import pf.k0_2

class LoadUnitsJob(
    private val service: BluetoothLeService
) {
    suspend fun execute() {
        // The filtered units, even if empty, go to one CheckUnitsStateCoroutine.
        service.bleDevicesStorage.getAll()
            .filter {
                // Only units updated within the last 180 minutes (UTC) stay.
                it.isWdDriverServiceActive() && it.isCompatible() && it.lastUpdated.plusMinutes(180)
                    .isAfter(nowInZone(DateTimeFormats.UTC_TIME_ZONE))
            }
            .let { units ->
                service.launch(k0_2.b, block = CheckUnitsStateCoroutine(service, units))
            }
    }
}
