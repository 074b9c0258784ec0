/*
 * Simple XML request element carrying kodf, username, pass and IdGCM for the book-purposes call;
 * DelIdGcmBody also reuses it as its payload.
 */
package api.soap

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "web:_getBookPurposesInfo", strict = false)
class BookPurposesInfoRequest(
        @field:Element(name = "kodf") private var kodf : String = "token",
        @field:Element(name = "username") private var username : String = "token",
        @field:Element(name = "pass") private var pass : String = "",
        @field:Element(name = "IdGCM") private var fcmToken : String = ""
)
