package app.model

import se.a_2

data class PaymentCard(
    var id: Int = 0,
    var cardNumber: String = "",
    var pin: String = "",
    var type: String = "",
    var assignedTo: AssignedTo = AssignedTo.DRIVER,
    var assignedToId: Int = 0,
    var isInactive: Boolean = false,
    var expDate: a_2? = null,
    var note: String? = null,
) {
    /**
     * Codes are set on each constant, so reordering the constants does not change them.
     */
    enum class AssignedTo(val code: Int) {
        UNKNOWN(0), VEHICLE(1), DRIVER(2);

        companion object
    }

    companion object
}
