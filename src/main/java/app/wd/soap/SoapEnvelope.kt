/*
 * Root SOAP envelope declaring the soapenv and web namespace prefixes that the body and request
 * element names use, so the serialised XML nests envelope, body, then request.
 */
package app.wd.soap

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.NamespaceList
import org.simpleframework.xml.Root

@Root(name = "soapenv:Envelope", strict = false)
@NamespaceList(
		Namespace(reference = "http://schemas.xmlsoap.org/soap/envelope/", prefix = "soapenv"),
		Namespace(reference = "urn://api.dispatch.example/dispatch_02", prefix = "web")
)
class SoapEnvelope(

		@field:Element(name = "soapenv:Body")
		private var body: SoapBody = SoapBody()

)
