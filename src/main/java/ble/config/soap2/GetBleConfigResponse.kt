/*
 * Maps the response element; its required return child is read into a DeviceIdentity, and other
 * children are skipped.
 */
package ble.config.soap2

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "ns1:_getBLEConfigResponse", strict = false)
class GetBleConfigResponse(
    @field:Element(name = "return")
    var response: DeviceIdentity = DeviceIdentity()
)
