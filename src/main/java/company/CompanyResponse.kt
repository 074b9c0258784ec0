package company

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * SOAP envelope of the _getCompany answer; only its Body is read.
 */
@Root(name = "SOAP-ENV:Envelope", strict = false)
class CompanyResponse(
    @field:Element(name = "Body") var body: CompanyResponseBody = CompanyResponseBody()
)
