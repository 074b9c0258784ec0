package app.di.providers

import app.bletest.BleTestStats

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Signal that BLE test stats were updated
 */
@Singleton
class BleTestStatsUpdatedBus @Inject constructor() : BaseBus<BleTestStats?>() {
    /**
     * The payload carries the BleTestStats, or null once they are cleared; the name only labels log output.
     */
    override fun getBusName(): String = "BleTestStatsUpdated"
}
