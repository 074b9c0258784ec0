package app.pushtest

import cz.drariren.wddriver.ui.settings.push_testing.PushTestingSettingsPresenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Waits for the FCM token and hands it to the view on the main thread
suspend fun loadData(presenter: PushTestingSettingsPresenter) {
    val token = presenter.tokenJob?.await()
    withContext(Dispatchers.Main) {
        // The view may be gone by now; then nothing is shown.
        val settingsView = presenter.view
        settingsView?.showWarning(token)
    }
}
