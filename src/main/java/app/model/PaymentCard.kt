/*
 * Describes a payment card with its number, PIN, type, expiry and note, assigned by id to a driver
 * by default or to a vehicle.
 */
package app.model

import hirondelle.date4j.DateTime

data class PaymentCard(
    @JvmField var id: Int = 0,
    @JvmField var cardNumber: String = "",
    @JvmField var pin: String = "",
    @JvmField var type: String = "",
    @JvmField var assignedTo: AssignedTo = AssignedTo.DRIVER,
    @JvmField var assignedToId: Int = 0,
    @JvmField var isInactive: Boolean = false,
    @JvmField var expDate: DateTime? = null,
    @JvmField var note: String? = null,
) {
    /**
     * code holds the numeric value of each assignment kind.
     */
    enum class AssignedTo(@JvmField val code: Int) {
        UNKNOWN(0), VEHICLE(1), DRIVER(2);

        companion object
    }

    companion object
}
