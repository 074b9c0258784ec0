/*
 * Callback for a nullable connection state: -1 ends the first load, clears the pending location
 * request and hides the warning, null does nothing, and any other value shows refreshing.
 */
package app.ui.nearby

import cz.drariren.wddriver.ui.nearby_vehicles.NearbyVehiclesPresenter

class ConnectionStateHandler(val presenter: NearbyVehiclesPresenter) : (Int?) -> Unit {
    override operator fun invoke(s: Int?) {
        when (s) {
            -1 -> {
                presenter.isFirstLoad = false
                presenter.locationRequestPending = false
                presenter.view?.hideBluetoothWarning()
            }
            null -> {
            }
            else -> {
                presenter.view?.showRefreshing()
            }
        }
    }
}
