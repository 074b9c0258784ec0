/*
 * Holds the parsed SelectOnly value and the BookPurposeItem entries found inside the Purposes
 * element.
 */
package app.soap3

import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(name = "return", strict = false)
class BookPurposesResult(

        @field:Element(name = "SelectOnly")
        var selectOnly: Int = 0,

        @field:ElementList(name = "Purposes")
        var purposes: MutableList<BookPurposeItem> = mutableListOf()

)
