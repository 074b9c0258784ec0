/*
 * Pairs a payment card with a vehicle number that may be null.
 */
package app.model

data class PaymentCardWithVehicle(
    var paymentCard: PaymentCard,
    var vehicleNo: String?,
)
