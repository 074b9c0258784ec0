/*
 * Outermost SOAP envelope for the tank-rules call, holding one SoapBody. The namespace list binds
 * the soapenv and web prefixes used in the element names of the envelope, body and request.
 */
package oblatec.soap.tankrules

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.NamespaceList
import org.simpleframework.xml.Root

@NamespaceList(
    Namespace(reference = "http://schemas.xmlsoap.org/soap/envelope/", prefix = "soapenv"),
    Namespace(reference = "urn://api.oblatec.cz/webdisser_02", prefix = "web")
)
@Root(name = "soapenv:Envelope", strict = false)
class SoapEnvelope(
    @field:Element(name = "soapenv:Body")
    var body: SoapBody = SoapBody()
)
