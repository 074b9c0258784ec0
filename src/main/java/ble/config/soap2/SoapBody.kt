/*
 * Binds the SOAP body; its required _getBLEConfigResponse child becomes a GetBleConfigResponse,
 * and unknown elements are ignored.
 */
package ble.config.soap2

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "SOAP-ENV:Body", strict = false)
class SoapBody(
    @field:Element(name = "_getBLEConfigResponse")
    var getBleConfigResponse: GetBleConfigResponse = GetBleConfigResponse()
)
