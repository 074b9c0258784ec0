/*
 * SOAP body wrapper whose single child, written under web:_setIDGCM2, carries a SetIdGcm2Request.
 */
package api.soap

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "soapenv:Body", strict = false)
class SetIdGcm2Body(
        @field:Element(name = "web:_setIDGCM2") private var setIdGcmRequest: SetIdGcm2Request = SetIdGcm2Request()
)
