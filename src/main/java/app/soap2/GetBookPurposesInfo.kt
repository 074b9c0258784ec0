/*
 * Simple XML model of the request element carrying kodf, username and pass; strict=false lets
 * parsing skip unknown children.
 */
package app.soap2

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "web:_getBookPurposesInfo", strict = false)
class GetBookPurposesInfo(
    @field:Element(name = "kodf")
    var kodf: String = "",
    @field:Element(name = "username")
    var username: String = "",
    @field:Element(name = "pass")
    var pass: String = ""
)
