package app.data.payment

/**
 * The fuel cards under the name DaggerAppComponent provides them by; PaymentCardsRepository holds
 * the members.
 */
interface FuelCardStorage : PaymentCardsRepository
