package app.obravio.soap

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * SOAP envelope of the _getObraVio answer; only its Body is read.
 */
@Root(name = "SOAP-ENV:Envelope", strict = false)
class ObraVioEnvelope(
    @field:Element(name = "Body") var body: SoapBody = SoapBody()
)
