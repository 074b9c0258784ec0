/*
 * TimerTask that, on each run, loads units paired with vehicles plus debug flags on the IO
 * dispatcher and builds the list items. It then switches to Main, writes everything into the
 * presenter's shared defaultState and hands that state to the view. It may also navigate to
 * driving once for a logged-in device.
 */
package app.ui.nearby

import cz.drariren.wddriver.ui.nearby_vehicles.NearbyVehiclesPresenter
import devicelist.DeviceListItem
import devicelist.DeviceSummary
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class LoadDevicesTask(val presenter: NearbyVehiclesPresenter) : TimerTask() {
    override fun run() {
        // This is the scheduled time in milliseconds of the latest execution; it is used only in
        // the log line.
        val delay = scheduledExecutionTime()
        // The check skips building the log message when no Timber tree is planted.
        if (Timber.treeCount() > 0) {
            Timber.d("loadDevices($delay)")
        }
        presenter.launch(Dispatchers.IO) {

            val list = presenter.bleDevicesStorage.getUnitsWithVehicles()
            val isDebugMode = presenter.debugSettingsStorage.isDebugMode()
            val isTestMode = presenter.debugSettingsStorage.isTestMode()

            // the logged-in device is kept apart and left out of the listed items
            var loggedInDevice: DeviceListItem? = null
            val itemsList = list.map {
                Pair(presenter.createDeviceItem(it.bleUnit), presenter.createVehicleItem(it.vehicle))
            }.mapNotNull {
                val (bleDeviceItem, vehicle) = it
                val deviceId = vehicle?.carId
                val deviceSerial = bleDeviceItem?.deviceId
                val summary = DeviceSummary(index = deviceId, label = deviceSerial,
                        device = bleDeviceItem, vehicle = vehicle)
                // A logged-in device is dropped from the list and remembered; if several are
                // logged in, the last one wins.
                if (bleDeviceItem?.isLoggedIn == true) {
                    loggedInDevice = bleDeviceItem
                    null
                } else {
                    summary
                }
            }

            // navigate to the car if logged-in
            val navigationTarget = when {
                presenter.defaultState.loggedInVehicle != null -> null
                else -> loggedInDevice
            }?.let { device ->
                when {
                    presenter.defaultVehicle?.value?.vehicle?.serialNumber != device.serialNumber -> null
                    presenter.defaultVehicle?.value == null || device.serialNumber == null -> null
                    else -> device
                }
            }


            // The state and the view are updated on Main because the view is UI code.
            withContext(Dispatchers.Main) {
                presenter.defaultState.run {
                    this.isDebugMode = isDebugMode
                    this.isTestMode = isTestMode
                    loggedInVehicle = loggedInDevice
                    vehiclesList = itemsList
                }

                presenter.view?.run {
                    showVehicles(presenter.defaultState)
                    navigationTarget?.let { bleDeviceItem ->
                        navigateToDriving(bleDeviceItem.deviceId)
                    }
                }
            }

        }
    }
}
