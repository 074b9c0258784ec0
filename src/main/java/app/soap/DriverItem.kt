/*
 * Maps one SOAP item element of a driver list to fields. Non-strict parsing ignores unknown
 * elements, and a missing element leaves the empty-string default.
 */
package app.soap

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "item", strict = false)
class DriverItem {
    @field:Element(name = "iddriver", required = false)
    var idDriver: String = ""

    @field:Element(name = "jmeno", required = false)
    var firstName: String = ""

    @field:Element(name = "prijmeni", required = false)
    var lastName: String = ""

    @field:Element(name = "osobnicislo", required = false)
    var personalNumber: String = ""
}
