/*
 * Exposes the FuelCardStorage contract under a payment-card name, adding no members of its own.
 */
package app.data.payment

interface PaymentCardsStore : FuelCardStorage
