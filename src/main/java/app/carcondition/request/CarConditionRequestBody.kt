/*
 * Wraps GetCarConditionRequest as the SOAP body element for Simple XML to serialize.
 */
package app.carcondition.request

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "SOAP-ENV:Body", strict = false)
class CarConditionRequestBody(
    @field:Element(name = "ns1:_getCarCondition")
    private var carConditionRequestBody: GetCarConditionRequest = GetCarConditionRequest()
)
