package app.util

import cz.drariren.wddriver.misc.FcmService

/**
 * Updates the stored counts, then refreshes car conditions for this one connector.
 */
suspend fun handleChargerConnectionEvent(fcmService: FcmService, connectorId: Int, connected: Boolean) {
    fcmService.vehiclesStorage.countByType(connectorId, connected)
    fcmService.getCarConditionManager.getCarConditions(listOf(connectorId))
}
