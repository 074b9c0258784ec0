package app.soap4

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * One vehicle of the _getVehicles answer. serialNumber is the serial the vehicle's BLE unit derives
 * from its MID.
 */
@Root(name = "item", strict = false)
class VehicleItem {
    @field:Element(name = "id")
    var id: Int = 0

    @field:Element(name = "model", required = false)
    var model: String = ""

    @field:Element(name = "identifier", required = false)
    var identifier: String = ""

    @field:Element(name = "serialNumber", required = false)
    var serialNumber: String = ""

    @field:Element(name = "description", required = false)
    var description: String = ""

    @field:Element(name = "powertrainType", required = false)
    var powertrainType: Int = 0

    @field:Element(name = "hasFuelTank", required = false)
    var hasFuelTank: Int = 0

    @field:Element(name = "hasBatteryPack", required = false)
    var hasBatteryPack: Int = 0
}
