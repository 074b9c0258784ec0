/*
 * Routes a connector's connection event into the FcmService storages.
 */
package app.util

import cz.drariren.wddriver.misc.FcmService

suspend fun handleChargerConnectionEvent(fcmService: FcmService, connectorId: Int, connected: Boolean) {
    fcmService.chargingStorage.countByType(connectorId, connected)
    // Requests conditions for this single connector only.
    fcmService.settingsStorage.getCarConditions(listOf(connectorId))
}
