/*
 * Builds a Vehicle from a SOAP VehicleItem through the companion's toVehicle, copying descriptive
 * fields directly and turning integer flags into Booleans.
 */
package api.mapper

import app.model.Vehicle
import app.soap4.VehicleItem

class VehicleMappers {

    companion object VehicleMapper {

        fun toVehicle(apiVehicle: VehicleItem): Vehicle {
            val v = Vehicle()
            v.id = apiVehicle.id
            v.model = apiVehicle.model
            v.identifier = apiVehicle.identifier
            v.serialNumber = apiVehicle.serialNumber
            v.description = apiVehicle.description
            v.powertrainType = apiVehicle.powertrainType
            // Only exactly 1 gives true; 0, 2 or any other value gives false.
            v.hasFuelTank = apiVehicle.hasFuelTank == 1
            v.hasBatteryPack = apiVehicle.hasBatteryPack == 1
            return v
        }
    }
}
