package app.di.providers

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Signal app last used vehicles have been updated
 */
@Singleton
class LastUsedVehiclesUpdatedBus @Inject constructor() : BaseBus<Unit>() {
    /**
     * The Unit payload means observers react to the emission itself.
     */
    override fun getBusName(): String = "LastUsedVehiclesUpdated"
}
