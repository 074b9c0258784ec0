/*
 * Builds one notification row per vehicle, using its id both as the row id and the car id, and
 * showing identifier, powertrain type, serial number, model and description as debug text. The
 * subscribed flag comes from hasCharger, the active flag from hasFuelTank, and an empty list
 * builds no rows.
 */
package cz.drariren.wddriver.ui.settings.push_testing.epoxy

import com.airbnb.epoxy.Typed2EpoxyController
import app.model.Vehicle
import app.vehicle.notification.VehicleNotificationModel

class VehiclesNotificationsController : Typed2EpoxyController<List<Vehicle>, (vehicleId: Int) -> Unit>() {
    override fun buildModels(vehicles: List<Vehicle>, onSubscribeClick: (vehicleId: Int) -> Unit) {

        vehicles.forEach { vehicle ->
            add(
                VehicleNotificationModel()
                    .ids(vehicle.id)
                    .carId(vehicle.id)
                    .name("${vehicle.identifier} (id=${vehicle.id})")
                    .description("type=${vehicle.powertrainType}," +
                            "serial=${vehicle.serialNumber}, model=${vehicle.model}, desc=${vehicle.description}")
                    .subscribed(vehicle.hasCharger)
                    .listener(onSubscribeClick)
                    .wdDriverActive(vehicle.hasFuelTank)
            )
        }

    }

}
