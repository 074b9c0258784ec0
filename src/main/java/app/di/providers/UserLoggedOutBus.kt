package app.di.providers

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Signal the current user has logged out
 */
@Singleton
class UserLoggedOutBus @Inject constructor() : BaseBus<Boolean>() {
    /**
     * Fixed label for the emit log line; the payload is a Boolean.
     */
    override fun getBusName(): String = "UserLoggedOut"
}
