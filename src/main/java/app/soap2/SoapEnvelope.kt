/*
 * Outermost SOAP element declaring the soapenv and web prefixes. Serializing it yields Envelope,
 * Body, then the request element with its kodf, username and pass children.
 */
package app.soap2

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.NamespaceList
import org.simpleframework.xml.Root

@Root(name = "soapenv:Envelope", strict = false)
@NamespaceList(
    Namespace(reference = "http://schemas.xmlsoap.org/soap/envelope/", prefix = "soapenv"),
    Namespace(reference = "urn://api.service.example/service_02", prefix = "web")
)
class SoapEnvelope(
    @field:Element(name = "soapenv:Body")
    var body: SoapBody = SoapBody()
)
