package cz.drariren.wddriver.ui.settings.debug

import app.di.providers.UserLoggedOutBus
import cz.drariren.wddriver.App
import cz.drariren.wddriver.ui.BaseFragmentPresenter
import app.settings.debug.DebugSettingsView
import debugsettings.DebugSettingsRepository
import managers.BaseManager
import managers.SessionManager
import settings.MainSettingsStorage
import javax.inject.Inject

/**
 * Built by the injector and bound to DebugSettingsView through the base presenter.
 */
class DebugSettingsPresenter @Inject constructor(
        private val mainSettingsStorage: MainSettingsStorage,
        private val debugSettingsStorage: DebugSettingsRepository,
        private val app: App,
        private val sessionManager: SessionManager,
        private val userLoggedOutBus: UserLoggedOutBus
) : BaseFragmentPresenter<DebugSettingsView>() {
    /**
     * The base presenter receives an empty list, so it has no managers to handle for this screen.
     */
    override fun getManagers(): List<BaseManager<*>> = emptyList()
}
