/*
 * Simple XML mapping for the SOAP body, which wraps one getBLEConfig request that defaults to a
 * freshly built one.
 */
package ble.config.soap

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "SOAP-ENV:Body", strict = false)
class GetBleConfigBody(
		@field:Element(name = "ns1:_getBLEConfig") private var bleConfigRequest: GetBleConfigRequest = GetBleConfigRequest()) {
}
