/*
 * Fetches BLE configuration through a DeviceConfigManager as a suspend block that runs in a
 * coroutine scope. It posts device info; a good reply is processed and marks the session token as
 * validated.
 */
package app.managers.wd

import app.driver.NetworkFailureResult
import app.driver.Result
import app.driver.UnauthorizedResult
import kotlinx.coroutines.CoroutineScope
import draratia.isServerError
import draratia.isSuccessfulWithBody

class GetBleConfigSuspendBlock(val manager: DeviceConfigManager) : suspend (CoroutineScope) -> Result {
    override suspend fun invoke(scope: CoroutineScope): Result {
        return try {
            val response = manager.wdApiService.postXmlMessage(manager.getDeviceInfo())
            if (response.isSuccessfulWithBody()) {
                val successResult = manager.processBleConfig(response.body()!!)
                manager.sessionManager.updateTokenLastValidated()
                successResult
            } else if (response.isServerError()) {
                manager.sessionManager.logout()
                UnauthorizedResult()
            } else NetworkFailureResult()
        } catch (t: Throwable) {
            manager.toErrorResult(t, "Getting BLE config failed")
        }
    }
}
