/*
 * Simple XML mapping of a SOAP body; strict = false skips unknown elements while _delIDGCMResponse
 * fills the nested response.
 */
package app.soap4

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "SOAP-ENV:Body", strict = false)
class DelIdGcmEnvelope(

    @field:Element(name = "_delIDGCMResponse")
    var unsubscribeResponse: DelIdGcmResponse = DelIdGcmResponse()

)
