/*
 * Presenter for the debug settings view. It exposes the main and debug settings storage, the App,
 * the session manager and the logged-out bus as public properties, and it attaches no scoped
 * managers.
 */
package cz.drariren.wddriver.ui.settings.debug

import app.di.providers.UserLoggedOutBus
import cz.drariren.wddriver.App
import cz.drariren.wddriver.ui.BaseFragmentPresenter
import app.settings.debug.DebugSettingsView
import debugsettings.DebugSettingsRepository
import app.driver.ScopedPresenter
import app.driver.SessionManager
import settings.MainSettingsStorage
import javax.inject.Inject

class DebugSettingsPresenter @Inject constructor(
        val mainSettingsStorage: MainSettingsStorage,
        val debugSettingsStorage: DebugSettingsRepository,
        val app: App,
        val sessionManager: SessionManager,
        val userLoggedOutBus: UserLoggedOutBus
) : BaseFragmentPresenter<DebugSettingsView>() {
    override fun getAttachedManagers(): List<ScopedPresenter<*>> = emptyList()
}
