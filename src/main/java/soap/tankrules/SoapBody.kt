/*
 * Maps the SOAP body element, which holds one tank-rules response; unknown elements are ignored.
 */
package soap.tankrules

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "SOAP-ENV:Body", strict = false)
class SoapBody(@field:Element(name = "_getTankRulesResponse") var tankRulesResponse: GetTankRulesResponse =
    GetTankRulesResponse())
