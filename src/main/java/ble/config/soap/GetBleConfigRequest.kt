/*
 * Simple XML mapping of the getBLEConfig request, written as token and mobID child elements;
 * strict = false skips unknown elements when reading.
 */
package ble.config.soap

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "ns1:_getBLEConfig", strict = false)
class GetBleConfigRequest(
		@field:Element(name = "token") private var token: String = "",
		@field:Element(name = "mobID") private var deviceUUID: String = "") {
}
