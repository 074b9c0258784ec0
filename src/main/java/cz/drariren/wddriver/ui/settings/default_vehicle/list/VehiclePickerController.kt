package cz.drariren.wddriver.ui.settings.default_vehicle.list

import com.airbnb.epoxy.Typed2EpoxyController
import vehiclepicker.EmptyVehicleModel
import vehiclepicker.VehiclePickerItem
import vehiclepicker.VehiclePickerModel_

class VehiclePickerController: Typed2EpoxyController<List<VehiclePickerItem>, (sessionId: String) -> Unit>() {

    override fun buildModels(data: List<VehiclePickerItem>, onClick: (sessionId: String) -> Unit) {
        // An empty list still adds one placeholder row with a fixed id, so Epoxy can track it
        // across rebuilds.
        if(data.isEmpty()) {
            add(EmptyVehicleModel().id("empty"))

        } else data.forEach {
            val vehicle = it
            add(VehiclePickerModel_().apply {
                vehicleId(vehicle.id)
                name(vehicle.name)
                description(vehicle.description)
                // The callback receives the vehicle code, not the id bound to the row.
                this.onClick { onClick(vehicle.code) }
            })
        }
    }

}
