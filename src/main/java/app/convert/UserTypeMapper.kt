/*
 * Maps numeric codes to PaymentCard.AssignedTo: 1 is VEHICLE, 2 is DRIVER, any other value is
 * UNKNOWN.
 */
package app.convert

import app.model.PaymentCard

class UserTypeMapper {

    fun toUserType(type: Int): PaymentCard.AssignedTo {
        return when (type) {
            1 -> PaymentCard.AssignedTo.VEHICLE
            2 -> PaymentCard.AssignedTo.DRIVER
            else -> PaymentCard.AssignedTo.UNKNOWN
        }
    }

}
