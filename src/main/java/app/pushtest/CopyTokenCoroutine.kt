package app.pushtest

import cz.drariren.wddriver.ui.settings.push_testing.PushTestingSettingsPresenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Hands the stored token to the view on the main thread
suspend fun copyToken(presenter: PushTestingSettingsPresenter) {
    // Only the cached token is read; it may be null, and Firebase is never asked.
    val token = presenter.sessionManager.mainSettingsStorage.getFcmToken()
    withContext(Dispatchers.Main) {
        presenter.view?.showError(token)
    }
}
