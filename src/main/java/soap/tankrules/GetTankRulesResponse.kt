/*
 * Maps the SOAP tank-rules response element to its list of returned rule items.
 */
package soap.tankrules

import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(name = "ns1:_getTankRulesResponse", strict = false)
class GetTankRulesResponse(@field:ElementList(name = "return") var response: List<TankRule> = ArrayList())
