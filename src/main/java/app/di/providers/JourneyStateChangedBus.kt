package app.di.providers

import cz.drariren.wddriver.model.BleUnit

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Signal a change of journey state of a BLE unit
 */
@Singleton
class JourneyStateChangedBus @Inject constructor() : BaseBus<BleUnit?>() {
    /**
     * The payload is nullable, so observers must handle a null BleUnit.
     */
    override fun getBusName(): String = "JourneyStateChanged"
}
