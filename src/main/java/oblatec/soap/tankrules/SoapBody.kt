/*
 * Simple XML SOAP body that carries one TankRulesRequest as its web:_getTankRules element.
 */
package oblatec.soap.tankrules

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "soapenv:Body", strict = false)
class SoapBody(
    @field:Element(name = "web:_getTankRules")
    var obraVioRequest: TankRulesRequest = TankRulesRequest()
)
