/*
 * Simple XML mapping of the SOAP-ENV:Body element, holding one GetCompanyRequest as its
 * ns1:_getCompany child.
 */
package soap

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "SOAP-ENV:Body", strict = false)
class SoapBody(
    @field:Element(name = "ns1:_getCompany")
    var companyInfoRequest: GetCompanyRequest = GetCompanyRequest()
)
