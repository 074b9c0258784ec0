/*
 * Finds the current device, its serial number and the vehicle with that code, then updates the
 * presenter on the main dispatcher; if any lookup yields null, it returns without updating.
 */
package app.driving

import cz.drariren.wddriver.ui.driving.DrivingPresenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun reloadVehicleInfo(presenter: DrivingPresenter) {
    val device = presenter.devicesManager.findDevice(presenter.deviceAddress) ?: return
    val serialNumber = device.serialNumber ?: return
    val vehicle = presenter.vehiclesStorage.findByCode(serialNumber) ?: return
    withContext(Dispatchers.Main) {
        presenter.updateInfo(vehicle)
    }
}
