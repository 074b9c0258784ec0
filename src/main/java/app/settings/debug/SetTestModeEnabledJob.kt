/*
 * Suspends while storing the test mode flag in the presenter's debug settings storage.
 */
package app.settings.debug

import cz.drariren.wddriver.ui.settings.debug.DebugSettingsPresenter

class SetTestModeEnabledJob(private val presenter: DebugSettingsPresenter, private val enabled: Boolean) {
    suspend fun execute() {
        presenter.debugSettingsStorage.setTestMode(enabled)
    }
}
