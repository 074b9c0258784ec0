/*
 * Looks up a unit by id through the presenter's devices manager on the caller's dispatcher, then
 * shows the result on the view.
 */
package app.bletest

import cz.drariren.wddriver.model.BleUnit
import cz.drariren.wddriver.ui.test.BleTestPresenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun connectUnitCoroutine(presenter: BleTestPresenter, unitId: String) {
  val unit: BleUnit? = presenter.devicesManager.findDevice(unitId)
  // View calls are made on the main thread; a unit that is not found is passed on as null.
  withContext(Dispatchers.Main) {
    presenter.view?.showUnit(unit)
  }
}
