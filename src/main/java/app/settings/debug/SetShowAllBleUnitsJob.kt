/*
 * Suspends while storing the show-all-BLE-units flag in the presenter's debug settings storage.
 */
package app.settings.debug

import cz.drariren.wddriver.ui.settings.debug.DebugSettingsPresenter

class SetShowAllBleUnitsJob(private val presenter: DebugSettingsPresenter, private val enabled: Boolean) {
    suspend fun execute() {
        presenter.debugSettingsStorage.setShowAllBleUnits(enabled)
    }
}
