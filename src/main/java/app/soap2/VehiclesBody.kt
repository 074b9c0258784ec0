package app.soap2

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Matched without the ns1 prefix of the response element.
 */
@Root(name = "SOAP-ENV:Body", strict = false)
class VehiclesBody(
    @field:Element(name = "_getVehiclesResponse") var response: GetVehiclesResponse = GetVehiclesResponse()
)
