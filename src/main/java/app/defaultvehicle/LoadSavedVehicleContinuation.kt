/*
 * Reruns filtering with a given query against the presenter's current vehicle list, on the IO
 * dispatcher.
 */
package app.defaultvehicle

import cz.drariren.wddriver.ui.settings.default_vehicle.DefaultVehiclePresenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadSavedVehicleContinuation(
    private val presenter: DefaultVehiclePresenter,
    private val query: String
) {

    suspend fun run() {
        // With no list held, an empty list is filtered, so only the not-chosen entry is published.
        val vehicles = presenter.vehicles.value ?: emptyList()

        withContext(Dispatchers.IO) {
            VehiclesLoadedContinuation(query, vehicles, presenter).run()
        }
    }
}
