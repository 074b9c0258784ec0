package app.soap

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * SOAP envelope of the _getDriversList3 answer; only its Body is read.
 */
@Root(name = "SOAP-ENV:Envelope", strict = false)
class DriverResponse(
    @field:Element(name = "Body") var body: SoapBody = SoapBody()
)
