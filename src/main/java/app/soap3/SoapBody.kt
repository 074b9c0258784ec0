/*
 * SOAP body root from which Simple XML reaches the book-purposes response element and its nested
 * result.
 */
package app.soap3

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "SOAP-ENV:Body", strict = false)
class SoapBody(

        @field:Element(name = "_getBookPurposesInfoResponse")
        var bookPurposesInfo: BookPurposesInfoResponse = BookPurposesInfoResponse()

)
