package app.di.providers

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Signal when app gets to foreground
 */
@Singleton
class AppInForegroundBus @Inject constructor() : BaseBus<Boolean>() {
    /**
     * Fixed label for the emit log line; unlike most buses, it keeps the Bus suffix.
     */
    override fun getBusName(): String = "AppInForegroundBus"
}
