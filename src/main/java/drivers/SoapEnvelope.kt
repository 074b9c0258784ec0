/*
 * Root SOAP envelope for the drivers list request, declaring the soapenv and web namespace
 * prefixes that the body and request element names use.
 */
package drivers

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.NamespaceList
import org.simpleframework.xml.Root

/**
 * The prefixes in element names such as soapenv:Body and web:_getDriversList3 rely on these
 * declarations.
 */
@Root(strict = false, name = "soapenv:Envelope")
@NamespaceList(
    Namespace(reference = "http://schemas.xmlsoap.org/soap/envelope/", prefix = "soapenv"),
    Namespace(reference = "urn://api.dispatch.example/dispatch_02", prefix = "web")
)
class SoapEnvelope(@field:Element(name = "soapenv:Body") var body: DriversListBody = DriversListBody())
