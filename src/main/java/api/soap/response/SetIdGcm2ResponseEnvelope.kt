package api.soap.response

import app.soap4.SetIdGcmEnvelope
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * SOAP envelope of the _setIDGCM2 answer; its Body is app.soap4.SetIdGcmEnvelope.
 */
@Root(name = "SOAP-ENV:Envelope", strict = false)
class SetIdGcm2ResponseEnvelope(
    @field:Element(name = "Body") var body: SetIdGcmEnvelope = SetIdGcmEnvelope()
)
