/*
 * Holds the credentials, IdGCM token, platform, app code, note and car list that Simple XML writes
 * as child elements of the set-IdGCM2 request.
 */
package api.soap

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "web:_getBookPurposesInfo", strict = false)
class SetIdGcm2Request(
        @field:Element(name = "kodf") private var kodf : String = "token",
        @field:Element(name = "username") private var username : String = "token",
        @field:Element(name = "pass") private var pass : String = "",
        @field:Element(name = "IdGCM") private var fcmToken : String = "",
        @field:Element(name = "Platform") private var platform : Int = 1,
        @field:Element(name = "AppCode") private var appCode : Int = 10,
        @field:Element(name = "Note") private var note : String = "",
        @field:Element(name = "CarsList") private var carsList : String = ""
)
