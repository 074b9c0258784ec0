/*
 * Turns a list of vehicle items into Epoxy picker rows, with the row click callback passed
 * alongside the list as the second typed value. An empty list produces a single placeholder row
 * with the fixed id "empty"; otherwise each item yields one row.
 */
package cz.drariren.wddriver.ui.settings.default_vehicle.list

import com.airbnb.epoxy.Typed2EpoxyController
import app.vehiclelist.VehicleItem
import vehiclepicker.EmptyVehicleModel
import vehiclepicker.VehiclePickerModel_

class VehiclePickerController: Typed2EpoxyController<List<VehicleItem>, (sessionId: String) -> Unit>() {

    override fun buildModels(data: List<VehicleItem>, onClick: (sessionId: String) -> Unit) {
        if(data.isEmpty()) {
            add(EmptyVehicleModel().id("empty"))

        } else data.forEach {
            val vehicle = it
            add(VehiclePickerModel_().apply {
                vehicleId(vehicle.id)
                name(vehicle.identifier)
                description(vehicle.vehicleName)
                // The callback receives the vehicle's serial number, not the id bound to the row.
                this.onClick { onClick(vehicle.serialNumber) }
            })
        }
    }

}
