/*
 * Holds the integer return element of a _delIDGCMResponse reply, 0 until parsed.
 */
package app.soap4

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "ns1:_delIDGCMResponse", strict = false)
class DelIdGcmResponse(

    @field:Element(name = "return")
    var returnValue: Int = 0

)
