package app.soap2

import app.soap4.VehicleItem
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * Each item under return is one vehicle of the fleet.
 */
@Root(name = "ns1:_getVehiclesResponse", strict = false)
class GetVehiclesResponse(
    @field:ElementList(name = "return") var vehicles: MutableList<VehicleItem> = mutableListOf()
)
