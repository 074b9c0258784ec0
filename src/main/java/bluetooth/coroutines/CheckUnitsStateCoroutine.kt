package bluetooth.coroutines

import cz.drariren.wddriver.model.BleUnit
import cz.drariren.wddriver.services.bluetooth.BluetoothLeService
import kotlinx.coroutines.CoroutineScope

/**
 * One check of the units seen lately: each may get an automatic login; then the service stops when
 * no screen uses it and it is no longer needed.
 */
class CheckUnitsStateCoroutine(
    private val service: BluetoothLeService,
    private val units: List<BleUnit>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        units.forEach { checkLogIn(service, it, false) }
        service.firstBleScan = false
        val hexId = service.sessionManager.driverInfo?.hexId
        val isLoggedIn = hexId != null && units.any { it.checkUserLoggedIn(hexId) }
        if (!service.inForeground) {
            checkServiceShutdown(isLoggedIn, service)
        }
    }
}
