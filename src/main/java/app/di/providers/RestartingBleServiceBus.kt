package app.di.providers

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Signal that the Bluetooth service is restarting
 */
@Singleton
class RestartingBleServiceBus @Inject constructor() : BaseBus<Unit>() {
    /**
     * The Unit payload means observers react to the emission itself.
     */
    override fun getBusName(): String = "RestartingBleService"
}
