/*
 * Contract the nearby-vehicles presenter and its helpers call to drive the screen: the vehicle
 * list, navigation to driving, refresh and loading indicators, Bluetooth notices and messages.
 */
package app.ui.nearby

import devicelist.VehicleListData
import ui.base.FragmentContract

interface NearbyVehiclesView : FragmentContract {
    /**
     * LoadDevicesTask passes the presenter's defaultState here after each load.
     */
    fun showVehicles(vehicleListData: VehicleListData)
    fun showNoDevices()
    fun navigateToDriving(deviceId: String)

    fun showPermissionRequest()
    fun showRefreshing()
    fun hideRefreshing()
    fun showBluetoothDisabled()
    fun hideBluetoothDisabled()
    fun hideBluetoothWarning()
    fun showDeviceStatus(deviceId: String, isDriver: Boolean)
    fun showEmptyState()
    fun showTitle(title: String)
    fun showLoading()
    fun hideLoading()
    fun openSettings()
    fun showMessage(message: String)
    fun close()
}
