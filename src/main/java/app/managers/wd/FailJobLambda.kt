/*
 * Passes the throwable to data's onError on the main dispatcher.
 */
package app.managers.wd

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun VehiclesManager.failJob(throwable: Throwable) {
    withContext(Dispatchers.Main) {
        data?.onError(throwable)
    }
}
