/*
 * Hands a default vehicle choice to the default vehicle manager's withKeyAsync, wrapped in a
 * SetDefaultVehicleContinuation built from the query string.
 */
package app.defaultvehicle

import app.driver.SetDefaultVehicleContinuation
import cz.drariren.wddriver.ui.settings.default_vehicle.DefaultVehiclePresenter

class VehicleClickContinuation(
    private val presenter: DefaultVehiclePresenter,
    private val query: String
) {

    suspend fun run() {
        presenter.defaultVehicleManager.withKeyAsync(
            SetDefaultVehicleContinuation(
                presenter.defaultVehicleManager,
                if (query.isBlank()) {
                    null
                } else {
                    query
                }
            )
        )
    }
}
