package app.soap

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Maps the SOAP envelope body and requires its drivers-list response element.
 */
@Root(name = "SOAP-ENV:Body", strict = false)
class SoapBody(
    @field:Element(name = "_getDriversList3Response")
    var driversListResponse: DriversListResponse = DriversListResponse()
)
