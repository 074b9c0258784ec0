/*
 * Root of the getObraVio SOAP request for Simple XML: the envelope wraps SoapBody, which wraps
 * ObraVioRequest. The NamespaceList binds the soapenv and web prefixes used in those element
 * names.
 */
package soapxml

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.NamespaceList
import org.simpleframework.xml.Root

/**
 * SOAP envelope wrapping the fuel cards request
 */
@Root(name = "soapenv:Envelope", strict = false)
@NamespaceList(
    Namespace(reference = "http://schemas.xmlsoap.org/soap/envelope/", prefix = "soapenv"),
    Namespace(reference = "urn://api.service.example/soap_02", prefix = "web")
)
class SoapEnvelope @JvmOverloads constructor(
    @field:Element(name = "soapenv:Body") var body: SoapBody = SoapBody()
)
