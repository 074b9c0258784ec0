/*
 * Wraps the request element inside the SOAP Body, which sits between the envelope and the request.
 */
package app.soap2

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "soapenv:Body", strict = false)
class SoapBody(
    @field:Element(name = "web:_getBookPurposesInfo")
    var bookPurposesInfo: GetBookPurposesInfo = GetBookPurposesInfo()
)
