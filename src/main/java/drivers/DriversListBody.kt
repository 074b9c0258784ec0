/*
 * Request body of the SOAP envelope, holding the _getDriversList3 call with its parameters.
 */
package drivers

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "soapenv:Body", strict = false)
class DriversListBody(
    @field:Element(name = "web:_getDriversList3") var driversListRequest: DriversListRequest = DriversListRequest()
)
