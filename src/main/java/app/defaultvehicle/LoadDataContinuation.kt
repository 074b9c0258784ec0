/*
 * Reruns filtering on a given vehicle list, using the presenter's current search query, on the IO
 * dispatcher.
 */
package app.defaultvehicle

import app.model.Vehicle
import cz.drariren.wddriver.ui.settings.default_vehicle.DefaultVehiclePresenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadDataContinuation(
    private val presenter: DefaultVehiclePresenter,
    private val vehicles: List<Vehicle>
) {

    suspend fun run() {
        // The query is read before the thread switch and may be null, which lists every vehicle.
        val query = presenter.searchQuery.value

        withContext(Dispatchers.IO) {
            VehiclesLoadedContinuation(query, vehicles, presenter).run()
        }
    }
}
