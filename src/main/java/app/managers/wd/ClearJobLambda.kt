/*
 * Calls data's onError with null on the main dispatcher, signalling no error.
 */
package app.managers.wd

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun VehiclesManager.clearJob() {
    withContext(Dispatchers.Main) {
        data?.onError(null)
    }
}
