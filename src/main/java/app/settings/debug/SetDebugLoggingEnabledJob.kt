/*
 * Suspends while storing the debug logging flag in the presenter's debug settings storage.
 */
package app.settings.debug

import cz.drariren.wddriver.ui.settings.debug.DebugSettingsPresenter

class SetDebugLoggingEnabledJob(private val presenter: DebugSettingsPresenter, private val enabled: Boolean) {
    suspend fun execute() {
        presenter.debugSettingsStorage.setLoggingEnabled(enabled)
    }
}
