package company.request

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.NamespaceList
import org.simpleframework.xml.Root
import soap.SoapBody

/**
 * SOAP envelope of the _getCompany request; declares the SOAP-ENV and ns1 prefixes that soap.SoapBody
 * and soap.GetCompanyRequest use.
 */
@Root(name = "SOAP-ENV:Envelope", strict = false)
@NamespaceList(
    Namespace(reference = "http://schemas.xmlsoap.org/soap/envelope/", prefix = "SOAP-ENV"),
    Namespace(reference = "urn://api.dispatch.example/dispatch_02", prefix = "ns1")
)
class SoapEnvelope(
    @field:Element(name = "SOAP-ENV:Body") var body: SoapBody = SoapBody()
)
