/*
 * Fetches the config through the block built from getBleConfigManager on the IO dispatcher, then
 * reports the result to the optional data callback on Main, routing failures to the network or
 * data error handler.
 */
package app.driver

import app.managers.wd.GetBleConfigSuspendBlock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun LoginManager.getBleConfig() {
    val resource = withContext(Dispatchers.IO) {
        GetBleConfigSuspendBlock(getBleConfigManager).invoke(this)
    }
    if (resource.isSuccess) {
        val driverDetails = sessionManager.driverInfo
        withContext(Dispatchers.Main) {
            // Loading stays true while no personal number is known, including when driverInfo
            // itself is null.
            data?.onLoadingChanged(loading = driverDetails?.personalNumber == null)
        }

    } else if (resource is ManagerFailure) {
        withContext(Dispatchers.Main) {
            data?.onNetworkError(resource.error!!)
        }

    } else if (resource is ErrorResult) {
        withContext(Dispatchers.Main) {
            data?.onDataError(resource.error)
        }
    }
}
