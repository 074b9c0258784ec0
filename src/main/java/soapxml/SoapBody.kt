package soapxml

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * SOAP envelope body
 */
@Root(name = "soapenv:Body", strict = false)
class SoapBody @JvmOverloads constructor(
    @field:Element(name = "web:_getObraVio") var obraVioRequest: ObraVioRequest = ObraVioRequest()
)
