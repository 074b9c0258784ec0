package app.soap

import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * Holds the driver items parsed from the response's required return element list.
 */
@Root(name = "ns1:_getDriversList3Response", strict = false)
class DriversListResponse(
    @field:ElementList(name = "return")
    var response: MutableList<DriverItem> = mutableListOf()
)
