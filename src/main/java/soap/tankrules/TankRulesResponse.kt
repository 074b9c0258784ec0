package soap.tankrules

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * SOAP envelope of the _getTankRules answer; only its Body is read.
 */
@Root(name = "SOAP-ENV:Envelope", strict = false)
class TankRulesResponse(
    @field:Element(name = "Body") var body: SoapBody = SoapBody()
)
