package app.carcondition.request

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.NamespaceList
import org.simpleframework.xml.Root

/**
 * SOAP envelope of the _getCarCondition request; declares the SOAP-ENV and ns1 prefixes that the body
 * and request element names use.
 */
@Root(name = "SOAP-ENV:Envelope", strict = false)
@NamespaceList(
    Namespace(reference = "http://schemas.xmlsoap.org/soap/envelope/", prefix = "SOAP-ENV"),
    Namespace(reference = "urn://api.dispatch.example/dispatch_02", prefix = "ns1")
)
class CarConditionRequestEnvelope(
    @field:Element(name = "SOAP-ENV:Body") private var body: CarConditionRequestBody = CarConditionRequestBody()
)
