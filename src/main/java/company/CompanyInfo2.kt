/*
 * Simple XML model of the company record in a SOAP reply; each element is optional and defaults to
 * an empty string when absent.
 */
package company

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(strict = false)
class CompanyInfo2(
    @field:Element(name = "kodf", required = false) var kodf: String = "",
    @field:Element(name = "Name", required = false) var name: String = "",
    @field:Element(name = "Curr", required = false) var currency: String = "",
    @field:Element(name = "Lg", required = false) var lg: String = ""
)
