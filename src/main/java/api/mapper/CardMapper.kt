/*
 * Converts a SOAP FuelCard into a PaymentCard, copying plain fields and decoding integer codes and
 * the expiration text.
 */
package api.mapper

import app.obravio.soap.FuelCard
import app.measurement.AppUtils
import app.model.PaymentCard

object CardMapper {

    fun toCard(apiCard: FuelCard): PaymentCard {
        val card = PaymentCard()
        card.id = apiCard.id
        card.cardNumber = apiCard.cardNumber
        card.pin = apiCard.pin
        card.type = apiCard.type
        // Code 1 gives VEHICLE and 2 gives DRIVER; any other value, such as 0, gives UNKNOWN.
        card.assignedTo = when (apiCard.assign) {
            1 -> PaymentCard.AssignedTo.VEHICLE
            2 -> PaymentCard.AssignedTo.DRIVER
            else -> PaymentCard.AssignedTo.UNKNOWN
        }
        card.assignedToId = apiCard.assignId
        // Any nonzero value, e.g. 1 or 2, marks the card inactive.
        card.isInactive = apiCard.isInactive != 0
        // Blank text gives null, so the parser never sees it.
        card.expDate = if (apiCard.expirationDate.isBlank()) null else AppUtils.parseIsoDateTime(apiCard.expirationDate)
        return card
    }

}
