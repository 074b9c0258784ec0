package app.di.providers

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Carries the result of a location request
 */
@Singleton
class LocationRequestResultBus @Inject constructor() : BaseBus<Int>() {
    /**
     * The payload is an Int result; the name only labels log output.
     */
    override fun getBusName(): String = "LocationRequestResult"
}
