package ble.config.soap2

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * SOAP envelope of the _getBLEConfig answer; only its Body is read.
 */
@Root(name = "SOAP-ENV:Envelope", strict = false)
class ConfigResponseEnvelope(
    @field:Element(name = "Body") var body: SoapBody = SoapBody()
)
