/*
 * Holds the four string elements sent in the car-condition SOAP request, and the all-default
 * parameters give Kotlin a no-argument constructor.
 */
package app.carcondition.request

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "ns1:_getCarCondition", strict = false)
class GetCarConditionRequest(
    @field:Element(name = "kodf")
    private var kodf: String = "",
    @field:Element(name = "username")
    private var username: String = "",
    @field:Element(name = "pass")
    private var pass: String = "",
    @field:Element(name = "carid_list")
    private var carIdList: String = ""
)
