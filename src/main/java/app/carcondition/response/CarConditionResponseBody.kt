/*
 * Wraps the SOAP response body, and its required element holds the item list.
 */
package app.carcondition.response

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "SOAP-ENV:Body", strict = false)
class CarConditionResponseBody(
    @field:Element(name = "_getCarConditionResponse")
    var carConditionResponse: CarConditionResponseList = CarConditionResponseList()
)
