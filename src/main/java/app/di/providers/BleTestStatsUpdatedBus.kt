package app.di.providers

import stats.LastTestDatesPair

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Signal that BLE test stats were updated
 */
@Singleton
class BleTestStatsUpdatedBus @Inject constructor() : BaseBus<LastTestDatesPair>() {
    /**
     * The payload carries a LastTestDatesPair; the name only labels log output.
     */
    override fun getBusName(): String = "BleTestStatsUpdated"
}
