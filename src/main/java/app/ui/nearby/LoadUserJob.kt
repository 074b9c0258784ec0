/*
 * Copies the session manager's driver info into the presenter's current user when invoked.
 */
package app.ui.nearby

import cz.drariren.wddriver.ui.nearby_vehicles.NearbyVehiclesPresenter

class LoadUserJob(val presenter: NearbyVehiclesPresenter) {
    operator fun invoke() {
        presenter.currentUser = presenter.sessionManager.driverInfo
    }

}
