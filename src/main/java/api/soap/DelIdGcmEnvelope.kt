/*
 * Top-level SOAP envelope for the delete-IdGCM call; it binds the soapenv prefix to the standard
 * SOAP envelope namespace and web to the service namespace, then nests a DelIdGcmBody.
 */
package api.soap

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.NamespaceList
import org.simpleframework.xml.Root

@Root(name = "soapenv:Envelope", strict = false)
@NamespaceList(
        Namespace(prefix = "soapenv", reference = "http://schemas.xmlsoap.org/soap/envelope/"),
        Namespace(prefix = "web", reference = "urn://api.fleet.example/service_02")
)
class DelIdGcmEnvelope(
        @field:Element(name = "soapenv:Body") private var body : DelIdGcmBody = DelIdGcmBody()
)
