package app.carcondition.response

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * SOAP envelope of the _getCarCondition answer; only its Body is read.
 */
@Root(name = "SOAP-ENV:Envelope", strict = false)
class CarConditionResponse(
    @field:Element(name = "Body") var body: CarConditionResponseBody = CarConditionResponseBody()
)
