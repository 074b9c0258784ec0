/*
 * Suspends while storing the low latency flag in the presenter's debug settings storage.
 */
package app.settings.debug

import cz.drariren.wddriver.ui.settings.debug.DebugSettingsPresenter

class SetLowLatencyEnabledJob(private val presenter: DebugSettingsPresenter, private val enabled: Boolean) {
    suspend fun execute() {
        presenter.debugSettingsStorage.setLowLatencyEnabled(enabled)
    }
}
