package app.soap3

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * SOAP envelope of the _getBookPurposesInfo answer; only its Body is read.
 */
@Root(name = "SOAP-ENV:Envelope", strict = false)
class AssignmentResponse(
    @field:Element(name = "Body") var body: SoapBody = SoapBody()
)
