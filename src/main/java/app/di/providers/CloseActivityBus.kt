package app.di.providers

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Signal to close an activity
 */
@Singleton
class CloseActivityBus @Inject constructor() : BaseBus<Unit>() {
    /**
     * The Unit payload means observers react to the emission itself.
     */
    override fun getBusName(): String = "CloseActivity"
}
