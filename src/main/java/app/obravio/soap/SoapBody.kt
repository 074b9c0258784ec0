package app.obravio.soap

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "SOAP-ENV:Body", strict = false)
class SoapBody(obraVioResponse: ObraVioResponse = ObraVioResponse()) {
    /**
     * Matched without the ns1 prefix that ObraVioResponse's root name includes.
     */
    @field:Element(name = "_getObraVioResponse")
    var obraVioResponse: ObraVioResponse = obraVioResponse
        private set
}
