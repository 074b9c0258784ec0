package app.managers.wd

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Notifies the callback on the main dispatcher; nothing happens when callback is null.
 */
internal suspend fun GetVehiclesManager.clearJob() {
    withContext(Dispatchers.Main) {
        callback?.onWarning(null)
    }
}
