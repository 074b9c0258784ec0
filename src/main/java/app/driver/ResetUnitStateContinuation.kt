/*
 * Resets the stored unit at one address to defaults when run as a suspend function. It reloads the
 * unit from the owner's storage, clears the last state, last response and RSSI average, and sets
 * both timestamps to the Unix epoch and loading to false. It then writes the unit back. A missing
 * unit does nothing, and the debug log is built only when a Timber tree is planted.
 */
package app.driver

import app.util.DateTimeFormats
import hirondelle.date4j.DateTime
import timber.log.Timber
import kotlinx.coroutines.CoroutineScope

internal class ResetUnitStateContinuation(
        private val owner : BleDeviceManager,
        private val deviceAddress: String,
        private val tag: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        val bleUnit = owner.bleDevicesStorage.getByAddress(deviceAddress)
        if(bleUnit==null)
            return

        owner.bleDevicesStorage.update(bleUnit.also {
            val defaultDateTime = DateTime.forInstant(0L, DateTimeFormats.UTC_TIME_ZONE)
            it.lastKnownState = null
            it.lastKnownStateUpdated = defaultDateTime
            it.lastResponse = null
            it.lastUpdated = defaultDateTime
            it.isLoading = false
            it.rssiAverage = null
        })
        val treeCount = Timber.treeCount()
        if(treeCount > 0){
            Timber.d(buildString {
                append("LOADING = true (")
                append(tag)
                append(") - ")
                append("reset OK")
            })
        }
    }
}
