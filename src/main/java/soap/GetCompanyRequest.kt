/*
 * Simple XML mapping of the ns1:_getCompany request element, with kodf, username and pass as child
 * elements; strict = false tolerates unmapped content.
 */
package soap

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "ns1:_getCompany", strict = false)
class GetCompanyRequest(
    
    @field:Element(name = "kodf")
    var kodf: String = "",
    
    @field:Element(name = "username")
    var username: String = "",
    
    @field:Element(name = "pass")
    var pass: String = ""
)
