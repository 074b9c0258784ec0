/*
 * Holds the integer return element of a _setIDGCM2Response reply, 0 until parsed.
 */
package app.soap4

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "ns1:_setIDGCM2Response", strict = false)
class SetIdGcmResponse(

    @field:Element(name = "return")
    var returnValue: Int = 0

)
