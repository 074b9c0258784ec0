package app.managers.wd

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Forwards the throwable on the main dispatcher; dropped when callback is null.
 */
internal suspend fun GetVehiclesManager.failJob(throwable: Throwable) {
    withContext(Dispatchers.Main) {
        callback?.onError(throwable)
    }
}
