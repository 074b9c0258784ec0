/*
 * Holds one payment card's display fields, and isEurowag checks issuerId by exact, case-sensitive
 * equality.
 */
package app.payment.model

data class PaymentCardListItem(
    val cardNo: String,
    val holderName: String,
    val expDate: String?,
    val issuerId: String,
    val companyName: String?,
    val pin: String
) {
    val isEurowag: Boolean
        get() = issuerId == "Eurowag"
}
