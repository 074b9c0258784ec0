/*
 * Simple XML model of the company reply's SOAP body, which must contain _getCompanyResponse.
 */
package company

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "SOAP-ENV:Body", strict = false)
class CompanyResponseBody(
    @field:Element(name = "_getCompanyResponse") var companyInfoResponse: GetCompanyResponse = GetCompanyResponse()
)
