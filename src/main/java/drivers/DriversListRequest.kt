/*
 * Parameters of the _getDriversList3 SOAP call, each serialized as a required element; only
 * disabled has a non-empty default, which is "0".
 */
package drivers

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "web:_getDriversList3", strict = false)
class DriversListRequest(
    @field:Element(name = "kodf") var kodf: String = "",
    @field:Element(name = "username") var username: String = "",
    @field:Element(name = "pass") var pass: String = "",
    @field:Element(name = "oskod") var oskod: String = "",
    @field:Element(name = "iddriver") var iddriver: String = "",
    @field:Element(name = "disabled") var disabled: String = "0"
)
