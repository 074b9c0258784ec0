/*
 * On a status update, requests car conditions for the one connector.
 */
package app.util

import cz.drariren.wddriver.misc.FcmService

suspend fun handleChargingStatusUpdateEvent(fcmService: FcmService, connectorId: Int) {
    fcmService.settingsStorage.getCarConditions(listOf(connectorId))
}
