/*
 * Works out the startup outcome from the stored privacy consent and the login session, and returns
 * an InitResult built from a consent flag and a login flag. Once consent holds, it also updates
 * the view on the main dispatcher by navigating to main, showing an error or hiding loading.
 */
package ui.init

import cz.drariren.wddriver.ui.init.InitPresenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class InitAsyncContinuation(private val presenter: InitPresenter) {

    suspend fun run(): InitPresenter.InitResult {
        // Consent counts as accepted only when the stored consent time exists and its gt check
        // against privacyPolicyUpdatedAt is true. A null consent time falls back to false.
        val privacyConsetAccepted = presenter.mainSettingsStorage.privacyPolicyConsentDateTime?.gt(
            presenter.mainSettingsStorage.privacyPolicyUpdatedAt
        ) ?: false
        if (!privacyConsetAccepted) {
            // Without valid consent no view call is made here. Only the result goes back to the
            // caller.
            return InitPresenter.InitResult(false, presenter.sessionManager.isLoggedIn())
        }

        return if (presenter.sessionManager.isLoggedIn()) {
            if (presenter.sessionManager.userSessionStorage.isValid()) {
                // View calls run on Dispatchers.Main. Because view is nullable, a detached view
                // turns each call into a no-op.
                withContext(Dispatchers.Main) {
                    presenter.view?.navigateToMain()
                }
                InitPresenter.InitResult(true, true)
            } else {
                withContext(Dispatchers.Main) {
                    presenter.view?.showError()
                }
                InitPresenter.InitResult(true, true)
            }
        } else {
            withContext(Dispatchers.Main) {
                presenter.view?.hideLoading()
            }
            InitPresenter.InitResult(true, false)
        }
    }
}
