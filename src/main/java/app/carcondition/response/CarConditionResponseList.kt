/*
 * Reads the required return list of item elements into response, which starts empty.
 */
package app.carcondition.response

import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(name = "ns1:_getCarConditionResponse", strict = false)
class CarConditionResponseList(
    @field:ElementList(name = "return")
    var response: MutableList<CarConditionItem> = mutableListOf()
)
