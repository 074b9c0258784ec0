package app.driver

import app.util.DateTimeFormats
import cz.drariren.wddriver.model.BleUnit
import hirondelle.date4j.DateTime
import kotlinx.coroutines.CoroutineScope

/**
 * Stores a unit's reply: always as its last response; a complete state reply also as its last known
 * state, with the time and the advertised state bytes the reply carries.
 */
internal class UpdateLastResponseContinuation(
        private val owner: BleDeviceManager,
        private val deviceAddress: String,
        private val response: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        val bleUnit = owner.bleDevicesStorage.getByAddress(deviceAddress) ?: return
        bleUnit.lastResponse = response
        if (BleUnit.isCompleteResponse(response)) {
            bleUnit.lastKnownState = response
            bleUnit.lastKnownStateUpdated = DateTime.now(DateTimeFormats.UTC_TIME_ZONE)
            bleUnit.parseAdvertiseDataFromLastResponse()?.let { bleUnit.advertiseData = it }
        }
        owner.bleDevicesStorage.update(bleUnit)
    }
}
