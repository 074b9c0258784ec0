/*
 * Maps one item element of the car-condition SOAP response onto mutable fields. Every element is
 * optional, and strict=false skips unknown ones, so absent readings stay null and absent numeric
 * flags stay 0.
 */
package app.carcondition.response

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "item", strict = false)
class CarConditionItem {
    @field:Element(name = "idcar", required = false)
    var idcar: Int = 0

    /**
     * Kept as raw text, and nothing here parses it into a date.
     */
    @field:Element(name = "dateStatus", required = false)
    var dateStatus: String? = null

    @field:Element(name = "fuelLitre", required = false)
    var fuelLitre: Float? = null

    @field:Element(name = "fuelPercentage", required = false)
    var fuelPercentage: Float? = null

    @field:Element(name = "stateOfChargeKwh", required = false)
    var stateOfChargeKwh: Float? = null

    @field:Element(name = "stateOfChargePercentage", required = false)
    var stateOfChargePercentage: Float? = null

    @field:Element(name = "directReading", required = false)
    var directReading: Int = 0

    /**
     * This is an Int, not a Boolean, so a missing element and an explicit 0 read the same.
     */
    @field:Element(name = "isChargerConnected", required = false)
    var isChargerConnected: Int = 0

    @field:Element(name = "isChargingInProgress", required = false)
    var isChargingInProgress: Int = 0

    @field:Element(name = "timeTo80Charge", required = false)
    var timeTo80Charge: Float? = null

    @field:Element(name = "timeToFullCharge", required = false)
    var timeToFullCharge: Float? = null

    @field:Element(name = "estimatedRangeKmFuel", required = false)
    var estimatedRangeKmFuel: Float? = null

    @field:Element(name = "estimatedRangeKmBattery", required = false)
    var estimatedRangeKmBattery: Float? = null

    @field:Element(name = "batteryMaxCapacityKwh", required = false)
    var batteryMaxCapacityKwh: Float? = null

    /**
     * This is read as Int? while batteryMaxCapacityKwh is Float?, so decimal text here fails to
     * parse as an integer.
     */
    @field:Element(name = "fuelMaxCapacityLitre", required = false)
    var fuelMaxCapacityLitre: Int? = null

    @field:Element(name = "odometerKm", required = false)
    var odometerKm: Float? = null

    @field:Element(name = "type", required = false)
    var type: Int = 0

    /**
     * Set per item, so one response can mix items with and without an error message.
     */
    @field:Element(name = "errorMessage", required = false)
    var errorMessage: String? = null
}
