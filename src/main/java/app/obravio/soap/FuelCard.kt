/*
 * Maps one item element of a SOAP reply onto a fuel card with Simple XML; non-strict mode skips
 * child elements not listed here.
 */
package app.obravio.soap

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "item", strict = false)
class FuelCard {
    /**
     * Only id is required, so a missing id makes reading fail, while every other field keeps its
     * default.
     */
    @field:Element(name = "id", required = true)
    var id: Int = 0
        /**
         * Setters are private, so values come only from the XML binder, which writes the fields
         * directly.
         */
        private set

    @field:Element(name = "card_number", required = false)
    var cardNumber: String = ""
        private set

    @field:Element(name = "pin", required = false)
    var pin: String = ""
        private set

    @field:Element(name = "type", required = false)
    var type: String = ""
        private set

    @field:Element(name = "assign", required = false)
    var assign: Int = 0
        private set

    @field:Element(name = "assign_id", required = false)
    var assignId: Int = 0
        private set

    @field:Element(name = "is_inactive", required = false)
    var isInactive: Int = 0
        private set

    @field:Element(name = "expiration_date", required = false)
    var expirationDate: String = ""
        private set

    @field:Element(name = "note", required = false)
    private var note: String? = null
}
