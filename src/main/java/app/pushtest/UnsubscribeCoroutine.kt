/*
 * Asks the push manager to stop vehicle updates, then reports the outcome and hides progress on
 * the main thread.
 */
package app.pushtest

import app.driver.ErrorResult
import app.driver.SuccessResult
import cz.drariren.wddriver.ui.settings.push_testing.PushTestingSettingsPresenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun unsubscribe(presenter: PushTestingSettingsPresenter) {
    val result = presenter.fcmPushManager.unsubscribeVehicleUpdates()
    withContext(Dispatchers.Main) {
        // The casts rely on a successful result being a SuccessResult and any other an
        // ErrorResult.
        if (result.isSuccess) {
            presenter.view?.showMessage("Unsubscribe OK, result=${(result as SuccessResult).value}")
        } else {
            presenter.view?.showMessage("Unsubscribe FAILED: ${(result as ErrorResult).error?.message}")
        }
        // Runs after both branches, so progress is cleared whatever the outcome.
        presenter.view?.setProgressVisible(false)
    }
}
