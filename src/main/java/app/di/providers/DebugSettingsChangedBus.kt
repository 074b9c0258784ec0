package app.di.providers

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Signal a change of debug settings
 */
@Singleton
class DebugSettingsChangedBus @Inject constructor() : BaseBus<Unit>() {
    /**
     * The Unit payload means observers react to the emission itself.
     */
    override fun getBusName(): String = "DebugSettingsChanged"
}
