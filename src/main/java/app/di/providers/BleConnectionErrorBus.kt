package app.di.providers

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Signal a BLE connection error
 */
@Singleton
class BleConnectionErrorBus @Inject constructor() : BaseBus<Unit>() {
    /**
     * The Unit payload means observers react to the emission itself.
     */
    override fun getBusName(): String = "BleConnectionError"
}
