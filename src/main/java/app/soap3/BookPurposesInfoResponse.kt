/*
 * Wraps the return element of a book-purposes SOAP response in a BookPurposesResult.
 */
package app.soap3

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "ns1:_getBookPurposesInfoResponse", strict = false)
class BookPurposesInfoResponse(
        @field:Element(name = "return")
        var response: BookPurposesResult = BookPurposesResult()
)
