package soapxml

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Request element of the getObraVio SOAP call
 */
@Root(name = "web:_getObraVio", strict = false)
class ObraVioRequest @JvmOverloads constructor(
    @field:Element(name = "kodf") var kodf: String = "",
    @field:Element(name = "username") var username: String = "",
    @field:Element(name = "pass") var pass: String = ""
)
