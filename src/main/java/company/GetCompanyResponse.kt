/*
 * Unwraps the company reply, whose required return element holds the company record.
 */
package company

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "ns1:_getCompanyResponse", strict = false)
class GetCompanyResponse(
    @field:Element(name = "return") var response: CompanyInfo2 = CompanyInfo2()
)
