/*
 * Simple XML mapping for the device identity in a BLE config response. Unknown elements are
 * ignored, and each of the four fields is optional, defaulting to an empty string.
 */
package ble.config.soap2

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(strict = false)
class DeviceIdentity(
    @field:Element(name = "deviceMID", required = false)
    var deviceMID: String = "",
    @field:Element(name = "groupKEY", required = false)
    var groupKEY: String = "",
    @field:Element(name = "deviceMComKEY", required = false)
    var deviceMComKEY: String = "",
    @field:Element(name = "fingerprint", required = false)
    var fingerprint: String = ""
)
