/*
 * Subscribes one vehicle through the presenter's push manager, then switches to the main
 * dispatcher and passes the result to SubscribeResultContinuation to update the view.
 */
package app.pushtest

import app.driver.Result
import cz.drariren.wddriver.ui.settings.push_testing.PushTestingSettingsPresenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SubscribeClickContinuation(
    private val presenter: PushTestingSettingsPresenter,
    private val vehicleId: Int
) {
    suspend fun invokeSuspend() {
        val result: Result =
            presenter.fcmPushManager.subscribeToVehicleUpdates(listOf(vehicleId))
        withContext(Dispatchers.Main) {
            SubscribeResultContinuation(result, presenter).invokeSuspend()
        }
    }
}
