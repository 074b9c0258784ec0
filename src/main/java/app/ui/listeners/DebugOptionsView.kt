package app.ui.listeners

import cz.drariren.wddriver.model.BleUnit
import ui.base.CloseableLifecycleOwner

/**
 * Debug screen contract that receives BLE unit details, log messages and BLE connection-state
 * changes.
 */
interface DebugOptionsView : CloseableLifecycleOwner {
    fun showBleUnit(bleUnit: BleUnit?)
    fun showMessage(message: String)
    fun onBleStateChanged(state: Int)
}
