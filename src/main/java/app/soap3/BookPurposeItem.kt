/*
 * Booking purpose that Simple XML reads from an item element, with texts in several languages plus
 * purpose and user ids; unknown child elements are ignored.
 */
package app.soap3

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "item", strict = false)
class BookPurposeItem {

    @field:Element(name = "TextCZ")
    var textCz: String = ""
        private set

    /**
     * Optional texts stay empty when absent, while TextCZ, IdP and IdUser must be present.
     */
    @field:Element(name = "TextEN", required = false)
    var textEn: String = ""
        private set

    @field:Element(name = "TextPL", required = false)
    var textPl: String = ""
        private set

    @field:Element(name = "TextHU", required = false)
    var textHu: String = ""
        private set

    @field:Element(name = "TextSK", required = false)
    var textSk: String = ""
        private set

    @field:Element(name = "IdP")
    var purposeId: Int = -1
        private set

    @field:Element(name = "IdUser")
    var userId: Int = -1
        private set

}
