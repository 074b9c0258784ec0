/*
 * SOAP body wrapping one vehicles request element; strict = false lets reading skip unknown
 * elements.
 */
package app.wd.soap

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "soapenv:Body", strict = false)
class SoapBody @JvmOverloads constructor(

        @field:Element(name = "web:_getVehicles")

        private var getVehiclesRequest: GetVehiclesRequest = GetVehiclesRequest()

)
