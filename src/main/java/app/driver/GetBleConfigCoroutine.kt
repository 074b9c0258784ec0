package app.driver

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun LoginManager.getBleConfig() {
    val resource = withContext(Dispatchers.IO) {
        bleConfigManager.getDeviceInfo()
    }
    if (resource.isSuccess()) {
        val driverDetails = sessionManager.getDriverDetails()
        withContext(Dispatchers.Main) {
            // Loading stays on while the driver details are null or have no personal number.
            callbacks?.onLoadingChanged(loading = driverDetails?.personalNumber == null)
        }

    } else if (resource is ManagerFailure) {
        withContext(Dispatchers.Main) {
            callbacks?.onNetworkError(resource.error)
        }

    } else if (resource is ErrorResult) {
        withContext(Dispatchers.Main) {
            callbacks?.onDataError(resource.error)
        }
    }
}
