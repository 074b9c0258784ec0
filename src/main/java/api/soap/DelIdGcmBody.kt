/*
 * SOAP body wrapper whose single child, written under web:_delIDGCM, carries a
 * BookPurposesInfoRequest.
 */
package api.soap

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "soapenv:Body", strict = false)
class DelIdGcmBody(
        @field:Element(name = "web:_delIDGCM") private var delIdGcmRequest: BookPurposesInfoRequest = BookPurposesInfoRequest()
)
