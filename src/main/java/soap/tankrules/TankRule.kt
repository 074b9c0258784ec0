/*
 * Maps one returned item element to a tank rule. Only IdRule is required, other fields keep their
 * defaults when absent, and unmapped elements are ignored.
 */
package soap.tankrules

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "item", strict = false)
class TankRule {

    @field:Element(name = "IdRule", required = true)
    var idRule = 0

    @field:Element(name = "Loc_state", required = false)
    var state = ""

    @field:Element(name = "Loc_name", required = false)
    var name = ""

    @field:Element(name = "Loc_City", required = false)
    var city = ""

    @field:Element(name = "Loc_Street", required = false)
    var street = ""

    @field:Element(name = "Loc_ZIP", required = false)
    var zip = ""

    /**
     * Status and StatusText stay null when absent, unlike the string fields, which default to
     * empty.
     */
    @field:Element(name = "Status", required = false)
    var status: Int? = null

    @field:Element(name = "StatusText", required = false)
    var statusText: String? = null

    @field:Element(name = "Valid_from", required = false)
    var validFrom = ""

    @field:Element(name = "Note", required = false)
    var note: String? = null

    /**
     * Ew and El are read as floats into easting and northing, and a missing element leaves 0.
     */
    @field:Element(name = "Ew", required = false)
    var easting = 0f

    @field:Element(name = "El", required = false)
    var northing = 0f
}
