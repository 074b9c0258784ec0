package api.soap.response

import app.soap4.DelIdGcmEnvelope
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * SOAP envelope of the _delIDGCM answer; its Body is app.soap4.DelIdGcmEnvelope.
 */
@Root(name = "SOAP-ENV:Envelope", strict = false)
class DelIdGcmResponseEnvelope(
    @field:Element(name = "Body") var body: DelIdGcmEnvelope = DelIdGcmEnvelope()
)
