package app.di.providers

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Carries the id of a navigation item whose action should be executed
 */
@Singleton
class ExecuteNavigationItemActionBus @Inject constructor() : BaseBus<Int>() {
    /**
     * The payload is the Int id of the navigation item to act on.
     */
    override fun getBusName(): String = "ExecuteNavigationItemAction"
}
