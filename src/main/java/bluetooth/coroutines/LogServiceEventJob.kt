/*
 * Writes one service log entry stamped with the current UTC time and then runs the optional
 * callback. The entry also carries the service instance's string form and hour and day keys for
 * grouping.
 */
package bluetooth.coroutines

import app.measurement.nowInZone
import app.model.BleServiceLog
import app.util.DateTimeFormats
import cz.drariren.wddriver.services.bluetooth.BluetoothLeService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LogServiceEventJob(
    private val service: BluetoothLeService,
    private val message: String,
    private val callback: (() -> Unit)?
) {
    suspend fun execute() {
        val now = nowInZone(DateTimeFormats.UTC_TIME_ZONE)
        service.bleServiceLogStorage.insert(
            BleServiceLog(
                timestamp = now,
                groupByHour = now.format("DD-MM-YYYY hh:00"),
                groupByDay = now.format("DD-MM-YYYY"),
                instanceId = service.toString(),
                message = message
            )
        )
        // The callback runs on the main thread only after the insert has returned.
        callback?.let { withContext(Dispatchers.Main) { it() } }
    }
}
