/*
 * Contract the payment-cards screen implements to show one card at an index, animated or not, or
 * the whole list.
 */
package app.ui.payment

import app.payment.model.PaymentCardListItem
import ui.base.FragmentContract

interface PaymentCardsView : FragmentContract {

	fun showCard(index: Int, pm: PaymentCardListItem, animate: Boolean)

	fun showCards(pm: List<PaymentCardListItem>)

}
