/*
 * Sends filtered vehicle items to the presenter's view, with a placeholder entry for choosing no
 * default vehicle put first.
 */
package app.defaultvehicle

import app.vehiclelist.VehicleItem
import cz.drariren.wddriver.R
import cz.drariren.wddriver.ui.settings.default_vehicle.DefaultVehiclePresenter

class PublishResultsContinuation(
    private val presenter: DefaultVehiclePresenter,
    private val results: List<VehicleItem>
) {

    fun run() {
        // The placeholder always comes first, even when the results are empty; with no view
        // attached, nothing is shown.
        presenter.view?.showResults(
            listOf(
                VehicleItem(
                    -1,
                    "",
                    presenter.context.getString(R.string.default_vehicle_not_chosen),
                    null
                ),
            ) + results
        )
    }
}
