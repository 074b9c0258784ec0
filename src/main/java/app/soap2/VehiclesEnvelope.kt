package app.soap2

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * SOAP envelope of the _getVehicles answer; only its Body is read.
 */
@Root(name = "SOAP-ENV:Envelope", strict = false)
class VehiclesEnvelope(
    @field:Element(name = "Body") var body: VehiclesBody = VehiclesBody()
)
