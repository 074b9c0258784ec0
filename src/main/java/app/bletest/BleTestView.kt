/*
 * Screen contract driven by the BLE test code: connection flag, shown unit, stats, and appended
 * log text.
 */
package app.bletest

import cz.drariren.wddriver.model.BleUnit
import ui.base.CloseableLifecycleOwner

interface BleTestView : CloseableLifecycleOwner {
  fun setConnected(connected: Boolean)
  fun showUnit(unit: BleUnit?)
  fun showStatus(status: BleTestStats?)

  fun appendLog(text: String)
}
