/*
 * Simple XML mapping of a SOAP body; strict = false skips unknown elements while
 * _setIDGCM2Response fills the nested response.
 */
package app.soap4

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "SOAP-ENV:Body", strict = false)
class SetIdGcmEnvelope(

    @field:Element(name = "_setIDGCM2Response")
    var unsubscribeResponse: SetIdGcmResponse = SetIdGcmResponse()

)
